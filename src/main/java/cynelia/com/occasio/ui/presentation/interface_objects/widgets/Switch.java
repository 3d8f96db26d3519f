/*
 * Adapts the platform Switch to the Occasio object model in the same way as the other wrappers in
 * this package. Property appliers go to a private ApplierContainer, and context lookups such as
 * the main activity, the current fragments and the storyboard interface are delegated to a
 * ParentHelper made from the parent. Rendering and sizing are hooked: a compat object set later is
 * consulted by CompatDispatch before draw, around onDraw and around parent-driven drawing, and an
 * architect set later is consulted by ArchitectDispatch in onMeasure. Until those setters are
 * called, both hooks are null and are passed along as null.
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

public class Switch extends android.widget.Switch implements IOccasioCompatible
{
    /**
     * Per-instance container that receives both apply overloads; nothing else in the class reads
     * it.
     */
    private final ApplierContainer applierContainer;
    /**
     * Stored as the given reference and returned by getProperties under the wider
     * IObjectProperties type.
     */
    private final IOccasioCompatibleProperties<?> properties;
    /**
     * Built once from the parent; every context getter below simply asks it.
     */
    private final ParentHelper parentHelper;

    /**
     * Shared by all draw hooks; replaced only through setOccasioCompat.
     */
    private IOccasioCompat iOccasioCompat;
    private IOccasioArchitect iOccasioArchitect;

    public Switch(Parent parent, IOccasioCompatibleProperties<?> objectProperties) {
        // The parent supplies the context, so it must be non-null when the switch is built.
        super(parent.getContext());

        this.applierContainer = new ApplierContainer();

        this.properties = objectProperties;

        this.parentHelper = new ParentHelper(parent);
    }

    @Override
    public <T> void apply(AnyProperty<T> anyProperty, SingleApplier<T> singleApplier)
    {
        applierContainer.apply(anyProperty, singleApplier);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Only a pre hook is run here; the post hook around painting is the one in onDraw, which
        // super.draw reaches later in the same call.
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public MainActivity getMainActivity() {
        return parentHelper.getMainActivity();
    }

    @Override
    public ModalFragment getModalFragment() {
        return parentHelper.getModalFragment();
    }

    @Override
    public IObjectProperties getProperties()
    {
        return properties;
    }

    @Override
    public PushFragment getPushFragment() {
        return parentHelper.getPushFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return parentHelper.getStoryboardInterface();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Pre and post calls bracket the switch's own painting of thumb and track, in that order.
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IOccasioArchitect.Derivation derivation = ArchitectDispatch.derive(this.iOccasioArchitect,
                this, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // When the architect yields a derivation, its width and height specs are used together;
        // otherwise the incoming specs go to super untouched.
        if (derivation != null) {
            // super.onMeasure runs in both branches, so the measured dimension is always set, as
            // Android requires.
            super.onMeasure(derivation.getViewWidthSpec(), derivation.getViewHeightSpec());
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    @Override
    public void postDrawFromParent(Canvas canvas, int containerMarginLeft, int containerMarginTop, int containerMarginRight, int containerMarginBottom) {
        CompatDispatch.postDrawFromParent(this.iOccasioCompat, this, canvas, containerMarginLeft, containerMarginTop, containerMarginRight, containerMarginBottom);
    }

    @Override
    public void preDrawFromParent(Canvas canvas, int containerMarginLeft, int containerMarginTop, int containerMarginRight, int containerMarginBottom) {
        // Called by the containing layout before it draws this child, passing the child's margins
        // on to CompatDispatch with this switch's compat.
        CompatDispatch.preDrawFromParent(this.iOccasioCompat, this, canvas, containerMarginLeft, containerMarginTop, containerMarginRight, containerMarginBottom);
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect architect)
    {
        // Stored only; it is read on the next onMeasure, so the new architect takes effect from
        // then on.
        this.iOccasioArchitect = architect;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat compat)
    {
        // Assigning first means compatConnected and anything it triggers see the new compat, not
        // the previous one.
        this.iOccasioCompat = compat;
        CompatDispatch.compatConnected(compat, this);
    }

    @Override
    public void apply(AbstractApplier applier)
    {
        applierContainer.apply(applier);
    }

    @Override
    public android.view.View getAsAndroidView() {
        // The switch is itself the Android view, so it returns itself.
        return this;
    }
}
