/*
 * Serves as an Android frame layout that also acts as an IOccasioCompatible object. Fragment,
 * activity and storyboard lookups go through a ParentHelper built from the parent, property
 * applications go to an ApplierContainer, and getProperties returns the object passed in. Children
 * come either from a list of views, with nulls skipped, or from inflating a layout resource.
 * Drawing and measuring pass through an optional IOccasioCompat and IOccasioArchitect set after
 * construction. draw, onDraw and every drawChild call CompatDispatch hooks, and onMeasure lets
 * ArchitectDispatch replace the measure specs.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.widgets;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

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

/**
 * Provides a sub-class of the standard FrameLayout view that is Occasio compatible
 */
public class FrameLayout extends android.widget.FrameLayout implements IOccasioCompatible {

    private final IOccasioCompatibleProperties<?> properties;

    private final ParentHelper parentHelper;

    /**
     * Receives both apply overloads.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();

    /**
     * Stays null until setOccasioCompat is called and is passed to CompatDispatch as is, including
     * while it is null.
     */
    private IOccasioCompat iOccasioCompat;

    /**
     * Stays null until setOccasioArchitect is called, and ArchitectDispatch.derive receives it as
     * is.
     */
    private IOccasioArchitect iOccasioArchitect;

    public FrameLayout(Parent parent, IOccasioCompatibleProperties<?> properties, View... subViews) {
        super(parent.getContext());

        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);

        // Views are added in argument order, so later ones draw on top, and null entries are
        // skipped rather than added.
        for (View view : subViews) {
            if (view == null) {
                continue;
            }

            addView(view);
        }
    }

    public FrameLayout(Parent parent, IOccasioCompatibleProperties<?> properties, @LayoutRes int layoutResId) {
        super(parent.getContext());

        this.properties = properties;
        this.parentHelper = new ParentHelper(parent);

        // With attachToRoot set to true, the inflated hierarchy is added as children of this
        // frame.
        LayoutInflater.from(parent.getContext()).inflate(layoutResId, this, true);
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        // Every lookup goes through the ParentHelper built from the constructor's parent.
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public ModalFragment getModalFragment() {
        return parentHelper.getModalFragment();
    }

    @Override
    public PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Override
    public MainActivity getMainActivity() {
        return parentHelper.getMainActivity();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }

    @Override
    public IObjectProperties getProperties() {
        return properties;
    }

    @Override
    public View getAsAndroidView() {
        return this;
    }

    @Override
    public <T> void apply(AnyProperty<T> property, SingleApplier<T> applier) {
        applierContainer.apply(property, applier);
    }

    @Override
    public void apply(AbstractApplier abstractApplier) {
        applierContainer.apply(abstractApplier);
    }

    @Override
    public void draw(Canvas canvas) {
        // Only a pre-draw hook runs here; the child and onDraw hooks add their own pre and post
        // calls.
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Each child's margins are read so the hooks before and after its drawing can account for
        // the space around it.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        CompatDispatch.preDrawFromParent(child, canvas, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        // The result of the normal child drawing is kept and returned unchanged, with the post
        // hook running in between.
        boolean ret = super.drawChild(canvas, child, drawingTime);
        CompatDispatch.postDrawFromParent(child, canvas, lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        return ret;
    }

    @Override
    public void preDrawFromParent(Canvas canvas, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Takes margins supplied by a containing view and forwards them together with this view's
        // own compat.
        CompatDispatch.preDrawFromParent(iOccasioCompat, this, canvas, marginLeft, marginTop, marginRight, marginBottom);
    }

    @Override
    public void postDrawFromParent(Canvas canvas, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        CompatDispatch.postDrawFromParent(iOccasioCompat, this, canvas, marginLeft, marginTop, marginRight, marginBottom);
    }

    @Override
    public void setOccasioCompat(IOccasioCompat iOccasioCompat) {
        this.iOccasioCompat = iOccasioCompat;
        // The dispatcher is told at once, so a newly set compat can act before the next draw.
        CompatDispatch.compatConnected(iOccasioCompat, this);
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        // Only stored; no relayout is requested, so it takes effect from the next measure pass.
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IOccasioArchitect.Derivation derivation = ArchitectDispatch.derive(this.iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);

        // A null derivation means no override, and the incoming specs are measured unchanged.
        if (derivation != null) {
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Wraps the normal content drawing in pre and post hooks so the compat can draw beneath it
        // and above it.
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

}
