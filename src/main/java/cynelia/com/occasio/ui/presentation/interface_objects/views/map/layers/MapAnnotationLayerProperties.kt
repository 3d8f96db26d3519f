/*
 * Holds the configuration of a map annotation layer. It builds a replicated collection of
 * annotation properties from the definition's children and creates the MapAnnotationLayer view
 * that reads it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer

class MapAnnotationLayerProperties(
    definition: ViewObjectDefinition,
    variableScopeContainer: VariableScopeContainer,
    properties: IObjectProperties<*>?
): BaseViewProperties<MapAnnotationLayer>(
    definition,
    variableScopeContainer,
    properties
){
    /**
     * The collection is built from the definition's children as MapAnnotationProperties, with this
     * object as owner. The layer's applier reads its item count and view holders to create one
     * view per item.
     */
    val annotations: ReplicatableCollection<MapAnnotationProperties> = ReplicatableCollection(
        variableScopeContainer,
        ReplicatableCollectionProperties(definition.getChildren<MapAnnotationProperties>(null)),
        this
    )

    /**
     * Passing this lets the new layer read annotations and the other base view settings from the
     * same instance.
     */
    override fun initBaseView(parent: Parent): MapAnnotationLayer {
        return MapAnnotationLayer(parent, this)
    }

}
