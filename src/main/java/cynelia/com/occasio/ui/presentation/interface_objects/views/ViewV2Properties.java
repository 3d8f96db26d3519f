/*
 * Turns one layout element's definition into Android views. A subclass supplies a child view,
 * which is wrapped in a FrameLayout container. Appliers bound to the child, or to the container
 * when there is no child, copy property values onto the views: mask, shadow, stroke, background,
 * visibility and accessibility label. Each property is built in the constructor from a named key
 * in the definition. The appliers read them through getOptionalValue with the IUpdatables they
 * receive, so every property may be absent and every read is null-checked.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.MaskMode;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CornerRadiusMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.EllipseMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.Mask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.OccasioCompat;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.StadiumMask;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.shadow.Shadow;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.stroke.Stroke;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import drawable.ResourcesBitmapDrawable;

/**
 * An IObjectProperties that is itself a layout for other elements
 */
public abstract class ViewV2Properties<Child extends View & IOccasioCompatible> extends IOccasioCompatibleProperties<FrameLayout> {
    /**
     * Each property reads one key from the definition's property map, resolved against the parent
     * scope container. The creator passed to it fixes the type that the appliers later cast the
     * value to.
     */
    private final Property mBackgroundColorProperty;
    private final Property mBackgroundImageProperty;
    private final Property mBackgroundBlur;
    /**
     * Chooses which Mask compat builds. A missing value means the view gets no mask.
     */
    public final Property mMaskMode;
    /**
     * The four corner radii are only read when the mask mode is CornerRadius. nullCheckedFloat
     * converts them to pixels, and a missing corner counts as 0.
     */
    private final Property mTopLeadingCornerRadius;
    private final Property mTopTrailingCornerRadius;
    private final Property mBottomLeadingCornerRadius;
    private final Property mBottomTrailingCornerRadius;
    /**
     * The shadow colour alone decides whether a shadow exists. The offsets and radius only refine
     * it and default to 0 when absent.
     */
    private final Property mShadowColour;
    private final Property mShadowHorizontalOffset;
    private final Property mShadowVerticalOffset;
    private final Property mShadowRadius;
    /**
     * Like the shadow, a stroke exists only when its colour is set. The stroke position is read
     * separately and is passed on even without a colour.
     */
    private final Property mStrokeColor;
    private final Property mStrokeWidth;
    private final Property mStrokeOffset;
    private final Property mStrokePosition;
    private final Property mAccessibilityLabel;

