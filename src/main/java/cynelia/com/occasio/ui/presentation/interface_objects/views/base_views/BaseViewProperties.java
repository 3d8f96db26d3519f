/*
 * Holds a view's layout settings: width and height modes, absolute sizes, horizontal and vertical
 * anchors and four margins, each read from the object definition as a scoped property and
 * registered with the base class. The getters turn stored numbers into pixels through
 * DimensionUtils, and fall back to 0 or DimensionMode.Unknown when a value is unset. initView
 * wraps the subclass's initBaseView and, for views that are an ApplierTarget, attaches an applier.
 * Each time that applier runs it rebuilds the layout params from the current values. Gravity
 * resolution looks at the parent: a centre anchor is dropped along the axis of a directional
 * container whose size mode is derived.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import support.ApplierTarget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.DimensionAnchor;
import cynelia.com.occasio.io.types.data.ui.DimensionMode;
import cynelia.com.occasio.io.types.data.ui.SizeMode;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * O must be both an Android View and IOccasioCompatible, so the applier can call setLayoutParams
 * and getLayoutParams on it directly.
 */
public abstract class BaseViewProperties<O extends View & IOccasioCompatible> extends ViewProperties<O> {

    /**
     * Keys under which each setting is looked up in the definition's property map.
     */
    private static final String WIDTH_MODE = "width_mode";
    private static final String HEIGHT_MODE = "height_mode";
    private static final String ABSOLUTE_WIDTH = "absolute_width";
    private static final String ABSOLUTE_HEIGHT = "absolute_height";
    private static final String HORIZONTAL_ANCHOR = "horizontal_anchor";
    private static final String VERTICAL_ANCHOR = "vertical_anchor";
    private static final String MARGIN_LEFT = "margin_left";
    private static final String MARGIN_RIGHT = "margin_right";
    private static final String MARGIN_TOP = "margin_top";
    private static final String MARGIN_BOTTOM = "margin_bottom";

    protected final Property mWidthMode; // Fixed, etc.
    protected final Property mHeightMode; // Fixed, etc.
    /**
     * Raw numbers, converted to pixels by the getters; initView reads them only when the matching
     * mode is Fixed.
     */
    protected final Property mAbsoluteWidth;
    protected final Property mAbsoluteHeight;
    /**
     * Turned into android.view.Gravity flags by getLayoutGravity.
     */
    protected final Property mHorizontalAnchor;
    protected final Property mVerticalAnchor;
    protected final Property mMarginLeft;
    protected final Property mMarginRight;
    protected final Property mMarginTop;
    protected final Property mMarginBottom;

