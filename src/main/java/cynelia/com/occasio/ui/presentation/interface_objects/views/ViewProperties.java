/*
 * Fixes the order of view creation. init, which subclasses cannot override, first asks initView
 * for the view and then attaches the visibility applier to it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.view.View;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * The properties of an object that is itself an Android view. Subclasses build the view in
 * initView; init adds the object's "visible" property, hiding the view (GONE) while it is false.
 */
public abstract class ViewProperties<O extends View & IOccasioCompatible> extends IOccasioCompatibleProperties<O> {

    public enum Direction {
        Horizontal, Vertical
    }

    public ViewProperties(ObjectDefinition<?> definition, VariableScopeContainer variableScopeContainer, IObjectProperties<?> parent) {
        super(definition, variableScopeContainer, parent);
    }

    public abstract O initView(Parent parent);

    @Override
    public final O init(Parent parent) {
        final O view = initView(parent);
        // A null view gets no applier and is returned as null.
        if (view != null) {
            // A missing visibility value counts as visible. GONE also removes the view from
            // layout, unlike INVISIBLE.
            view.apply((container, updatables) ->
                    view.setVisibility(Property.isTrueOrMissing(getVisible(), updatables) ? View.VISIBLE : View.GONE));
        }
        return view;
    }
}
