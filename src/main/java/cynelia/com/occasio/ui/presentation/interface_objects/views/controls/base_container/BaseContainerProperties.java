/*
 * Builds a frame-type view and then, if asked, one piece of content inside it. Subclasses supply
 * the frame through initBaseContainer and describe the content through getViewConstructor.
 * initBaseView runs the two in a fixed order and attaches the result to the frame.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container;

import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A view that is a frame: subclasses build the frame, and the content that getViewConstructor
 * gives for it (if any) is built inside it.
 */
public abstract class BaseContainerProperties<O extends FrameLayout> extends BaseViewProperties<O> {

    public BaseContainerProperties(ViewObjectDefinition objectDefinition, VariableScopeContainer scopeContainer, IObjectProperties properties) {
        super(objectDefinition, scopeContainer, properties);
    }

    /**
     * Called first by initBaseView; whatever it returns is both the parent handed to the content
     * and the view that initBaseView returns.
     */
    public abstract O initBaseContainer(Parent parent);

    /**
     * The properties of the content shown in target, or null for a container without one.
     */
    public abstract IOccasioCompatibleProperties<?> getViewConstructor(IOccasioCompatible target);

    /**
     * Final so every container follows the same order: the frame first, then content built against
     * that frame.
     */
    @Override
    public final O initBaseView(Parent parent) {
        final O container = initBaseContainer(parent);
        // Runs only after the frame exists, because the content properties are chosen for that
        // very container; a null result leaves the frame empty.
        final IOccasioCompatibleProperties<?> content = getViewConstructor(container);
        if (content != null) {
            final IObject view = content.init(container);
            // A built object that is not IOccasioCompatible has no platform view to add, so the
            // container stays empty even though content.init ran.
            if (view instanceof IOccasioCompatible) {
                container.addView(((IOccasioCompatible) view).getAsAndroidView());
            }
        }
        return container;
    }
}
