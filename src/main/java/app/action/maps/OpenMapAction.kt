/*
 * Builds a map-opening action from a JSON action definition, reading a location and an optional
 * name from its "properties" object. When executed, it turns the location into coordinates and
 * sends a geo URI view intent to whatever app can show it. If no app can handle the intent, it
 * shows a short toast instead.
 */
package app.action.maps

import actions.model.ActionExecution
import actions.model.ActionExecutor
import actions.model.Action2
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.StringResourceIds
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Location
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.CoordinateFormat
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class OpenMapAction(actionDefinition: JSONObject, variableScopeContainer: VariableScopeContainer) : Action2(actionDefinition, variableScopeContainer) {

  /**
   * org.json throws a JSONException here if the definition has no "properties" object, so
   * construction fails outright.
   */
  private val properties = actionDefinition.getJSONObject("properties")
  private val locationProperty = Property(variableScopeContainer, Location.CREATOR, properties, "location")
  private val nameProperty = Property(variableScopeContainer, Text.CREATOR, properties, "name")

  override fun createBuilder(): ActionExecutor =
      object : ActionExecution(this) {
        override fun execute(parent: Parent, animated: Boolean, actionListener: ActionListener?) {
          // A missing location ends execution without showing anything.
          val location = locationProperty.value as Location?
          if (location == null) return
          // A missing name becomes empty, so the label is just "()". For example, lat 1.5, lng 2.0
          // and name "Cafe" give "geo:1.5,2.0?q=1.5,2.0(Cafe)".
          val locationName = (nameProperty.value as Text?)?.text ?: ""
          // Coordinates that cannot be resolved also end execution silently.
          val latLng = location.resolveCoordinates(CoordinateFormat) ?: return
          val lat = latLng.latitude
          val lng = latLng.longitude
          // Geo URI centred on the coordinates, with the encoded name appended as a label
          val gmmIntentUri = Uri.parse(
              "geo:$lat,$lng?q=$lat,$lng(${Uri.encode(locationName)})")
          val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
          // Checking first avoids the ActivityNotFoundException that startActivity throws when no
          // app handles the intent.
          if (mapIntent.resolveActivity(parent.context.packageManager) != null) {
            // NEW_TASK lets the launch work when the context is not an Activity.
            parent.context.startActivity(mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
          } else {
            Toast.makeText(
                parent.context,
                parent.context.resources.getString(StringResourceIds.native_maps_noMapsAppInstalledDialog_message),
                Toast.LENGTH_SHORT)
                .show()
          }
        }
      }
}