    /* Constructor & Initializer */
    public BaseViewProperties(final ViewObjectDefinition objectDefinition,
                              final VariableScopeContainer scopeContainer,
                              final IObjectProperties properties) {
        super(objectDefinition, scopeContainer, properties);

        // Each Property binds the scope container, a creator for its value type and the key used
        // in the definition's properties.
        mWidthMode = new Property(scopeContainer, DimensionMode.CREATOR, objectDefinition.getProperties(), WIDTH_MODE);
        mHeightMode = new Property(scopeContainer, DimensionMode.CREATOR, objectDefinition.getProperties(), HEIGHT_MODE);
        mAbsoluteWidth = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_WIDTH);
        mAbsoluteHeight = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), ABSOLUTE_HEIGHT);
        mHorizontalAnchor = new Property(scopeContainer, DimensionAnchor.CREATOR, objectDefinition.getProperties(), HORIZONTAL_ANCHOR);
        mVerticalAnchor = new Property(scopeContainer, DimensionAnchor.CREATOR, objectDefinition.getProperties(), VERTICAL_ANCHOR);
        mMarginLeft = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), MARGIN_LEFT);
        mMarginRight = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), MARGIN_RIGHT);
        mMarginTop = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), MARGIN_TOP);
        mMarginBottom = new Property(scopeContainer, Number.CREATOR, objectDefinition.getProperties(), MARGIN_BOTTOM);

        // Every field created above is passed here; a property added later needs to be listed here
        // too to be registered like the rest.
        register(
                mWidthMode, mHeightMode, mAbsoluteWidth, mAbsoluteHeight, mHorizontalAnchor, mVerticalAnchor,
                mMarginLeft, mMarginRight, mMarginTop, mMarginBottom
        );
    }
    /**
     * Creates the concrete view for the given parent; called only through initView, which adds the
     * layout applier around its result.
     */
    public abstract O initBaseView(final Parent parent);

    /* Parent View Retrieval */
    protected static InterfaceView getParentInterfaceView(ViewParent parent) {

        // Walks up the ViewParent chain recursively and returns the nearest InterfaceView, or null
        // once getParent runs out.
        if(parent instanceof InterfaceView) {
            return (InterfaceView) parent;
        }

        if(parent != null) {
            return getParentInterfaceView(parent.getParent());
        }

        return null;
    }

    /**
     * Same upward walk as getParentInterfaceView, returning the nearest enclosing ScrollView, or
     * null if there is none.
     */
    public static ScrollView getParentScrollView(ViewParent parent) {
        if(parent instanceof ScrollView) {
            return (ScrollView) parent;
        }

        if(parent != null) {
            return getParentScrollView(parent.getParent());
        }

        return null;
    }

    /* Getters */
    public int getAbsoluteHeight(final IUpdatables updatables) {
        // An unset value gives 0; otherwise the stored Number's intValue is converted to pixels.
        return mAbsoluteHeight.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mAbsoluteHeight.getOptionalValue(updatables)).intValue()) : 0;
    }

    /**
     * With includeMargins the top and bottom margins, also in pixels, are added; for example a
     * height of 100 with margins of 8 and 4 gives 112.
     */
    public int getAbsoluteHeight(final IUpdatables updatables, final boolean includeMargins) {
        return getAbsoluteHeight(updatables) + (includeMargins ? (getMarginTop(updatables) + getMarginBottom(updatables)) : 0);
    }

    public int getAbsoluteWidth(final IUpdatables updatables) {
        return mAbsoluteWidth.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mAbsoluteWidth.getOptionalValue(updatables)).intValue()) : 0;
    }

    public int getAbsoluteWidth(final IUpdatables updatables, final boolean includeMargins) {
        return getAbsoluteWidth(updatables) + (includeMargins ? (getMarginLeft(updatables) + getMarginRight(updatables)) : 0);
    }

    /**
     * An unset mode becomes Unknown, which initView's default branch turns into MATCH_PARENT.
     */
    public DimensionMode getHeightMode(final IUpdatables updatables) {
        return mHeightMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mHeightMode.getOptionalValue(updatables);
    }

    /**
     * Resolves each axis separately, starting from NO_GRAVITY. Leading and Trailing map to START
     * and END horizontally and to TOP and BOTTOM vertically. Center can be suppressed by
     * shouldIgnoreGravity, leaving that axis at NO_GRAVITY.
     */
    protected int getLayoutGravity(final Parent parent, final IUpdatables updatables) {
        int horizontalAnchor = Gravity.NO_GRAVITY;
        int verticalAnchor = Gravity.NO_GRAVITY;

        if(mHorizontalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mHorizontalAnchor.getOptionalValue(updatables)) {
                case Center:
                    if(!shouldIgnoreGravity(parent, ViewProperties.Direction.Horizontal, updatables)) {
                        horizontalAnchor = Gravity.CENTER_HORIZONTAL;
                    }
                    break;
                case Leading:
                    horizontalAnchor = Gravity.START;
                    break;
                case Trailing:
                    horizontalAnchor = Gravity.END;
                    break;
            }
        }

        if(mVerticalAnchor.getOptionalValue(updatables) != null) {
            switch ((DimensionAnchor) mVerticalAnchor.getOptionalValue(updatables)) {
                case Center:
                    if(!shouldIgnoreGravity(parent, Direction.Vertical, updatables)) {
                        verticalAnchor = Gravity.CENTER_VERTICAL;
                    }
                    break;
                case Leading:
                    verticalAnchor = Gravity.TOP;
                    break;
                case Trailing:
                    verticalAnchor = Gravity.BOTTOM;
                    break;
            }
        }

        // When both axes are centred, Gravity.CENTER is returned as a single constant.
        if(horizontalAnchor == Gravity.CENTER_HORIZONTAL && verticalAnchor == Gravity.CENTER_VERTICAL) {
            return Gravity.CENTER;
        }

        // NO_GRAVITY is 0, so an unset or suppressed axis adds nothing; for example, Leading
        // horizontally and Trailing vertically gives START | BOTTOM.
        return horizontalAnchor | verticalAnchor;
    }

    /**
     * Margins follow the same pattern as the absolute sizes: 0 when unset, otherwise converted to
     * pixels.
     */
    protected int getMarginBottom(final IUpdatables updatables) {
        return mMarginBottom.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mMarginBottom.getOptionalValue(updatables)).intValue()) : 0;
    }

    protected int getMarginLeft(final IUpdatables updatables) {
        return mMarginLeft.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mMarginLeft.getOptionalValue(updatables)).intValue()) : 0;
    }


    protected int getMarginRight(final IUpdatables updatables) {
        return mMarginRight.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mMarginRight.getOptionalValue(updatables)).intValue()) : 0;
    }

    protected int getMarginTop(final IUpdatables updatables) {
        return mMarginTop.getOptionalValue(updatables) != null ? DimensionUtils.toPixels(((Number)mMarginTop.getOptionalValue(updatables)).intValue()) : 0;
    }

    public DimensionMode getWidthMode(final IUpdatables updatables) {
        return mWidthMode.getOptionalValue(updatables) == null ? DimensionMode.Unknown : (DimensionMode) mWidthMode.getOptionalValue(updatables);
    }

    /**
     * Final, so every subclass's view goes through initBaseView and gets the layout applier when
     * it is an ApplierTarget.
     */
    @Override
    public final O initView(final Parent parent) {

        // initBaseView may return null; the applier is then only registered on a view that is an
        // ApplierTarget, and the layout step keeps its own null check.
        final O view = initBaseView(parent);

        // Views that are not an ApplierTarget, null included, are returned as they are, and no
        // layout params are set on them here.
        if(view instanceof ApplierTarget) {
        ApplierTarget
        .class.cast(view)
        .apply(new AbstractApplier() {
            @Override
            public void apply(final ApplierContainer applierContainer, final IUpdatables updatables) {

                // A fresh Blueprint is built on each run, so layout always reflects the property
                // values current for these updatables.
                final Blueprint.Builder builder = new Blueprint.Builder();

                // Width Mode
                switch(getWidthMode(updatables)) {
                    // Derived wraps its content, Fixed uses the absolute width in pixels (0 if
                    // unset), and any other mode, including Unknown, fills the parent.
                    case Derived:
                        builder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case Fixed:
                        builder.setLayoutWidth(getAbsoluteWidth(updatables));
                        break;
                    default:
                        builder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Height Mode
                switch(getHeightMode(updatables)) {
                    // Same mapping as the width: wrap content, fixed pixel height, or fill the
                    // parent for any other mode.
                    case Derived:
                        builder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case Fixed:
                        builder.setLayoutHeight(getAbsoluteHeight(updatables));
                        break;
                    default:
                        builder.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        break;
                }

                // Margins
                builder.setLayoutLeftMargin(getMarginLeft(updatables)).setLayoutTopMargin(getMarginTop(updatables))
                        .setLayoutRightMargin(getMarginRight(updatables)).setLayoutBottomMargin(getMarginBottom(updatables));

                // Layout Gravity
                builder.setLayoutGravity(getLayoutGravity(parent, updatables));

                // The built blueprint is applied to the view's current layout params, and the
                // result is set back on the view.
                if(view != null) {
                    // Don't apply layout if view is null
                    view.setLayoutParams(
                            builder
                                    .build()
                                    .applyToLayoutParams(view.getLayoutParams())
                    );
                }
            }
        });
        }

        return view;
    }

    /**
     * Returns true only when the parent is a DirectionalLayoutContainerView with a derived size
     * mode whose orientation matches the given axis. In a horizontal derived container, for
     * example, a horizontal Center anchor is ignored but a vertical one is kept.
     */
    private boolean shouldIgnoreGravity(Parent parent, Direction direction, IUpdatables updatables) {

        if(!(parent instanceof DirectionalLayoutContainerView)) {
            return false;
        }

        DirectionalLayoutContainerView directional = (DirectionalLayoutContainerView) parent;

        // Gravity is only ignored along the container's own axis, and only when its size mode is derived
        if(directional.getProperties().getSizeMode(updatables) != SizeMode.Derived) {
            return false;
        }

        // An axis that does not match the orientation breaks out and returns false.
        switch (direction) {
            case Horizontal:
                if(directional.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Horizontal) {
                    return true;
                }
                break;
            case Vertical:
                if(directional.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Vertical) {
                    return true;
                }
                break;
        }

        return false;
    }
}
