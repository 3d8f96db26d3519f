/*
 * Text view for the label control that routes its drawing and measuring through optional hooks.
 * Property values arrive through the two apply overloads, which hand single-property and
 * whole-view appliers to the label's own ApplierContainer. Lookups for the interface fragment,
 * activity, modal, push fragment and storyboard are delegated to a ParentHelper built from the
 * parent. setOccasioCompat and setOccasioArchitect store the hooks that CompatDispatch and
 * ArchitectDispatch receive in draw, onDraw, onMeasure and the parent draw callbacks; until those
 * setters run, both fields are null.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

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
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.ArchitectDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.CompatDispatch;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

public class Label extends AppCompatTextView implements IOccasioCompatible
{
    /**
     * Receives each applier passed to either apply overload; every label owns its own container.
     */
    private final ApplierContainer applierContainer = new ApplierContainer();
    private final ParentHelper parentHelper;


    /**
     * Both hook fields start null and change only through their setters, so every dispatch call
     * may receive null.
     */
    private IOccasioArchitect iOccasioArchitect;
    private IOccasioCompat iOccasioCompat;
    private final LabelProperties properties;

    public Label(Parent parent, LabelProperties properties)
    {
        // The text view is built on the parent's Android context.
        super(parent.getContext());

        this.properties = properties;

        parentHelper = new ParentHelper(parent);
    }

    @Override
    public View getAsAndroidView()
    {
        return this;
    }

    @Override
    public <T> void apply(AnyProperty<T> property, SingleApplier<T> applier)
    {
        applierContainer.apply(property, applier);
    }

    @Override
    public void draw(android.graphics.Canvas canvas)
    {
        // The compat hook gets the canvas before super.draw draws the background and content; draw
        // has no post call, unlike onDraw.
        CompatDispatch.preDraw(iOccasioCompat, this, canvas);
        super.draw(canvas);
    }

    @Override
    public InterfaceFragment getInterfaceFragment()
    {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public MainActivity getMainActivity()
    {
        return parentHelper.getMainActivity();
    }

    @Override
    public ModalFragment getModalFragment()
    {
        return parentHelper.getModalFragment();
    }

    @Override
    public IObjectProperties getProperties()
    {
        return properties;
    }

    @Override
    public PushFragment getPushFragment() { return parentHelper.getPushFragment(); }

    @Override
    public StoryboardInterface getStoryboardInterface() { return parentHelper.getStoryboardInterface(); }

    @Override
    public void onDraw(android.graphics.Canvas canvas)
    {
        // The text drawing is wrapped with a pre and a post call to the compat hook, both using
        // the same canvas.
        CompatDispatch.preOnDraw(iOccasioCompat, this, canvas);
        super.onDraw(canvas);
        CompatDispatch.postOnDraw(iOccasioCompat, this, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the architect returns a derivation, its width and height specs replace the ones the
        // parent offered; a null result keeps the parent's specs unchanged.
        final IOccasioArchitect.Derivation architectDerivation = ArchitectDispatch.derive(iOccasioArchitect, this, widthMeasureSpec, heightMeasureSpec);
        if (architectDerivation != null) {
            super.onMeasure(architectDerivation.getViewWidthSpec(), architectDerivation.getViewHeightSpec());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void postDrawFromParent(android.graphics.Canvas canvas, int x, int y, int width, int height)
    {
        // Both parent draw callbacks are only forwarded with the child's bounds; the label draws
        // nothing of its own here.
        CompatDispatch.postDrawFromParent(iOccasioCompat, this, canvas, x, y, width, height);
    }

    @Override
    public void preDrawFromParent(android.graphics.Canvas canvas, int x, int y, int width, int height)
    {
        CompatDispatch.preDrawFromParent(iOccasioCompat, this, canvas, x, y, width, height);
    }

    @Override
    public void setOccasioArchitect(IOccasioArchitect iOccasioArchitect) {
        this.iOccasioArchitect = iOccasioArchitect;
    }

    @Override
    public void setOccasioCompat(IOccasioCompat iOccasioCompat)
    {
        // The field is stored before compatConnected runs, so during that call the label already
        // holds the new hook; calling this again replaces the previous hook.
        this.iOccasioCompat = iOccasioCompat;
        CompatDispatch.compatConnected(iOccasioCompat, this);
    }

    @Override
    public void apply(AbstractApplier applier)
    {
        applierContainer.apply(applier);
    }
}
