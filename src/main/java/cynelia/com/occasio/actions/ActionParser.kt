/*
 * Turns JSON arrays of event entries into maps from an event key to the list of action objects
 * built for it. parseEventActions and parseNamedActions walk the entries in order, read each
 * entry's "actions" array and hand every element to parseAction, which picks the action class from
 * the "action" string. Entries with an empty actions array are left out, and a later entry with
 * the same key replaces the earlier one. Any malformed entry or unsupported action type throws, so
 * one bad element aborts the whole parse.
 */
package cynelia.com.occasio.actions

import actions.model.ActionConstructor
import app.action.maps.OpenMapActionDefinition
import bridelia.BrideLiaDefinition
import modal_pop.ModalPopAction
import open_settings.OpenSettingsAction
import app.actions.script.ScriptActionDefinition
import switch_action.SwitchAction
import dispatch_event.DispatchEventAction
import dispatch_named.DispatchNamedAction
import app.action.url.OpenUrlAction
import actions.push.PushAction
import app.share.dialog.ShareActionDefinition
import org.json.JSONArray
import org.json.JSONObject

object ActionParser {

    @JvmStatic
    fun parseEventActions(array: JSONArray?): Map<EventType, List<ActionConstructor>>{
        val result: MutableMap<EventType, MutableList<ActionConstructor>> = mutableMapOf()
        array?.let {
            if(it.length() > 0) {
                for (i in 0 until it.length()) {
                    val eventJSON = it.getJSONObject(i)
                    // An "event" string wins over "template_event"; an entry with neither makes
                    // getInt throw.
                    val event =
                        if (eventJSON.has("event")) EventType.Named(eventJSON.getString("event")) else
                            EventType.Template(eventJSON.getInt("template_event"))
                    val actionsJSON = eventJSON.getJSONArray("actions")
                    if (actionsJSON.length() > 0) {
                        val actions = mutableListOf<ActionConstructor>()
                        for (j in 0 until actionsJSON.length()) {
                            val actionJSON = actionsJSON.getJSONObject(j)
                            actions.add(parseAction(actionJSON))
                        }
                        // Overwrites any list stored earlier under an equal event.
                        result[event] = actions
                    }
                }
            }
        }
        return result
    }

    @JvmStatic
    fun parseNamedActions(array: JSONArray?): Map<String, List<ActionConstructor>>{
        val result: MutableMap<String, MutableList<ActionConstructor>> = mutableMapOf()
        array?.let {
            if(it.length() > 0) {
                for (i in 0 until it.length()) {
                    val eventJSON = it.getJSONObject(i)
                    // Template-only entries are skipped here rather than rejected.
                    if (!eventJSON.has("event")) {
                        continue
                    }
                    val event = eventJSON.getString("event")
                    val actionsJSON = eventJSON.getJSONArray("actions")
                    if (actionsJSON.length() > 0) {
                        val actions = mutableListOf<ActionConstructor>()
                        for (j in 0 until actionsJSON.length()) {
                            val actionJSON = actionsJSON.getJSONObject(j)
                            actions.add(parseAction(actionJSON))
                        }
                        result[event] = actions
                    }
                }
            }
        }
        return result
    }

    @JvmStatic
    fun parseAction(json: JSONObject): ActionConstructor {
        // getString throws if "action" is missing; any value not listed throws
        // IllegalArgumentException.
        when(json.getString("action")) {
            "url" -> return OpenUrlAction(json)
            "dispatch_event" -> return DispatchEventAction(json)
            "dispatch_named" -> return DispatchNamedAction(json)
            "script" -> return ScriptActionDefinition(json)
            "modal_pop" -> return ModalPopAction(json)
            "switch" -> return SwitchAction(json)
            "open_settings" -> return OpenSettingsAction(json)
            "map" -> return OpenMapActionDefinition(json)
            "push" -> return PushAction(json)
            "modal" -> return BrideLiaDefinition(json)
            "share" -> return ShareActionDefinition(json)
            else -> throw IllegalArgumentException("Provided action: " + json.getString("action") + " is not supported")
        }
    }
}
