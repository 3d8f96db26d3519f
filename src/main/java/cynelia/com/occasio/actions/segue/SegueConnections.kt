/*
 * Holds the values of segue connections, keyed by connection name, and carries them across a
 * Parcel. The public constructor evaluates each connection's node against an immutable container
 * over the given scope; writeToParcel writes the map with ParcelHelper and CREATOR reads it back
 * from a Bundle. createScopeContainer exposes the stored values to the receiving side as an
 * immutable scope.
 */
package cynelia.com.occasio.actions.segue

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.update_notifications.CoordinateFormat
import cynelia.com.occasio.variables_scope.VariableScope
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import ParcelTools.ParcelHelper

class SegueConnections : Parcelable {
    private val values: Map<String, Any?>

    constructor(scope: VariableScope, connections: List<Connection>) {
        values = buildValues(scope, connections)
    }

    private constructor(values: Map<String, Any?>) {
        this.values = values
    }

    /**
     * Each call builds a new container over the same values map.
     */
    fun createScopeContainer(): VariableScopeContainer {
        return VariableScopeContainer.Immutable(VariableScope(null, values))
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeMap(dest, values)
    }

    class Connection(val key: String, private val definition: Node.Definition) {
        fun evaluate(variableScopeContainer: VariableScopeContainer): Type.Any {
            // Constructs a node from the definition for this scope and reads its value in
            // CoordinateFormat.
            val node = definition.construct(variableScopeContainer) as Node
            return node.value(CoordinateFormat)
        }
    }

    companion object CREATOR : Parcelable.Creator<SegueConnections> {
        private val reader = ParcelReader()

        override fun createFromParcel(parcel: Parcel): SegueConnections {
            val values = reader.read(parcel)
            return SegueConnections(values)
        }

        override fun newArray(size: Int): Array<SegueConnections?> {
            return arrayOfNulls(size)
        }

        private fun buildValues(scope: VariableScope, connections: List<Connection>): Map<String, Any?> =
            VariableScopeContainer.Immutable(scope).let { scopeContainer ->
                mutableMapOf<String, Any?>().apply {
                    for (connection in connections) {
                        val value = connection.evaluate(scopeContainer)
                        // Keys repeated across connections keep the last evaluated value.
                        put(connection.key, value)
                    }
                }
            }
    }

    constructor() {
        values = mapOf()
    }

    private class ParcelReader {
        fun read(parcel: Parcel): Map<String, Any?> {
            // Uses Type.Any's class loader so the stored values can be unparceled; a null bundle
            // yields an empty map.
            val bundle = parcel.readBundle(Type.Any::class.java.classLoader)

            val value = mutableMapOf<String, Any?>()

            bundle?.let {
                for (key in bundle.keySet()) {
                    value[key] = bundle.getParcelable(key)
                }
            }

            return value
        }
    }
}
