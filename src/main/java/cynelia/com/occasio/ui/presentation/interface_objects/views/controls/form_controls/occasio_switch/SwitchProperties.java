/*
 * Builds an on/off switch and keeps its checked state in step with a settable "Value" property.
 * Unlike the other controls here, the wiring lives in initBaseView. The value drives setChecked,
 * the widget's checked-change listener writes back and runs "change", and the colour property
 * builds a two-state tint.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch;

import android.content.res.ColorStateList;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.Switch;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * An on/off switch. "initial_value" seeds the state that the object exposes as "Value"; each flip
 * sets it and fires "change". "color" tints the switch while it is on.
 */
public class SwitchProperties extends BaseViewV2Properties<Switch> {
    final Property<Colour> mColor;
    final SettableDynamicProperty<Bool> value;

    public SwitchProperties(ViewObjectDefinition definition, VariableScopeContainer scope, IObjectProperties parent) {
        super(definition, scope, parent);
        Property<Bool> initialValue = new Property<>(scope, Bool.CREATOR, definition.getProperties(), "initial_value");
        mColor = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "color");
        // A missing initial_value falls back to off, so value always starts non-null.
        value = new SettableDynamicProperty<>("Value", Bool.CREATOR, initialValue.getValue() != null ? initialValue.getValue() : new Bool(false));
        register(mColor, value);
    }

    @Override
    public Switch initBaseView(Parent parent) {
        final Switch view = new Switch(parent, this);
        // A null value counts as off.
        view.apply(value, (Bool on) -> view.setChecked(on != null && on.getValue()));
        view.setOnCheckedChangeListener((button, checked) -> {
            // Each flip is wrapped in a new Bool and stored before any "change" action runs, so
            // those actions see the new state.
            if (value.setValue(new Bool(checked))) {
                performAction(view, "change");
            }
        });
        view.apply(mColor, (Colour colour) -> {
            if (colour != null) {
                // The first state list whose states all match wins: {state_checked} matches only
                // while on, and the empty list matches everything else, so off takes the fixed
                // second colour.
                ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                        new int[]{colour.getArgb(), 0xFFBDBDBD});
                // Thumb and track share one tint list; a null colour leaves both as they were.
                view.setThumbTintList(tint);
                view.setTrackTintList(tint);
            }
        });
        return view;
    }
}
