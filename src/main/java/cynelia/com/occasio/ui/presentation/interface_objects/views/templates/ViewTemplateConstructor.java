package cynelia.com.occasio.ui.presentation.interface_objects.views.templates;

import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.TemplateObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Constructs views that make use of a @view_template when they are parsed from a
 * TemplateObjectDefinition and inflated based on some @view_template
 */
public class ViewTemplateConstructor {

    public static final String TAG = "view_template_constructor";

    /**
     * The id of the @view_template that should be used with the view
     */
    private final int templateId;

    /**
     * -1 marks a template id that is missing or could not be read, so the definition is rejected
     * as invalid JSON instead of failing later on lookup.
     */
    public ViewTemplateConstructor(int templateId) throws PresentationError.InvalidJSON {
        if (templateId == -1) {
            throw new PresentationError.InvalidJSON("Template ID missing or corrupt");
        }
        this.templateId = templateId;
    }

    public IObjectProperties init(TemplateObjectDefinition definition, VariableScopeContainer variableScopeContainer, IObjectProperties parent) {
        return createViewTemplateProperties(definition, variableScopeContainer, parent);
    }

    /**
     * Every properties object made here points at the template id that was checked in the
     * constructor.
     */
    public ViewTemplateProperties createViewTemplateProperties(TemplateObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties<?> parent) {
        return new ViewTemplateProperties(definition, parentScope, templateId, parent);
    }
}
