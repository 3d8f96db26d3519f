package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container;

import android.view.View;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Common stuff that we need for each implementation of the layout container views.
 */
public abstract class LayoutContainerViewProperties<O extends FrameLayout> extends ViewProperties<O>{

    protected final IOccasioCompatibleProperties<?> objectProperties;

    /**
     * Initializes the properties object of the layout container view, from the object definition,
     * the scope and the super properties object.
     * This means that it also initializes the properties of the object that the layout container view
     * contains as its first child.
     *
     * @param object definition of the layout container view object
     * @param scope variable scope in which the layout container is
     * @param superProperty super properties object for the layout container view
     */
    public LayoutContainerViewProperties(ViewObjectDefinition object, VariableScopeContainer scope, IObjectProperties superProperty) {
        super(object, scope, superProperty);
        // The first child is created with this object as its super properties; it may be null,
        // which initView tolerates.
        objectProperties = (IOccasioCompatibleProperties) object.getFirstChild(scope, this);
    }

    @Override
    public O initView(Parent parent) {
        // Initialize the layout container and then put the object view inside.
        O view = initLayoutContainerView(parent);
        // With no child object the container is returned empty.
        if (objectProperties != null) {
            View objectView = (View) objectProperties.init(view);
            // init may return no view, in which case nothing is added.
            if (objectView != null)
                view.addView(objectView);
        }
        return view;
    }

    /**
     * Abstract method that performs the part that is specific to a layout container view,
     * which is initializing the specific layout container view object that the properties
     * object represents, so as to be able to put the underlying object view inside.
     * Each implementation of the layout container must provide its own implementation of this
     * initialization code.
     *
     * @param parent parent of the layout container view that we will initialize
     * @return initialized layout container view for this properties object
     */
    public abstract O initLayoutContainerView(Parent parent);

}
