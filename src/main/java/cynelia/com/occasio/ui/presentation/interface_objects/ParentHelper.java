/*
 * Implements Parent by forwarding each call to a parent held through a WeakReference, so the
 * helper never keeps that parent alive. Once the parent is collected, every getter returns null
 * except getContext, which falls back to the application context; getResources is derived from
 * getContext.
 */
package cynelia.com.occasio.ui.presentation.interface_objects;

import android.content.Context;
import android.content.res.Resources;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;

import java.lang.ref.WeakReference;

/**
 * A helper that forwards global access to a weakly held parent.
 */
public class ParentHelper implements Parent
{
    /**
     * The referent can be cleared at any time, so each getter reads it once into a local before
     * the null check and the call.
     */
    private final WeakReference<Parent> parent;

    public ParentHelper(Parent parent)
    {
        this.parent = new WeakReference<>(parent);
    }

    @Override
    public final Context getContext()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            final Context context = parent.getContext();

            // The application context is also used when a live parent reports no context.
            if (context != null)
            {
                return context;
            }
        }

        return BaseOccasioApplication.getContext();
    }

    @Override
    public final InterfaceFragment getInterfaceFragment()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            return parent.getInterfaceFragment();
        }

        return null;
    }

    @Override
    public final MainActivity getMainActivity()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            return parent.getMainActivity();
        }

        return null;
    }

    @Override
    public final ModalFragment getModalFragment()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            return parent.getModalFragment();
        }

        return null;
    }

    /**
     * Null once the parent is collected, or if the helper was built with null.
     */
    public Parent getParent()
    {
        return parent.get();
    }

    @Override
    public final PushFragment getPushFragment()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            return parent.getPushFragment();
        }

        return null;
    }

    public final Resources getResources()
    {
        final Context context = getContext();

        // Guards against BaseOccasioApplication.getContext returning null.
        if (context != null)
        {
            return context.getResources();
        }

        return null;
    }

    @Override
    public final StoryboardInterface getStoryboardInterface()
    {
        final Parent parent = getParent();

        if (parent != null)
        {
            return parent.getStoryboardInterface();
        }

        return null;
    }
}
