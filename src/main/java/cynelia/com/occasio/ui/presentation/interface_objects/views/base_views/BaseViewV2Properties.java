/*
 * Reads a view's layout settings from its object definition and turns them into Android layout
 * params: width and height modes, absolute sizes, horizontal and vertical anchors, and four
 * margins. The constructor binds each setting as a Property on the variable scope. initChild gets
 * the concrete view from the subclass, then attaches an applier that resolves current values
 * through the update handler and writes size and margins into the view's params. applyContainer
 * attaches a similar applier to a wrapping FrameLayout, sizing it to include the margins and
 * giving it a gravity derived from the anchors. The getters convert stored numbers with
 * DimensionUtils.toPixels and fall back to 0 or DimensionMode.Unknown when a value is absent.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.base_views;

import support.ApplierTarget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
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
import cynelia.com.occasio.ui.presentation.interface_objects.views.ViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Blueprint;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Abstraction class which also handles width,height and anchor, margin property getting.
 */
public abstract class BaseViewV2Properties<O extends View & IOccasioCompatible> extends ViewV2Properties<O> {

    /**
     * Each key names the entry in the definition's property map that the matching Property is
     * built from.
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

    /**
     * Width and height modes are read as DimensionMode, absolute sizes and margins as Number, and
     * anchors as DimensionAnchor, matching the creators passed in the constructor.
     */
    protected final Property mWidthMode;
    protected final Property mHeightMode;
    protected final Property mAbsoluteWidth;
    protected final Property mAbsoluteHeight;
    protected final Property mHorizontalAnchor;
    protected final Property mVerticalAnchor;
    protected final Property mMarginLeft;
    protected final Property mMarginRight;
    protected final Property mMarginTop;
    protected final Property mMarginBottom;



    /**
     * Each Property reads its value from objectDefinition.getProperties() under its key, resolved
     * against variableScope.
     */
    public BaseViewV2Properties(ViewObjectDefinition objectDefinition, VariableScopeContainer variableScope, IObjectProperties oParent) {
        super(objectDefinition, variableScope, oParent);
        mWidthMode = new Property(variableScope, DimensionMode.CREATOR, objectDefinition.getProperties(),
                WIDTH_MODE);
        mHeightMode = new Property(variableScope, DimensionMode.CREATOR, objectDefinition.getProperties(),
                HEIGHT_MODE);
        mAbsoluteWidth = new Property(variableScope, Number.CREATOR ,objectDefinition.getProperties(),
                ABSOLUTE_WIDTH);
        mAbsoluteHeight = new Property(variableScope, Number.CREATOR, objectDefinition.getProperties(),
                ABSOLUTE_HEIGHT);
        mHorizontalAnchor = new Property(variableScope, DimensionAnchor.CREATOR, objectDefinition.getProperties(),
                HORIZONTAL_ANCHOR);
        mVerticalAnchor = new Property(variableScope, DimensionAnchor.CREATOR, objectDefinition.getProperties(),
                VERTICAL_ANCHOR);
        mMarginLeft = new Property(variableScope, Number.CREATOR, objectDefinition.getProperties(),
                MARGIN_LEFT);
        mMarginRight = new Property(variableScope, Number.CREATOR, objectDefinition.getProperties(),
                MARGIN_RIGHT);
        mMarginTop = new Property(variableScope, Number.CREATOR, objectDefinition.getProperties(),
                MARGIN_TOP);
        mMarginBottom = new Property(variableScope, Number.CREATOR, objectDefinition.getProperties(),
                MARGIN_BOTTOM);


        // All ten properties are passed to register in one call; a property built above but left
        // out of this call is never registered.
        this.register(mWidthMode, mHeightMode,mAbsoluteWidth, mAbsoluteHeight, mHorizontalAnchor, mVerticalAnchor,
                mMarginLeft, mMarginRight, mMarginTop, mMarginBottom);
    }

    /**
     * Subclasses create the concrete view here; initChild calls it first, before any layout params
     * from this class are applied.
     */
    public abstract O initBaseView(Parent getViewParent);