    public ViewV2Properties(ViewObjectDefinition definition, VariableScopeContainer parentScopeContainer, IObjectProperties parent) {
        super(definition, parentScopeContainer, parent);

        // Every property shares the same scope container and property map. Only the key string and
        // the value type differ, and the key must match the one used in the definition.
        mBackgroundColorProperty = new Property(parentScopeContainer, Colour.CREATOR, definition.getProperties(), "background_color");
        mBackgroundImageProperty = new Property(parentScopeContainer, ImageDataType.CREATOR, definition.getProperties(), "background_image");
        mBackgroundBlur = new Property(parentScopeContainer, Bool.CREATOR, definition.getProperties(), "background_blur");
        mMaskMode = new Property(parentScopeContainer, MaskMode.CREATOR, definition.getProperties(), "mask_mode");
        mTopLeadingCornerRadius = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "top_leading_corner_radius");
        mTopTrailingCornerRadius = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "top_trailing_corner_radius");
        mBottomLeadingCornerRadius = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "bottom_leading_corner_radius");
        mBottomTrailingCornerRadius = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "bottom_trailing_corner_radius");
        mShadowColour = new Property(parentScopeContainer, Colour.CREATOR, definition.getProperties(), "shadow_color");
        mShadowHorizontalOffset = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "shadow_horizontal_offset");
        mShadowVerticalOffset = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "shadow_vertical_offset");
        mShadowRadius = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "shadow_radius");
        mStrokeColor = new Property(parentScopeContainer, Colour.CREATOR, definition.getProperties(), "stroke_color");
        mStrokeWidth = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "stroke_width");
        mStrokeOffset = new Property(parentScopeContainer, Number.CREATOR, definition.getProperties(), "stroke_offset");
        mStrokePosition = new Property(parentScopeContainer, Enumeration.CREATOR, definition.getProperties(), "stroke_position");
        mAccessibilityLabel = new Property(parentScopeContainer, Text.CREATOR, definition.getProperties(), "accessibility_label");

        // Lists every property field built above in declaration order, so a new property field
        // belongs both here and in the constructor.
        register(mBackgroundColorProperty, mBackgroundImageProperty, mBackgroundBlur, mMaskMode,
                mTopLeadingCornerRadius, mTopTrailingCornerRadius, mBottomLeadingCornerRadius, mBottomTrailingCornerRadius,
                mShadowColour, mShadowHorizontalOffset, mShadowVerticalOffset, mShadowRadius,
                mStrokeColor, mStrokeWidth, mStrokeOffset, mStrokePosition,
                mAccessibilityLabel);
    }

    /**
     * Binds one applier to v. Each time it runs, it rebuilds the mask, shadow and stroke from the
     * current values and sets a new OccasioCompat on v.
     */
    private void compat(final IOccasioCompatible v) {
        v.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer context, IUpdatables updatables) {
                Mask mask;
                MaskMode maskMode = (MaskMode) mMaskMode.getOptionalValue(updatables);

                // getParent() is dereferenced without a check, so v must already have a parent
                // whenever this applier runs.
                v.getAsAndroidView().requestLayout();
                v.getAsAndroidView().getParent().requestLayout();

                // A null mode and any mode other than the three handled cases both give no mask.
                // Example: CornerRadius with only the top leading radius set to 8 gives
                // CornerRadiusMask(toPixels(8), 0, 0, 0).
                if (maskMode != null) {
                    switch (maskMode) {
                        case CornerRadius:
                            mask = new CornerRadiusMask(nullCheckedFloat(mTopLeadingCornerRadius, updatables),
                                    nullCheckedFloat(mTopTrailingCornerRadius, updatables),
                                    nullCheckedFloat(mBottomLeadingCornerRadius, updatables),
                                    nullCheckedFloat(mBottomTrailingCornerRadius, updatables));
                            break;
                        case Ellipse:
                            mask = new EllipseMask();
                            break;
                        case Stadium:
                            mask = new StadiumMask();
                            break;
                        default:
                            mask = null;
                    }
                } else {
                    mask = null;
                }

                Shadow shadow;
                // Unlike the corner radii, the shadow numbers are truncated with intValue and are
                // not converted to pixels. Example: a colour with radius 4.7 and no offsets gives
                // Shadow(0, 0, 4, argb).
                Colour shadowColour = (Colour) mShadowColour.getOptionalValue(updatables);

                if (shadowColour != null) {
                    int shadowArgb = shadowColour.getArgb();

                    int shadowX = mShadowHorizontalOffset.getOptionalValue(updatables) != null ? ((Number) mShadowHorizontalOffset.getOptionalValue(updatables)).intValue() : 0;
                    int shadowY = mShadowVerticalOffset.getOptionalValue(updatables) != null ? ((Number) mShadowVerticalOffset.getOptionalValue(updatables)).intValue() : 0;
                    int shadowRadius = mShadowRadius.getOptionalValue(updatables) != null ? ((Number) mShadowRadius.getOptionalValue(updatables)).intValue() : 0;

                    shadow = new Shadow(shadowX, shadowY, shadowRadius, shadowArgb);
                } else {
                    shadow = null;
                }

                Stroke stroke;
                Colour strokeColour = (Colour) mStrokeColor.getOptionalValue(updatables);
                // The position text is taken from the Enumeration, or null when unset, whether or
                // not a stroke colour exists.
                String strokePosition = mStrokePosition.getOptionalValue(updatables) != null ? ((Enumeration) mStrokePosition.getOptionalValue(updatables)).getText() : null;

                if (strokeColour != null) {
                    int argb = strokeColour.getArgb();
                    // Width and offset are truncated to int, default to 0, and are used as given
                    // without pixel conversion.
                    int width = mStrokeWidth.getOptionalValue(updatables) != null ? ((Number) mStrokeWidth.getOptionalValue(updatables)).intValue() : 0;
                    int offset = mStrokeOffset.getOptionalValue(updatables) != null ? ((Number) mStrokeOffset.getOptionalValue(updatables)).intValue() : 0;

                    stroke = new Stroke(argb, width, offset);
                } else {
                    stroke = null;
                }

                // The mask, shadow and stroke may each be null independently, and OccasioCompat
                // receives all three together with the position text.
                v.setOccasioCompat(new OccasioCompat(mask, shadow, stroke, strokePosition));
            }
        });
    }

    /**
     * May return null, in which case init uses the container as the target for the compat,
     * background and accessibility appliers.
     */
    public abstract Child initChild(Parent parent);

    /**
     * Called once the container already holds the child and before any applier is bound, so
     * subclasses can configure the wrapper first.
     */
    public abstract void applyContainer(Parent parent, FrameLayout containerLayout);

    /**
     * The child must exist before the container, because the container is constructed around it.
     * The compat, background and accessibility appliers attach to the child when there is one,
     * while visibility always attaches to the container, which init returns.
     */
    @Override
    public final FrameLayout init(final Parent parent) {
        final Child child = initChild(parent);
        final FrameLayout container = new FrameLayout(parent, this, new View[]{child});
        applyContainer(parent, container);

        // Both names point to the same object, typed once as IOccasioCompatible for apply and once
        // as View for the Android setters.
        final IOccasioCompatible compatible = child != null ? child : container;
        final View nonNullContentView = child != null ? child : container;

        //v1 compat
        compat(compatible);

        //background
        compatible.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer context, IUpdatables updatables) {
                // A background image takes precedence over the colour. When both are set, the
                // colour becomes a DST_OVER colour filter, so the image stays on top and the
                // colour shows through its transparent parts.
                if (mBackgroundImageProperty.getOptionalValue(updatables) != null) {
                    ((ImageDataType) mBackgroundImageProperty.getOptionalValue(updatables)).resolve(updatables).load(null, parent.getContext().getResources(), new Request.RequestCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable response) {
                            if (response != null && mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                                response.setColorFilter(((Colour) mBackgroundColorProperty.getOptionalValue(updatables)).getArgb(), PorterDuff.Mode.DST_OVER);
                            }
                            // A BitmapDrawable is wrapped in a ResourcesBitmapDrawable built with
                            // the view's resources. Any other result, including null, is set
                            // directly, and a null result clears the background.
                            if (!(response instanceof BitmapDrawable)) {
                                nonNullContentView.setBackground(response);
                            } else {
                                nonNullContentView.setBackground(new ResourcesBitmapDrawable(nonNullContentView.getResources(), (BitmapDrawable) response));
                            }
                        }

                        // Failure and cancellation leave whatever background the view already had.
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        protected void onCancelled() {

                        }
                    }, null);
                } else if (mBackgroundColorProperty.getOptionalValue(updatables) != null) {
                    // Reached only when no image is set, and the colour is applied as a plain
                    // background colour.
                    nonNullContentView.setBackgroundColor(((Colour) mBackgroundColorProperty.getOptionalValue(updatables)).getArgb());
                }
            }
        });

        //visible
        container.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer context, IUpdatables updatables) {
                // A missing visible property counts as visible.
                boolean objectVisible = Property.isTrueOrMissing(getVisible(), updatables);

                // Any state other than VISIBLE, including INVISIBLE, counts as hidden here. An
                // INVISIBLE container is therefore made VISIBLE when the element should show.
                boolean currentVisible = container.getVisibility() == View.VISIBLE;

                if (objectVisible == currentVisible) {
                    // Nothing to do
                    return;
                }

                // Reached only when the two flags differ, so flipping the current state yields the
                // wanted one. Hiding uses GONE, so the hidden element takes no layout space.
                if (!currentVisible) {
                    container.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });

        //accessibility
        compatible.apply((context, updatables) -> {
            Text nullableAccessibilityText = (Text) mAccessibilityLabel.getOptionalValue(updatables);

            // An absent label leaves the existing content description unchanged rather than
            // clearing it.
            if (nullableAccessibilityText != null) {
                nonNullContentView.setContentDescription(nullableAccessibilityText.getText());
            }
        });

        return container;
    }

    /**
     * Reads an optional Number property as a pixel float through DimensionUtils.toPixels. A
     * missing value returns 0 directly, without conversion.
     */
    static float nullCheckedFloat(Property property, IUpdatables updatables) {
        Number number = (Number) property.getOptionalValue(updatables);

        if (number != null) {
            return DimensionUtils.toPixels(((Number) number).floatValue());
        } else {
            return 0;
        }
    }

    public enum Direction {
        Horizontal, Vertical
    }
}
