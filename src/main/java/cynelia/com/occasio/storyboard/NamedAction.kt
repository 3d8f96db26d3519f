/*
 * Turns a JSON object into a list of action constructors plus a map of named type definitions, and
 * later runs those actions against a parent and a variable scope. parse reads the required
 * "actions" array and the optional "connections" array. run builds each action's properties from
 * an immutable view of the scope, starts only the actions enabled at that moment, and returns
 * their non-null results in list order.
 */
package cynelia.com.occasio.storyboard

import actions.model.ActionConstructor
import actions.model.ActionResult
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.ActionParser
import cynelia.com.occasio.io.types.TypeDefinition
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.variables_scope.VariableScope
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONException
import org.json.JSONObject

data class NamedAction(val actions: List<ActionConstructor>,
                       val connections: Map<String, TypeDefinition>) {

    fun run(parent: Parent,
            variableScope: VariableScope,
            listener: ActionListener?): List<ActionResult> {
        val results = mutableListOf<ActionResult>()
        actions.forEach { actionConstructor ->
            try {
                // A new immutable container is made for each action, but every container wraps the
                // same scope object.
                VariableScopeContainer.Immutable(variableScope)
                        .let {
                            actionConstructor.createProperties(it)
                        }
                        .run {
                            // A disabled action adds nothing to the results, so the list can be
                            // shorter than actions. For example, three actions with the second
                            // disabled give at most two results, in their original order.
                            if(this.isEnabledNow) {
                                this.startWithListener(parent, false, listener)
                            }
                            else {
                                null
                            }
                        }?.apply {
                            results.add(this)
                        }
            }
            catch(e: JSONException) {
                // A JSONException from building properties or starting an action is rethrown
                // unchecked. This stops the remaining actions, and the results gathered so far are
                // never returned.
                throw RuntimeException(e)
            }
        }
        return results
    }

    companion object NamedActionParser {
        @Throws(JSONException::class)
        fun parse(json: JSONObject): NamedAction {
            val actions = mutableListOf<ActionConstructor>()
            // "actions" is required: getJSONArray throws JSONException when it is missing, which
            // is why parse declares @Throws.
            val actionsJson = json.getJSONArray("actions")
            for(i in 0 until actionsJson.length()) {
                actionsJson.getJSONObject(i)
                        .let {
                            ActionParser.parseAction(it)
                        }
                        .apply {
                            actions.add(this)
                        }
            }

            val connections = mutableMapOf<String, TypeDefinition>()
            // "connections" is optional and gives an empty map when absent. If two entries share a
            // name, the later one overwrites the earlier.
            json.optJSONArray("connections")?.apply {
                for(i in 0 until length()) {
                    getJSONObject(i)
                            .apply {
                                val name = getString("name")
                                val typeJson = getJSONObject("type")
                                connections[name] = TypeDefinition(typeJson)
                            }
                }
            }
            return NamedAction(actions, connections)
        }
    }
}
