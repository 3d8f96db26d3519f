/*
 * Holds a whole parsed storyboard: templates, interface definitions and storyboard interfaces,
 * each keyed by integer id, plus one initial action and a map of named actions.
 * StoryboardParser.parse builds all of these from a single JSON document, reading the top-level
 * "templates" and "interfaces" arrays and then the "storyboard" object. After parsing, start runs
 * the initial action with a fresh scope. The find methods and runNamedAction resolve ids or names
 * against the parsed collections while the app is running.
 */
package cynelia.com.occasio.storyboard

import android.util.SparseArray
import app.interactive.screens.InterfaceDefinition
import actions.model.ActionConstructor
import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.view_templates.TemplateDescription
import cynelia.com.occasio.variables_scope.VariableScope
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class Storyboard(
        private val interfaces: SparseArray<InterfaceDefinition>,
        private val templates: SparseArray<TemplateDescription>,
        private val storyboardInterfaces: SparseArray<StoryboardInterface>,
        private val initialActionConstructor: ActionConstructor,
        private val namedActions: Map<String, NamedAction>) {

    /**
     * SparseArray lookup returns null for an id that was never put, so callers must handle a
     * missing template.
     */
    fun findTemplate(id: Int) : TemplateDescription? {
        return templates[id]
    }

    fun findStoryboardInterface(id: Int) : StoryboardInterface? =
        storyboardInterfaces[id]

    fun findInterface(id: Int) =
        interfaces[id]

    fun findNamedAction(name: String) =
            namedActions[name]

    /**
     * The breadcrumb is logged before the lookup, so calls with unknown names are recorded too. An
     * unknown name returns null, while a known action whose steps are all disabled returns an
     * empty list, so callers can tell the two cases apart.
     */
    fun runNamedAction(parent: Parent,
                       variableScope: VariableScope,
                       name: String,
                       listener: ActionListener?): List<ActionResult>? {
        Logger.leaveBreadcrumb("StoryboardAction: ",
                hashMapOf<String, Any>("name" to name))
        return namedActions[name]?.run(parent, variableScope, listener)

    }

    /**
     * Each call starts from a brand-new empty VariableScope. The initial action is started
     * directly with true and no isEnabledNow check, unlike the actions that NamedAction runs.
     */
    fun start(parent: Parent) {
        val variableScope = VariableScope()
        VariableScopeContainer.Immutable(variableScope)
                .let {
                    initialActionConstructor.createProperties(it)
                }
                .start(parent, true)
    }

    class StoryboardException(e: Throwable) : Exception(e)

    companion object StoryboardParser {
        @Throws(StoryboardException::class)
        fun parse(occasioJson: JSONObject) : Storyboard {
            // Any exception in parsing, including JSONException for a missing key and errors
            // thrown by the nested parsers, is wrapped as StoryboardException.
            try {
                val templates = SparseArray<TemplateDescription>()
                val templatesArray = occasioJson.getJSONArray("templates")
                for (i in 0 until templatesArray.length()) {
                    val templateJson = templatesArray.getJSONObject(i)
                    val template = TemplateDescription.parse(templateJson)
                    // Templates are keyed by their own templateId, not by array position. A
                    // duplicate id replaces the earlier entry through SparseArray.put.
                    templates.put(template.templateId, template)
                }

                val interfaces = SparseArray<InterfaceDefinition>()
                val interfaceArray = occasioJson.getJSONArray("interfaces")
                for (i in 0 until interfaceArray.length()) {
                    val interfaceJson = interfaceArray.getJSONObject(i)
                    val interfaceResource = InterfaceDefinition(interfaceJson)
                    interfaces.put(interfaceResource.id, interfaceResource)
                }

                // The nested "storyboard" object has its own "interfaces" array, which is separate
                // from the top-level interface definitions read above. It also holds the required
                // "initial" object and the optional "named" object.
                val storyboardJson = occasioJson.getJSONObject("storyboard")

                val storyboardInterfaces = SparseArray<StoryboardInterface>()
                val storyboardInterfaceArray = storyboardJson.getJSONArray("interfaces")
                for (i in 0 until storyboardInterfaceArray.length()) {
                    val storyboardInterfaceJson = storyboardInterfaceArray.getJSONObject(i)
                    StoryboardInterface.parse(storyboardInterfaceJson)
                            .let {
                                storyboardInterfaces.put(it.id, it)
                            }
                }

                val initialJson = storyboardJson.getJSONObject("initial")
                val initialAction = ActionParser.parseAction(initialJson)

                val namedActions = mutableMapOf<String, NamedAction>()
                // Every key of "named" becomes a named-action name. If the object is absent, the
                // map stays empty and every runNamedAction call returns null.
                storyboardJson.optJSONObject("named")?.apply {
                    for (name in keys()) {
                        val namedActionJson = getJSONObject(name)
                        val namedAction = NamedAction.parse(namedActionJson)
                        namedActions[name] = namedAction
                    }
                }

                return Storyboard(interfaces, templates, storyboardInterfaces, initialAction, namedActions)
            }
            catch (e: Exception) {
                throw StoryboardException(e)
            }
        }
    }
}
