/*
 * Wraps Android's LinearLayout so it can sit in the Occasio interface-object tree. It is built
 * from a Parent and answers the activity, fragment and storyboard getters through a ParentHelper
 * made from that parent. Drawing and measuring pass through two pluggable hooks held in fields: an
 * IOccasioCompat for paint callbacks and an IOccasioArchitect for measure specs, each reached
 * through a static dispatch helper. Property updates go to a per-view ApplierContainer. The hooks
 * are set only after construction, so any draw or measure that runs earlier hands the dispatchers
 * the initial null values.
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

public class LinearLayout extends android.widget.LinearLayout implements IOccasioCompatible {
    /**
     * Per-view store that receives both apply overloads; no other method in this class reads it.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final IOccasioCompatibleProperties<?> properties;
    private final ParentHelper parentHelper;
    /**
     * Both hooks start null and change only through the two setters; each draw and measure passes
     * their current values to the dispatch helpers as they are.
     */
    private IOccasioArchitect iOccasioArchitect;
    private IOccasioCompat iOccasioCompat;

    /**
     * parent must be non-null, because its context is read first; it is also kept in the
     * ParentHelper behind every context getter.
     */
    public LinearLayout(Parent parent, IOccasioCompatibleProperties<?> properties) {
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
     * The field is assigned before CompatDispatch is notified, so it already holds the new hook
     * when the connection callback sees this view.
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
     * The pre-draw hook runs before super.draw, so it acts before Android paints the background,
     * calls onDraw and draws the children.
     */
    @Override
    public void draw(Canvas canvas) {
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    /**
     * An enclosing layout calls this around drawing this view, and the four values are forwarded
     * unchanged to this view's own hook.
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
     * Brackets each child's draw with the parent-side hooks and passes the child's four margins.
     * Every child must carry LinearLayout.LayoutParams, or the cast throws ClassCastException. The
     * result of super.drawChild is held until the post hook has run and is then returned, so the
     * framework still learns whether the child asked to be redrawn.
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
     * Wraps the view's own content drawing in pre and post hooks. For a ViewGroup, Android calls
     * this only when the view is not marked will-not-draw, for example when it has a background.
     */
    @Override
    public void onDraw(Canvas canvas) {
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    /**
     * Lets the architect rewrite the incoming specs. A non-null Derivation supplies both
     * replacement specs, and null falls back to the parent's specs unchanged. In both cases
     * LinearLayout does the actual child measuring.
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
     * Exposes the helper itself to callers that need more than the getters below.
     */
    public ParentHelper getParentHelper() {
        return parentHelper;
    }

    /**
     * This getter and the four after it delegate to the ParentHelper built in the constructor.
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
     * Returns the object given at construction, typed as IObjectProperties.
     */
    @Override
    public IObjectProperties getProperties() {
        return properties;
    }
}
