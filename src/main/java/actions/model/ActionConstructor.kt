/*
 * Base for factories that keep a JSON action definition and turn it into an Action2 bound to a
 * variable scope; building may throw JSONException.
 */
package actions.model

import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONException
import org.json.JSONObject

abstract class ActionConstructor protected constructor(protected val definition: JSONObject) {

    @Throws(JSONException::class)
    abstract fun createProperties(variableScopeContainer: VariableScopeContainer): Action2

}
