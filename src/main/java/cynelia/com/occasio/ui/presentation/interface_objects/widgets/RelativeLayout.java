/*
 * Adapts Android's RelativeLayout to the Occasio interface-object tree. A Parent supplies the
 * context and a ParentHelper, which the activity, fragment and storyboard getters use. Property
 * appliers are handed to a private ApplierContainer. The stored IOccasioCompat hook is called
 * through CompatDispatch around drawing this view and each child, and the IOccasioArchitect hook
 * can swap the measure specs through ArchitectDispatch. Both hooks begin as null and are set after
 * construction.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.ParentHelper;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

public class RelativeLayout extends android.widget.RelativeLayout implements IOccasioCompatible {
    /**
     * Target of both apply overloads; nothing else here reads it.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties<?> properties;
    private final ParentHelper parentHelper;
    private IOccasioArchitect iOccasioArchitect;
    private IOccasioCompat iOccasioCompat;

    /**
     * A null parent throws NullPointerException while its context is read, before any field is
     * set.
     */
    public RelativeLayout(Parent parent, IOccasioCompatibleProperties<?> properties) {
        super(parent.getContext());
        this.properties = properties;
        parentHelper = new ParentHelper(parent);
    }

    @Override
    public void apply(AbstractApplier applier) {
        applierContainer.apply(applier);
    }

    @Override
    public <T> void apply(AnyProperty<T> property, SingleApplier<T> applier) {
        applierContainer.apply(property, applier);
    }

    /**
     * The return type is narrowed to RelativeLayout, so callers need no cast to use the concrete
     * view.
     */
    @Override
    public RelativeLayout getAsAndroidView() {
        return this;
    }

    /**
     * Stores, then notifies, so compatConnected observes the field already set to the new hook.
     */
    @Override
    public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat;
        CompatDispatch.compatConnected(iOccasioCompat, this);
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        this.iOccasioArchitect = iOccasioArchitect;
    }

    /**
     * The pre hook runs before super.draw paints the background, content and children.
     */
    @Override
    public void draw(Canvas canvas) {
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    /**
     * Entry points for an enclosing layout's per-child hooks; this view forwards the radii to its
     * own hook.
     */
    @Override
    public void preDrawFromParent(Canvas canvas, int leftBackgroundRadius, int rightBackgroundRadius, int topBackgroundRadius, int bottomBackgroundRadius) {
        CompatDispatch.preDrawFromParent(iOccasioCompat, this, canvas, leftBackgroundRadius, rightBackgroundRadius, topBackgroundRadius, bottomBackgroundRadius);
    }

    @Override
    public void postDrawFromParent(Canvas canvas, int leftBackgroundRadius, int rightBackgroundRadius, int topBackgroundRadius, int bottomBackgroundRadius) {
        CompatDispatch.postDrawFromParent(iOccasioCompat, this, canvas, leftBackgroundRadius, rightBackgroundRadius, topBackgroundRadius, bottomBackgroundRadius);
    }

    /**
     * Each child must use RelativeLayout.LayoutParams, or the cast throws ClassCastException. Its
     * four margins go to the hook before and after super.drawChild, whose result is returned once
     * the post hook has finished.
     */
    @Override
    protected boolean drawChild(Canvas canvas, android.view.View child, long drawingTime) {
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

        CompatDispatch.preDrawFromParent(child, canvas, layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        boolean result = super.drawChild(canvas, child, drawingTime);

        CompatDispatch.postDrawFromParent(child, canvas, layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        return result;
    }


    /**
     * The hooks bracket the superclass content draw. Android skips this method for a ViewGroup
     * marked will-not-draw, for example one with no background.
     */
    @Override
    public void onDraw(Canvas canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    /**
     * A non-null Derivation replaces both specs before RelativeLayout arranges its children; null
     * keeps the specs from the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IOccasioArchitect.Derivation derivation = ArchitectDispatch.derive(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
        if (derivation != null) {
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * These getters all delegate to the ParentHelper built in the constructor.
     */
    @Override
    public MainActivity getMainActivity() {
        return parentHelper.getMainActivity();
    }

    @Override
    public PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Override
    public ModalFragment getModalFragment() {
        return parentHelper.getModalFragment();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }

    /**
     * Returns the constructor's properties object as an IObjectProperties.
     */
    @Override
    public IObjectProperties getProperties() {
        return properties;
    }
}
