/*
 * Attaches a version UUID to a projected scene context; create wraps the context in an Impl that
 * forwards every scene member to it.
 */
package io.attractions.maplayr.context

import io.attractions.maplayr.context.MapSceneContext.Factory.ProjectedMapSceneContext
import java.util.UUID

public interface MapVersionContext : MapSceneContext {

    public companion object {
        public fun create(
            version: UUID,
            mapContext: ProjectedMapSceneContext
        ): Versioned = Impl(
            version = version,
            mapContext = mapContext
        )

        /**
         * Combines both interfaces so one object serves as version and scene context, which
         * MapBundle's Impl delegates to.
         */
        public interface Versioned : MapVersionContext, ProjectedMapSceneContext

        private data class Impl(
            override val version: UUID,
            private val mapContext: ProjectedMapSceneContext
        ) : Versioned, ProjectedMapSceneContext by mapContext
    }

    public val version: UUID
}
