/*
 * Gives the custom image view the same Occasio integration as the other widgets. The constructor
 * takes the Android context from a Parent and keeps a ParentHelper that answers the activity,
 * fragment and storyboard getters. Apply calls go to a private ApplierContainer. Draw, onDraw,
 * per-child drawing and measuring are routed through CompatDispatch and ArchitectDispatch with the
 * currently stored IOccasioCompat and IOccasioArchitect hooks. Because drawChild is overridden,
 * CustomImageView must be a ViewGroup, and this class expects its children to use
 * FrameLayout.LayoutParams.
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

public class OccasioCustomImageView extends CustomImageView implements IOccasioCompatible {
    /**
     * Receives every property applier handed to this view through either apply overload.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties<?> properties;
    private final ParentHelper parentHelper;
    /**
     * Hooks stay null until their setters run; the dispatch helpers receive whatever value is
     * stored.
     */
    private IOccasioCompat iOccasioCompat;
    private IOccasioArchitect iOccasioArchitect;

    /**
     * Reads the context from parent before storing anything, so a null parent fails at once with
     * NullPointerException.
     */
    public OccasioCustomImageView(Parent parent, IOccasioCompatibleProperties<?> properties) {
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
     * The hook is stored before the connection notice, so code reached from compatConnected can
     * already rely on the field.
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
     * Only a pre-draw hook exists here; super.draw then does the background, content and child
     * painting.
     */
    @Override
    public void draw(Canvas canvas) {
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    /**
     * Hook entry points for the enclosing layout; the four radii pass through untouched to
     * CompatDispatch.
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
     * The cast requires each child's layout params to be FrameLayout.LayoutParams or a subclass;
     * any other type throws ClassCastException before drawing. The pre hook sees the child's
     * margins before super.drawChild, and the post hook sees them after it. The boolean from
     * super.drawChild is returned unchanged.
     */
    @Override
    protected boolean drawChild(Canvas canvas, android.view.View child, long drawingTime) {
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) child.getLayoutParams();

        CompatDispatch.preDrawFromParent(child, canvas, layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        boolean result = super.drawChild(canvas, child, drawingTime);

        CompatDispatch.postDrawFromParent(child, canvas, layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        return result;
    }

    /**
     * The pre and post hooks bracket the superclass's content drawing, so one can set up canvas
     * state and the other restore it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    /**
     * When the architect yields a Derivation, its width and height specs replace both incoming
     * specs; a null derivation leaves the parent's specs as given.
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
     * The return type is narrowed to this class, so callers get the concrete view without casting.
     */
    @Override
    public OccasioCustomImageView getAsAndroidView() {
        return this;
    }

    /**
     * All context getters from here on go through the ParentHelper built in the constructor.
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
     * The stored IOccasioCompatibleProperties is returned as its IObjectProperties supertype.
     */
    @Override
    public IObjectProperties getProperties() {
        return properties;
    }
}
