/*
 * Maps a view name from the presentation layer to a new constructor object for that kind of
 * interface object. The lookup is a single string match, and each recognised name builds a fresh
 * instance. Several names share one constructor class, so the name passed here is not what tells
 * that constructor its variant. Unrecognised names give null, and the caller decides what to do
 * with them.
 */
package cynelia.com.occasio.ui.presentation

import cynelia.com.occasio.ui.ObjectConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener.BeaconListenerConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicatorConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.BarcodeConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button.ButtonConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field.DateFieldConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch.SwitchConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageVConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.LabelConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControlConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider.SliderConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv.WebVConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayoutConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom.CustomRecyclerViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard.StandardRecyclerViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers.MapAnnotationLayerConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrViewConstructor
import cynelia.com.occasio.ui.presentation.menu_controls.interface_button.InterfaceButtonConstructor

object ViewConstructorFactory
{
    // @JvmStatic lets Java code call ViewConstructorFactory.createObjectConstructor directly
    // instead of going through INSTANCE. T appears in neither the parameter nor the body, so
    // Kotlin callers cannot have it inferred and must name it explicitly.
    @JvmStatic
    fun <T : IObjectProperties<*>> createObjectConstructor(viewName: String): ObjectConstructor.Definition?
    {
        // Matching is exact and case-sensitive. For example, "Label" or "label " falls through to
        // the null at the end rather than reaching LabelConstructor.
        when (viewName)
        {
            "interface_button" ->
            {
                // This is the only key here whose constructor comes from the menu_controls package
                // rather than interface_objects.
                return InterfaceButtonConstructor()
            }
            "text_field" ->
            {
                return TextFieldConstructor()
            }
            "label" ->
            {
                return LabelConstructor()
            }
            "web" ->
            {
                return WebVConstructor()
            }
            "button" ->
            {
                return ButtonConstructor()
            }
            "slider" ->
            {
                return SliderConstructor()
            }
            "date_field" ->
            {
                // The date_field, switch and text_field keys all resolve to constructors from the
                // form_controls package.
                return DateFieldConstructor()
            }
            "switch" ->
            {
                return SwitchConstructor()
            }
            "payment_control" ->
            {
                return PaymentControlConstructor()
            }
            "segmented_control" ->
            {
                // The control and its item have separate keys and separate constructors. Mixing
                // them up gives the wrong constructor rather than null.
                return SegmentedControlConstructor()
            }
            "segmented_control_item" ->
            {
                return SegmentedControlItemConstructor()
            }
            "collection_view" ->
            {
                // The collection_view, collection_view_group and collection_view_cell keys each
                // get their own constructor class. Adding a level means adding a key here.
                return CollectionViewConstructor()
            }
            "collection_view_group" ->
            {
                return CollectionViewGroupConstructor()
            }
            "collection_view_cell" ->
            {
                return CollectionViewCellConstructor()
            }
            "activity_indicator" ->
            {
                return ActivityIndicatorConstructor()
            }
            "table" ->
            {
                // The key "table" resolves to the recycler-list constructor. Its group and cell
                // counterparts are reached through table_group, standard_table_cell and
                // custom_table_cell further down.
                return RecycleListViewConstructor()
            }
            "overlay_layout_container_view" ->
            {
                // The overlay container and the overlay view are distinct keys with distinct
                // constructors, unlike the directional pair below.
                return OverlayLayoutContainerViewConstructor()
            }
            "overlay_layout_view" ->
            {
                return OverlayLayoutViewConstructor()
            }
            "vertical_layout_container_view" ->
            {
                // The vertical and horizontal container names both return
                // DirectionalLayoutContainerViewConstructor. The name is not passed to it, so this
                // call does not tell it which orientation was requested.
                return DirectionalLayoutContainerViewConstructor()
            }
            "horizontal_layout_container_view" ->
            {
                return DirectionalLayoutContainerViewConstructor()
            }
            "vertical_layout_view" ->
            {
                // The same applies here: both layout-view orientations share
                // DirectionalLayoutConstructor, and the chosen name is dropped at this point.
                return DirectionalLayoutConstructor()
            }
            "horizontal_layout_view" ->
            {
                return DirectionalLayoutConstructor()
            }
            "standard_table_cell" ->
            {
                // Standard and custom cells are separate keys. Renaming either key on the caller's
                // side makes it fall through to null.
                return StandardRecyclerViewCellConstructor()
            }
            "custom_table_cell" ->
            {
                return CustomRecyclerViewCellConstructor()
            }
            "table_group" ->
            {
                return RecycleListGroupConstructor()
            }
            "image" ->
            {
                return ImageVConstructor()
            }
            "barcode" ->
            {
                return BarcodeConstructor()
            }
            "map" ->
            {
                // The map, map_annotation and map_annotation_layer keys resolve to three separate
                // constructors from the map package.
                return MapViewConstructor()
            }
            "map_annotation" ->
            {
                return MapAnnotationConstructor()
            }
            "map_annotation_layer" ->
            {
                return MapAnnotationLayerConstructor()
            }
            "camera_view" ->
            {
                // The key "camera_view" resolves to the QR camera constructor; nothing in this
                // lookup ties the two names together.
                return CameraQrViewConstructor()
            }
            "beacon_listener" ->
            {
                return BeaconListenerConstructor()
            }
        }

        // Reached for any name without a branch, including the empty string. Callers get null and
        // must handle an unknown name themselves.
        return null
    }
}
