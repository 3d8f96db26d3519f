/*
 * Subclasses the AndroidX RecyclerView so it can join the Occasio interface-object tree.
 * Construction takes the context from a Parent and wraps that parent in a ParentHelper, which
 * answers the activity, fragment and storyboard getters. Apply calls are forwarded to a private
 * ApplierContainer. Drawing and measuring go through CompatDispatch and ArchitectDispatch with the
 * stored IOccasioCompat and IOccasioArchitect hooks, which stay null until their setters are
 * called.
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

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView implements IOccasioCompatible {
    /**
     * Per-view applier store; the apply overloads forward to it unchanged.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties<?> properties;
    private final ParentHelper parentHelper;
    private IOccasioArchitect iOccasioArchitect;
    private IOccasioCompat iOccasioCompat;

    /**
     * parent must be non-null because its context is read first; the ParentHelper keeps the same
     * parent for later lookups.
     */
    public RecyclerView(Parent parent, IOccasioCompatibleProperties<?> properties) {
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

    @Override
    public android.view.View getAsAndroidView() {
        return this;
    }

    /**
     * Assigns the hook before announcing it, so the dispatch callback can reach this view with its
     * new hook already stored.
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
     * The pre-draw hook runs before RecyclerView's own draw, which includes item decorations and
     * child items.
     */
    @Override
    public void draw(Canvas canvas) {
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    /**
     * Called by the enclosing layout before and after it draws this view; the radii are forwarded
     * unchanged.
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
     * RecyclerView's onDraw is where item decorations draw beneath the items, so the pre and post
     * hooks bracket that pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    /**
     * The architect may replace both specs through a Derivation; on null, the specs from the
     * parent reach RecyclerView's measuring unchanged.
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
     * Each getter from here down delegates to the ParentHelper built from the constructor's
     * parent.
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
     * Returns the properties given at construction, seen through the IObjectProperties supertype.
     */
    @Override
    public IObjectProperties getProperties() {
        return properties;
    }
}
