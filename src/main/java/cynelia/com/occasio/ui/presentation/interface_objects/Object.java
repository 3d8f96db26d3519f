/*
 * Concrete IObject that pairs a properties instance with a ParentHelper. Every Parent accessor
 * forwards to the helper, which holds the parent weakly, so these may return null once the parent
 * is gone; getContext falls back to the application context instead.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;

import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

/**
 * The basics for a {@link IObject}, which are that it is created out of a set of {@link IObjectProperties}, and has a parent
 */
public class Object implements IObject
{
    /**
     * Holds the parent only weakly and supplies the fallbacks described above.
     */
    private final ParentHelper parentHelper;
    private final IObjectProperties<?> properties;

    public Object(Parent parent, IObjectProperties<?> properties)
    {
        this.parentHelper = new ParentHelper(parent);
        this.properties = properties;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static Object create(Parent parent, IObjectProperties<?> objectProperties)
    {
        return new Object(parent, objectProperties);
    }

    @Override
    public final Context getContext()
    {
        return parentHelper.getContext();
    }

    @Override
    public final InterfaceFragment getInterfaceFragment()
    {
        return parentHelper.getInterfaceFragment();
    }

    @Override
    public final MainActivity getMainActivity()
    {
        return parentHelper.getMainActivity();
    }

    @Override
    public final ModalFragment getModalFragment()
    {
        return parentHelper.getModalFragment();
    }

    /**
     * Null after the parent has been garbage collected.
     */
    public final Parent getParent()
    {
        return parentHelper.getParent();
    }

    @Override
    public IObjectProperties<?> getProperties()
    {
        return properties;
    }

    @Override
    public final PushFragment getPushFragment()
    {
        return parentHelper.getPushFragment();
    }

    @Override
    public final StoryboardInterface getStoryboardInterface()
    {
        return parentHelper.getStoryboardInterface();
    }
}
