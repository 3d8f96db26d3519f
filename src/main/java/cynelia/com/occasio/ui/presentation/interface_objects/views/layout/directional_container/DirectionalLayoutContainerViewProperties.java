/*
 * Reads a size mode, a ratio and a fixed size from a view definition and turns them into layout
 * parameters for one slot in a horizontal or vertical chain. The orientation is fixed at
 * construction from the definition's class name. The three size properties are read through the
 * IUpdatables given to the applier each time it runs. `initLayoutContainerView` creates the view
 * and attaches an applier that builds a Blueprint. Along the chain axis the slot gets a fixed
 * pixel size, a zero size with a weight, or wrap-content, and across that axis every branch
 * matches the parent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container;

import android.view.ViewGroup;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container.LayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class DirectionalLayoutContainerViewProperties extends LayoutContainerViewProperties<DirectionalLayoutContainerView> {

    public enum Orientation {Horizontal, Vertical}


    private final static String SIZE_MODE = "size_mode";
    protected final Property<SizeMode> mSizeMode;

    private final static String RATIO = "ratio";
    protected final Property<Number> mRatio;

    private final static String SIZE = "size";
    // If using Fixed mode, sets the width / height (for horizontal/vertical layouts, respectively) to a fixed size.
    protected final Property<Number> mFixedSize;

    /**
     * Set once in the constructor; every applier branch uses it to pick which dimension follows
     * the size mode.
     */
    private final DirectionalLayoutContainerViewProperties.Orientation mOrientation;

    public DirectionalLayoutContainerViewProperties(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parentProperties) {
        super(definition, parentScope, parentProperties);

        // `equals` is called on the literal, so a null class name gives Vertical instead of
        // throwing. Only an exact match of the horizontal type name gives Horizontal.
        mOrientation = "horizontal_layout_container_view".equals(definition.getClassName()) ?
                DirectionalLayoutContainerViewProperties.Orientation.Horizontal :
                DirectionalLayoutContainerViewProperties.Orientation.Vertical;

        mSizeMode = new Property(parentScope, SizeMode.CREATOR, definition.getProperties(), SIZE_MODE);
        mRatio = new Property(parentScope, Number.CREATOR, definition.getProperties(), RATIO);
        mFixedSize = new Property(parentScope, Number.CREATOR, definition.getProperties(), SIZE);
    }

    /**
     * Treats the stored size as dp and converts it to pixels through DimensionUtils. Only the
     * Fixed branch of the applier calls this.
     */
    public int getFixedSize(IUpdatables updatables) {
        return DimensionUtils.dpToPx(mFixedSize.<Number>getOptionalValue(updatables).intValue());
    }

    /**
     * A missing ratio gives 0. Otherwise the value's int form becomes the layout weight in Ratio
     * mode.
     */
    public int getRatio(IUpdatables updatables) {
        return mRatio.getOptionalValue(updatables) == null ? 0 : mRatio.<Number>getOptionalValue(updatables).intValue();
    }

    /**
     * A missing size mode falls back to Derived. Derived matches neither Fixed nor Ratio, so the
     * applier handles it in its default branch.
     */
    public SizeMode getSizeMode(IUpdatables updatables) {
        return mSizeMode.getOptionalValue(updatables) == null ? SizeMode.Derived : mSizeMode.getOptionalValue(updatables);
    }

    public DirectionalLayoutContainerViewProperties.Orientation getViewOrientation() {

        return mOrientation;
    }


    @Override
    public DirectionalLayoutContainerView initLayoutContainerView(Parent parent) {
        final DirectionalLayoutContainerView directionalLayoutContainerView = new DirectionalLayoutContainerView(parent, this);
        // The applier reads every property through the updatables it is handed, so the params it
        // produces follow the values current when apply runs.
        directionalLayoutContainerView.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updatables) {

                Blueprint.Builder builder = new Blueprint.Builder();

                switch (getSizeMode(updatables)) {
                    // Example: a horizontal slot with size 48 gets width dpToPx(48) and height
                    // MATCH_PARENT.
                    case Fixed:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            builder.setLayoutWidth(getFixedSize(updatables)).setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            builder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT).setLayoutHeight(getFixedSize(updatables));
                        }
                        break;
                    // The chain-axis size is set to 0 so that the weight alone decides it. A
                    // vertical slot with ratio 2 gets width MATCH_PARENT, height 0 and weight 2.
                    case Ratio:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            builder.setLayoutWidth(0).setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT).setLayoutWeight(getRatio(updatables));
                        } else {
                            builder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT).setLayoutHeight(0).setLayoutWeight(getRatio(updatables));
                        }
                        break;
                    // Derived, or any mode other than Fixed and Ratio, makes the slot wrap its
                    // content along the chain axis.
                    default:
                        if (getViewOrientation() == Orientation.Horizontal) {
                            builder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            builder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT).setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        break;
                }

                // The blueprint is applied to the view's current layout params and the result is
                // passed to setLayoutParams, which makes Android request a new layout for the
                // view.
                directionalLayoutContainerView.setLayoutParams(builder.build().applyToLayoutParams(directionalLayoutContainerView.getLayoutParams()));
            }
        });

        return directionalLayoutContainerView;
    }
}
