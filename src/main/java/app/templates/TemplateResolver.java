/*
 * Finds the nearest ViewTemplateProperties above a view by walking its chain of parent properties.
 * findTemplate delegates to findTemplateOfObject, which needs the view to be an IObject with
 * properties and starts at those properties' parent. findTemplateInProperties then returns the
 * first properties object in the chain that is a ViewTemplateProperties, recursing through
 * getParent. The result is null when the view is not an IObject, has no properties or parent, or
 * the chain ends without a template.
 */
package app.templates;

import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateProperties;

public abstract class TemplateResolver {
    public static final ViewTemplateProperties findTemplate(Parent view) {
        ViewTemplateProperties templateProperties;
        templateProperties = findTemplateOfObject(view);

        return templateProperties;
    }

    private static final ViewTemplateProperties findTemplateInProperties(IObjectProperties properties) {
        ViewTemplateProperties viewTemplateProperties;
        ViewTemplateProperties candidate;

        if (properties instanceof ViewTemplateProperties) {

            candidate = (ViewTemplateProperties) properties;
        } else {
            candidate = null;
        }

        // A match stops the walk here; otherwise the search moves one level up, and it returns
        // null once getParent yields null.
        if ((viewTemplateProperties = candidate) == null) {
            IObjectProperties parent = properties.getParent();
            if (parent != null) {
                viewTemplateProperties = findTemplateInProperties(parent);
            } else {
                viewTemplateProperties = null;
            }
        }

        return viewTemplateProperties;
    }

    private static final ViewTemplateProperties findTemplateOfObject(Parent view) {
        IObject iObject;
        ViewTemplateProperties viewTemplateProperties = null;


        if (view instanceof IObject) {
            iObject = (IObject) view;
        } else {
            iObject = null;
        }

        if (iObject != null) {
            IObjectProperties properties = iObject.getProperties();
            if (properties != null) {
                IObjectProperties parent = properties.getParent();

                // Starting at the parent means the view's own properties are never matched, so a
                // view that is itself a template resolves to an enclosing one.
                if (parent != null) {
                    viewTemplateProperties = findTemplateInProperties(parent);
                }
            }
        }

        return viewTemplateProperties;
    }
}
