/*
 * Builds a template's description from JSON. parse reads three things: the integer id, the view
 * object, and one node definition for each key of the properties object. It then keeps them
 * together. Any failure while reading, including a missing key or a wrong value type, reaches the
 * caller as one TemplateDescriptionException with the underlying error as its cause. Later,
 * initProperties passes the scope container and any existing properties to the root view
 * definition to produce the property values.
 */
package cynelia.com.occasio.ui.view_templates

import cynelia.com.occasio.scream.nodes.Node
import cynelia.com.occasio.scream.nodes.NodeDefinitionParser
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.variables_scope.VariableScopeContainer
import org.json.JSONObject

class TemplateDescription(
    val templateId: Int,
    // This contains node definitions for all defined properties on a given template.
    val properties: Map<String, Node.Definition>,
    // This is the root view definition for the template, used to initialise the property values.
    private val rootViewDefinition: ViewObjectDefinition
) {
    companion object {

        @Throws(TemplateDescriptionException::class)
        fun parse(templateJson: JSONObject): TemplateDescription {
            try {
                val templateId = templateJson.getInt("id")
                val viewDefinition = ViewObjectDefinition(templateJson.getJSONObject("view"))
                val properties = mutableMapOf<String, Node.Definition>()
                val propertiesJson = templateJson.getJSONObject("properties")
                propertiesJson.keys().forEach {
                    // Each property name maps to its own parsed definition; JSON object keys are
                    // unique, so no entry is overwritten.
                    properties[it] = NodeDefinitionParser.parseNodeDefinition(propertiesJson.getJSONObject(it))
                }
                return TemplateDescription(templateId, properties, viewDefinition)
            } catch (e: Exception) {
                // Catching Exception broadly means callers handle only this one checked type.
                throw TemplateDescriptionException(e)
            }
        }
    }

    class TemplateDescriptionException(cause: Throwable) : Exception(cause)

    fun initProperties(variableScopeContainer: VariableScopeContainer, properties: IObjectProperties<*>?): IObjectProperties<*> {
        return rootViewDefinition.init(variableScopeContainer, properties)
    }
}
