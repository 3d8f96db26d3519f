/*
 * Exposes the title, icon and accessibility label of one segmented-control item by reading each
 * from its SegmentedControlItemProperties on every call. Each getter passes the caller's
 * IUpdatables straight to the property lookup and returns a nullable value.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType
import cynelia.com.occasio.ui.presentation.interface_objects.Object
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.IUpdatables

/**
 * The properties object is kept rather than copied, so each getter call does a fresh lookup
 * instead of returning a value fixed at construction.
 */
class SegmentedControlItem(parent: Parent, private val properties: SegmentedControlItemProperties) :
    Object(parent, properties){

    fun getAccessibilityLabel(updatables: IUpdatables): Text?{
        return properties.mAccessibilityLabel.getOptionalValue(updatables)
    }

    fun getIcon(updatables: IUpdatables): ImageDataType?{
        return properties.mIcon.getOptionalValue(updatables)
    }

    fun getTitle(updatables: IUpdatables): Text?{
        return properties.mTitle.getOptionalValue(updatables)
    }

}