    /**
     * Final so subclasses cannot skip the size and margin applier; they customize only through
     * initBaseView.
     */
    @Override
    public final O initChild(final Parent mViewParent) {

        // The returned view is cast to ApplierTarget on the next line, so any view a subclass
        // returns must also implement that interface or the cast throws ClassCastException.
        final O mBaseView = initBaseView(mViewParent);

        ( (ApplierTarget)mBaseView).apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer container, IUpdatables updateHandler) {
                // A fresh builder on every application, so values from an earlier run are not
                // carried into the new params.
                Blueprint.Builder blueprintBuilder = new Blueprint.Builder();

                // Fixed uses absolute_width in pixels, Derived wraps content, and anything else,
                // including Unknown when width_mode is unset, fills the parent. With Fixed and
                // absolute_width 100 the width becomes toPixels(100).
                switch (getWidthMode(updateHandler)) {
                    case Fixed:
                        blueprintBuilder.setLayoutWidth(getAbsoluteWidth(updateHandler));
                        break;
                    case Derived:
                        blueprintBuilder.setLayoutWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        blueprintBuilder.setLayoutWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                }

                // Same mapping for height: Fixed uses absolute_height in pixels, Derived wraps,
                // and any other mode, including unset, fills the parent.
                switch (getHeightMode(updateHandler)) {
                    case Fixed:
                        blueprintBuilder.setLayoutHeight(getAbsoluteHeight(updateHandler));
                        break;
                    case Derived:
                        blueprintBuilder.setLayoutHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        blueprintBuilder.setLayoutHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                }

                // Margins are set on the view itself; each absent margin resolves to 0.
                blueprintBuilder
                        .setLayoutLeftMargin(getMarginLeft(updateHandler))
                        .setLayoutTopMargin(getMarginTop(updateHandler))
                        .setLayoutRightMargin(getMarginRight(updateHandler))
                        .setLayoutBottomMargin(getMarginBottom(updateHandler));

                if( mBaseView != null ) {
                    // The view's current params are handed to the blueprint, and what it returns
                    // replaces them on the view.
                    mBaseView.setLayoutParams(blueprintBuilder.build().applyToLayoutParams(mBaseView.getLayoutParams()));
                }
            }
        });

        return mBaseView;
    }

    /**
     * Absolute height, optionally including the top and bottom margins.
     * @param considerMargins whether margin should be considered or not
     */
    public int getAbsoluteHeight(IUpdatables updateHandler, boolean considerMargins) {
        // With absolute_height 50 and top and bottom margins of 8 each, the result is toPixels(50)
        // plus toPixels(8) twice; with considerMargins false nothing is added.
        return getAbsoluteHeight(updateHandler) + (considerMargins ? (getMarginTop(updateHandler) + getMarginBottom(updateHandler)) : 0);
    }

    /**
     * Absolute width, optionally including the left and right margins.
     * @param considerMargins whether margin should be considered or not
     */
    public int getAbsoluteWidth(IUpdatables updateHandler, boolean considerMargins) {
        // Width counterpart: adds the converted left and right margins only when considerMargins
        // is true.
        return getAbsoluteWidth(updateHandler) + (considerMargins ? (getMarginLeft(updateHandler) + getMarginRight(updateHandler)) : 0);
    }

    public DimensionMode getHeightMode(IUpdatables updateHandler) {
        // An unset height_mode becomes Unknown rather than null, which the switches in both
        // appliers send to the MATCH_PARENT branch.
        return mHeightMode.getOptionalValue(updateHandler) == null ? DimensionMode.Unknown : (DimensionMode)mHeightMode.getOptionalValue(updateHandler);
    }

    public DimensionMode getWidthMode(IUpdatables updateHandler) {
        // An unset width_mode becomes Unknown, so callers can switch on the result without a null
        // check.
        return mWidthMode.getOptionalValue(updateHandler) == null ? DimensionMode.Unknown : (DimensionMode)mWidthMode.getOptionalValue(updateHandler);
    }

    public int getAbsoluteWidth(IUpdatables updateHandler) {
        // The stored Number's intValue is converted to pixels; an absent absolute_width yields 0.
        return mAbsoluteWidth.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mAbsoluteWidth.getOptionalValue(updateHandler)).intValue()) : 0;
    }

    public int getAbsoluteHeight(IUpdatables updateHandler) {
        // Height counterpart: converts absolute_height to pixels, or returns 0 when it is absent.
        return mAbsoluteHeight.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mAbsoluteHeight.getOptionalValue(updateHandler)).intValue()) : 0;
    }

    /**
     * Protected so subclasses can read margins in pixels; each margin getter returns 0 when its
     * property is absent.
     */
    protected int getMarginLeft(IUpdatables updateHandler) {
        return mMarginLeft.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mMarginLeft.getOptionalValue(updateHandler)).intValue()) : 0;
    }
    protected int getMarginRight(IUpdatables updateHandler) {
        return mMarginRight.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mMarginRight.getOptionalValue(updateHandler)).intValue()) : 0;
    }
    protected int getMarginTop(IUpdatables updateHandler) {
        return mMarginTop.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mMarginTop.getOptionalValue(updateHandler)).intValue()) : 0;
    }
    protected int getMarginBottom(IUpdatables updateHandler) {
        return mMarginBottom.getOptionalValue(updateHandler) != null ? DimensionUtils.toPixels(((Number)mMarginBottom.getOptionalValue(updateHandler)).intValue()) : 0;
    }

    /**
     * Applies the same mode mapping as the appliers but returns the param value directly, treating
     * an unset mode as MATCH_PARENT before the switch.
     */
    private int getLayoutWidthParam(IUpdatables updateHandler) {
        if( mWidthMode.getOptionalValue(updateHandler) == null )
            return ViewGroup.LayoutParams.MATCH_PARENT;

        switch((DimensionMode)mWidthMode.getOptionalValue(updateHandler)) {
            case Fixed:
                return cynelia.com.occasio.utils.DimensionUtils.toPixels(((cynelia.com.occasio.io.types.data.individual.Number)mAbsoluteWidth.getOptionalValue(updateHandler)).intValue());
            case Derived:
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            default:
                return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Height counterpart of getLayoutWidthParam, exposed to subclasses: unset or unlisted modes
     * give MATCH_PARENT, Derived gives WRAP_CONTENT, Fixed the converted absolute height.
     */
    protected int getLayoutHeightParam(IUpdatables updateHandler) {
        if( mHeightMode.getOptionalValue(updateHandler) == null )
            return ViewGroup.LayoutParams.MATCH_PARENT;

        switch((DimensionMode)mHeightMode.getOptionalValue(updateHandler)) {
            case Fixed:
                return cynelia.com.occasio.utils.DimensionUtils.toPixels(((cynelia.com.occasio.io.types.data.individual.Number) mAbsoluteHeight.getOptionalValue(updateHandler)).intValue());
            case Derived:
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            default:
                return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Walks up the parent chain recursively, checking the given parent first, and returns the
     * nearest InterfaceView or null once the chain runs out.
     */
    public static InterfaceView getParentInterfaceView(ViewParent viewParent) {

        if( viewParent instanceof  InterfaceView )
            return (InterfaceView)viewParent;

        if( viewParent != null )
            return getParentInterfaceView(viewParent.getParent());

        return null;
    }

    /**
     * Returns the nearest enclosing ScrollView by the same upward walk, or null if no ancestor is
     * one.
     */
    public static ScrollView getParentScrollView(ViewParent viewParent) {

        if( viewParent instanceof  ScrollView )
            return (ScrollView)viewParent;

        if( viewParent != null )
            return getParentScrollView(viewParent.getParent());

        return null;
    }

    /**
     * True only when the parent is a DirectionalLayoutContainerView whose size mode is Derived and
     * whose orientation matches the requested direction; a non-directional parent or a non-Derived
     * size mode always gives false.
     */
    private boolean shouldIgnoreGravity(Parent parent, Direction direction, IUpdatables updateHandler) {

        if( !(parent instanceof DirectionalLayoutContainerView) )
            return false;

        DirectionalLayoutContainerView directionalLayoutContainerView = (DirectionalLayoutContainerView)parent;


        if ( directionalLayoutContainerView.getProperties().getSizeMode(updateHandler) != SizeMode.Derived )
            return false;

        // A direction that does not match the container's orientation breaks out and returns
        // false, so centering is kept on the cross axis.
        switch(direction) {
            case Horizontal:
                if( directionalLayoutContainerView.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Horizontal )
                    return true;
                break;
            case Vertical:
                if( directionalLayoutContainerView.getProperties().getViewOrientation() == DirectionalLayoutContainerViewProperties.Orientation.Vertical )
                    return true;
                break;
        }

        return false;
    }

    /**
     * Builds a gravity from the two anchors, one axis at a time, and consults the parent only for
     * Center anchors.
     */
    protected int getLayoutGravity(Parent parent, IUpdatables updateHandler) {
        int horizontalGravity = Gravity.NO_GRAVITY, verticalGravity = Gravity.NO_GRAVITY;

        // Leading maps to START and Trailing to END; Center becomes CENTER_HORIZONTAL unless the
        // parent is a Derived horizontal directional container, in which case it becomes
        // NO_GRAVITY. An unset anchor leaves NO_GRAVITY.
        if( mHorizontalAnchor.getOptionalValue(updateHandler) != null ) {
            switch ((DimensionAnchor) mHorizontalAnchor.getOptionalValue(updateHandler)) {
                case Leading:
                    horizontalGravity = Gravity.START;
                    break;
                case Trailing:
                    horizontalGravity = Gravity.END;
                    break;
                case Center:
                    horizontalGravity = shouldIgnoreGravity(parent, Direction.Horizontal, updateHandler) ? Gravity.NO_GRAVITY : Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    break;
            }
        }

        // Leading maps to TOP and Trailing to BOTTOM; Center becomes CENTER_VERTICAL unless the
        // parent is a Derived vertical directional container. An unset anchor leaves NO_GRAVITY.
        if( mVerticalAnchor.getOptionalValue(updateHandler) != null ) {
            switch ((DimensionAnchor) mVerticalAnchor.getOptionalValue(updateHandler)) {
                case Leading:
                    verticalGravity = Gravity.TOP;
                    break;
                case Trailing:
                    verticalGravity = Gravity.BOTTOM;
                    break;
                case Center:
                    verticalGravity = shouldIgnoreGravity(parent, Direction.Vertical, updateHandler) ? Gravity.NO_GRAVITY : Gravity.CENTER_VERTICAL;
                    break;
                default:
                    break;
            }
        }


        // Gravity.CENTER equals CENTER_HORIZONTAL combined with CENTER_VERTICAL, so this returns
        // the same value the OR below would.
        if( horizontalGravity == Gravity.CENTER_HORIZONTAL && verticalGravity == Gravity.CENTER_VERTICAL )
            return Gravity.CENTER;


        // NO_GRAVITY is 0, so an unset axis adds nothing; Leading horizontally with Trailing
        // vertically gives START | BOTTOM.
        int result = horizontalGravity | verticalGravity;
        return result;
    }

    @Override
    public final void applyContainer(final Parent viewParent, final FrameLayout container) {

        container.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updateHandler) {
                // A new builder per application, as in initChild, so earlier values do not leak
                // into the container's params.
                Blueprint.Builder layoutBuilder = new Blueprint.Builder();

                switch (getWidthMode(updateHandler)) {
                    case Fixed:
                        // For Fixed width the container is widened by both margins so the inner
                        // view's margins fit inside it: absolute_width 100 with margins 10 and 10
                        // gives toPixels(100) + toPixels(10) + toPixels(10).
                        layoutBuilder.setLayoutWidth(getAbsoluteWidth(updateHandler) + getMarginLeft(updateHandler) + getMarginRight(updateHandler));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                }

                switch (getHeightMode(updateHandler)) {
                    case Fixed:
                        // Fixed height likewise adds top and bottom margins in pixels; Derived and
                        // other modes leave the margins out.
                        layoutBuilder.setLayoutHeight(getAbsoluteHeight(updateHandler) + getMarginTop(updateHandler) + getMarginBottom(updateHandler));
                        break;
                    case Derived:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    default:
                        layoutBuilder.setLayoutHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // Gravity is worked out against viewParent, so shouldIgnoreGravity inspects the
                // container's own parent.
                layoutBuilder.setLayoutGravity(getLayoutGravity(viewParent, updateHandler));

                if( container != null ) {
                    // The container's current params are passed to the blueprint, and its result
                    // replaces them.
                    container.setLayoutParams(layoutBuilder.build().applyToLayoutParams(container.getLayoutParams()));
                }
            }
        });
    }


}
