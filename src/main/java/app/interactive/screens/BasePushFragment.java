/*
 * Base for fragments hosted inside a PushFragment parent. createArguments packs a tag, a
 * storyboard interface id and parcelled SegueConnections into the arguments Bundle, and three
 * loaders later read them back as the tag, the StoryboardInterface found in the application
 * storyboard, and a VariableScopeContainer built from the connections. A back press goes first to
 * the subclass through consumeBackPress and is then reported to PushListenerRegistry, while the
 * readiness and busy checks ask the parent.
 */
package app.interactive.screens;

import android.os.Bundle;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import actions.push.PushListenerRegistry;

public abstract class BasePushFragment extends DelegateFragment {
    /**
     * Each loader's getInstanceOf reads getArguments(), so the Bundle from createArguments must be
     * attached before any getter or handleBackPress runs.
     */
    private final LazyLoader tagLoader = new LazyLoader() {
        @Override
        protected String getInstanceOf() {
            return BasePushFragment.this.getArguments().getString("BASE_FRAGMENT_ARGUMENT_TAG");
        }
    };
    private final LazyLoader storyboardInterfaceLoader = new LazyLoader() {
        @Override
        protected StoryboardInterface getInstanceOf() {
            return BaseOccasioApplication.getStoryboard().findStoryboardInterface(BasePushFragment.this.getArguments().getInt("BASE_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID"));
        }
    };
    private final LazyLoader variableScopeLoader = new LazyLoader() {
        @Override
        protected VariableScopeContainer getInstanceOf() {
            return ((SegueConnections) BasePushFragment.this.getArguments().getParcelable("BASE_FRAGMENT_ARGUMENT_CONNECTIONS")).createScopeContainer();
        }
    };

    /**
     * Starts from DelegateFragment's own argument Bundle and adds four keys, three of which the
     * loaders read back: tag, interface id and connections.
     */
    protected static Bundle createArguments(String tag, int interfaceId, String pushFragmentTag, SegueConnections segueConnections) {
        Bundle arguments = DelegateFragment.createArguments();
        arguments.putString("BASE_FRAGMENT_ARGUMENT_TAG", tag);
        arguments.putInt("BASE_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID", interfaceId);
        arguments.putParcelable("BASE_FRAGMENT_ARGUMENT_CONNECTIONS", segueConnections);
        arguments.putString("BASE_FRAGMENT_ARGUMENT_PUSH_FRAGMENT_TAG", pushFragmentTag);
        return arguments;
    }

    public final PushFragment getPushFragment() {
        // Casts the parent fragment, so a parent that is not a PushFragment throws
        // ClassCastException here.
        return (PushFragment) getParentFragment();
    }

    public StoryboardInterface getStoryboardInterface() {
        return (StoryboardInterface) this.storyboardInterfaceLoader.get();
    }

    public boolean isPushFragmentReady() {
        return getPushFragment().canHandleBack();
    }

    protected abstract boolean consumeBackPress();

    public VariableScopeContainer getVariableScope() {
        return (VariableScopeContainer) this.variableScopeLoader.get();
    }

    public boolean handleBackPress() {
        // The registry is notified whether or not the subclass consumed the press, and only after
        // consumeBackPress has run.
        boolean consumed = consumeBackPress();
        PushListenerRegistry.INSTANCE.notifyListener(getPushFragment(), (String) this.tagLoader.get());
        return consumed;
    }

    public abstract void onPushReady();

    public boolean isPushFragmentBusy() {
        return !getPushFragment().isModalIdle();
    }
}
