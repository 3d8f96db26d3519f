/*
 * Hosts a stack of storyboard screens inside a child container, and pushes and pops them through
 * operations routed by the fragment's tag. A process-wide registry maps each tag to one of two
 * actions. One is a queue, used before attachment and after onSaveInstanceState or onDestroy. The
 * other runs operations directly on the attached fragment. So the static popAll and popToTag work
 * whether or not the fragment is live. onViewCreated and onResume attach the fragment and flush
 * queued operations in order. The first view creation also pushes the root screen, without a
 * back-stack entry, from the arguments bundle. Successful pops report the removed entry names to
 * PushListenerRegistry.
 */
package cynelia.com.occasio.ui;

import tracing.Trace;
import tracing.TraceType;
import tracing.Tracing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import actions.push.PushListenerRegistry;
import app.interactive.screens.BasePushFragment;
import app.tabs.TabGroupFragment;

public class PushFragment extends Fragment implements Parent {

    // Per tag: queues operations while the fragment is detached, runs them directly once attached
    private static class SegueRegistry {
        /**
         * Holds one action per tag, either queued or attached. Each attach or detach replaces the
         * entry for that tag.
         */
        private final Map actionsByTag = new HashMap();
        private static SegueRegistry instance = null;

        /**
         * Runs with the new AttachedAction before any queued operations are flushed. This lets the
         * first-run root push reach the container ahead of them.
         */
        private interface AttachCallback {
            void onAttached(FragmentAction.AttachedAction attachedAction);
        }

        static void attachFragment(SegueRegistry registry, String tag, PushFragment fragment, AttachCallback callback) {
            registry.attachAndFlush(tag, fragment, callback);
        }

        static void detachFragment(SegueRegistry registry, String tag) {
            registry.markDetached(tag);
        }

        /**
         * perform returns whether it had an effect. Only tryPop reads that result; both
         * FragmentAction kinds ignore it.
         */
        private interface FragmentOperation {
            boolean perform(PushFragment fragment);

            static abstract class PopOperation implements FragmentOperation {

                protected abstract boolean shouldContinue(String fragmentName);

                protected abstract boolean finish(PushFragment fragment);

                /**
                 * Walks the child back stack from the top down, recording each entry name. It
                 * stops after the first entry for which shouldContinue is false, and that entry is
                 * recorded too. Only when finish reports success are the recorded names passed to
                 * PushListenerRegistry. Example: with names [a, b, c] and c on top, PopToTag("b")
                 * records c, then b, and stops.
                 */
                @Override
                public final boolean perform(PushFragment fragment) {
                    List<String> stackEntries = new ArrayList<>();
                    int backStackEntryCount = fragment.getChildFragmentManager().getBackStackEntryCount();
                    // Index count-1 is the top of the stack, so the walk runs from newest to
                    // oldest. On an empty stack it records nothing.
                    for (int index = backStackEntryCount - 1; index >= 0; index--) {
                        FragmentManager.BackStackEntry backStackEntry = fragment.getChildFragmentManager().getBackStackEntryAt(index);
                        String candidateTag = backStackEntry.getName();
                        stackEntries.add(candidateTag);
                        if (!shouldContinue(candidateTag)) {
                            break;
                        }
                    }
                    if (finish(fragment)) {
                        for (String tag : stackEntries) {
                            PushListenerRegistry.INSTANCE.notifyListener(fragment, tag);
                        }
                        return true;
                    }
                    return false;
                }

                public static class PopToTag extends PopOperation {

                    /**
                     * ShowInterface uses one string for both the fragment tag and the back-stack
                     * name, so this value matches both.
                     */
                    private final String tag;
                    private PopToTag(String tag) {
                        this.tag = tag;
                    }

                    @Override
                    protected boolean shouldContinue(String fragmentTag) {
                        // Keeps walking until the target name is reached. The target entry itself
                        // ends up recorded.
                        return !fragmentTag.equals(tag);
                    }

                    @Override
                    protected boolean finish(PushFragment fragment) {
                        // Returns true only when something was popped, so the recorded names are
                        // notified only then.
                        Fragment fragmentToPopTo = fragment.getChildFragmentManager().findFragmentByTag(tag);
                        if (fragmentToPopTo != null) {
                            // POP_BACK_STACK_INCLUSIVE also pops the named entry. In the [a, b, c]
                            // example, both c and b are removed and a stays on top.
                            return fragment.getChildFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        return false;
                    }
                }

                public static class PopOne extends PopOperation {

                    @Override
                    protected boolean shouldContinue(String fragmentTag) {
                        // Stops after the first entry, so only the top entry's name is recorded
                        // and reported.
                        return false;
                    }

                    @Override
                    protected boolean finish(PushFragment fragment) {
                        try {
                            // If there is something, pop it. Otherwise, return false, which
                            // means nothing was popped.
                            return fragment.getChildFragmentManager().popBackStackImmediate();
                        } catch (IllegalStateException e) {
                            Logger.printExceptionToConsole(TAG, e);
                        }
                        return false;
                    }
                }

                public static class PopAll extends PopOperation {

                    @Override
                    protected boolean shouldContinue(String fragmentTag) {
                        // Never stops, so every back-stack name is recorded. finish returns true,
                        // so all of those names are reported.
                        return true;
                    }

                    @Override
                    protected boolean finish(PushFragment fragment) {
                        // Repeats until popBackStackImmediate returns false. An IllegalStateException ends the loop
                        // and is logged, and onPushReady still runs afterwards.
                        try { while (fragment.getChildFragmentManager().popBackStackImmediate()) {} }
                        catch (IllegalStateException e) {
                            Logger.printExceptionToConsole(TAG, e);
                        }
                        // The remaining container fragment is the one added without a back-stack
                        // entry, such as the first-run root. It is told the push is ready even
                        // when popping threw.
                        pushedFragmentOf(fragment).onPushReady();
                        return true;
                    }
                }

            }

            static class ShowInterface implements FragmentOperation {


                private final String tag;
                private final int storyboardInterfaceId;
                private final SegueConnections connections;
                private final boolean addToBackStack;

                private ShowInterface(String tag, int storyboardInterfaceId, SegueConnections connections, boolean addToBackStack) {
                    this.tag = tag;
                    this.storyboardInterfaceId = storyboardInterfaceId;
                    this.connections = connections;
                    this.addToBackStack = addToBackStack;
                }

                @Override
                public boolean perform(PushFragment fragment) {
                    // Looks up the interface by its stored id, and records that id as a breadcrumb
                    // before creating the screen.
                    StoryboardInterface storyboardInterface = BaseOccasioApplication.getStoryboard().findStoryboardInterface(storyboardInterfaceId);
                    HashMap<String, Object> data = new HashMap<>();

                    data.put("id", String.valueOf(storyboardInterface.getId()));
                    Logger.leaveBreadcrumb("StoryboardInterfaceId", data);

                    // Here we set the allow missing interfaces flag.
                    BaseOccasioApplication.getContext().allowMissingStoryboardInterfaces();
                    // The new screen gets its own generated tag, this PushFragment's tag and the
                    // connections.
                    BasePushFragment newFragment = storyboardInterface.createFragment(tag, (String) tagOf(fragment).get(), connections);

                    FragmentTransaction newTransaction = fragment.getChildFragmentManager().beginTransaction()
                        .replace(IdResources.push_container, newFragment, tag);
                    if (addToBackStack) {
                        newTransaction.addToBackStack(tag);
                    }
                    // commitAllowingStateLoss does not throw when the manager's state is already
                    // saved. The transaction is applied asynchronously.
                    newTransaction.commitAllowingStateLoss();
                    return true;
                }
            }
        }

        private interface FragmentAction {

            void run(FragmentOperation operation);

            static class DeferredAction implements FragmentAction {

                /**
                 * Queued operations, kept in arrival order.
                 */
                private final List actions = new ArrayList();

                static void flush(DeferredAction deferredAction, PushFragment fragment) {
                    deferredAction.runAll(fragment);
                }

                @Override
                public void run(FragmentOperation operation) {
                    actions.add(operation);
                }

                /**
                 * Runs every queued operation in order, ignoring their results. It then clears the
                 * list, so flushing the same queue twice does not repeat them.
                 */
                private void runAll(PushFragment fragment) {
                    for (Iterator iterator = actions.iterator(); iterator.hasNext(); ) {
                        FragmentOperation operation = (FragmentOperation) iterator.next();
                        operation.perform(fragment);
                    }
                    actions.clear();
                }

            }

            static class AttachedAction implements FragmentAction {
                private final PushFragment fragment;

                @Override
                public void run(FragmentOperation operation) {
                    // No queuing here: the operation runs immediately against the bound fragment.
                    operation.perform(fragment);
                }

                private AttachedAction(PushFragment fragment) {
                    this.fragment = fragment;
                }
            }
        }

        static FragmentAction actionsFor(SegueRegistry registry, String tag) {
            return registry.getOrCreateActions(tag);
        }

        /**
         * Reads the previous action before installing the AttachedAction. It then runs the
         * callback, and only then flushes any queued operations, in order, against the fragment.
         */
        private void attachAndFlush(String tag, PushFragment fragment, AttachCallback callback) {
            FragmentAction cachedActions = (FragmentAction) actionsByTag.get(tag);
            SegueRegistry.FragmentAction.AttachedAction action = new FragmentAction.AttachedAction(fragment);
            getInstance().actionsByTag.put(tag, action);
            if (callback != null) {
                callback.onAttached(action);
            }
            // Re-attaching a tag that is already attached, as onResume does after onViewCreated,
            // finds an AttachedAction and flushes nothing.
            if (cachedActions instanceof FragmentAction.DeferredAction) {
                FragmentAction.DeferredAction.flush((FragmentAction.DeferredAction) cachedActions, fragment);
            }
        }

        private void markDetached(String key) {
            // Replaces whatever is stored for the key, including a queue that still holds
            // operations.
            getInstance().actionsByTag.put(key, new FragmentAction.DeferredAction());
        }

        private FragmentAction getOrCreateActions(String tag) {
            FragmentAction existing = (FragmentAction) actionsByTag.get(tag);
            // A tag seen before any attach gets a queue, so operations issued that early wait for
            // the fragment.
            if (existing == null) {
                existing = new FragmentAction.DeferredAction();
                actionsByTag.put(tag, existing);
            }
            return existing;
        }

        public static synchronized SegueRegistry getInstance() {
            if (instance == null) {
                instance = new SegueRegistry();
            }
            return instance;
        }
    }

    /**
     * Runs now if a fragment with this tag is attached; otherwise it is queued until the next
     * attach.
     */
    public static void popAll(String tag) {
        SegueRegistry registry = SegueRegistry.getInstance();
        SegueRegistry.FragmentAction action = SegueRegistry.actionsFor(registry, tag);
        SegueRegistry.FragmentOperation.PopOperation.PopAll operation = new SegueRegistry.FragmentOperation.PopOperation.PopAll();
        action.run(operation);
    }

    /**
     * tag selects the PushFragment. popToTag names the back-stack entry to pop back through,
     * inclusive.
     */
    public static void popToTag(String tag, String popToTag) {
        SegueRegistry registry = SegueRegistry.getInstance();
        SegueRegistry.FragmentAction action = SegueRegistry.actionsFor(registry, tag);
        SegueRegistry.FragmentOperation.PopOperation.PopToTag operation = new SegueRegistry.FragmentOperation.PopOperation.PopToTag(popToTag);
        action.run(operation);
    }

    private Trace tracer = null;

    /**
     * Each loader reads the arguments bundle under a key that createArguments writes.
     */
    private final LazyLoader tag = new LazyLoader() {
        @Override
        protected String getInstanceOf() {
            return getArguments().getString("PUSH_FRAGMENT_ARGUMENT_TAG");
        }
    };
    private final LazyLoader connections = new LazyLoader() {
        @Override
        protected SegueConnections getInstanceOf() {
            return getArguments().getParcelable("PUSH_FRAGMENT_ARGUMENT_CONNECTIONS");
        }
    };
    private final LazyLoader storyboardInterfaceId = new LazyLoader() {
        @Override
        protected Integer getInstanceOf() {
            return getArguments().getInt("PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID");
        }
    };

    static BasePushFragment pushedFragmentOf(PushFragment fragment) {
        return fragment.findPushedFragment();
    }

    static LazyLoader tagOf(PushFragment fragment) {
        return fragment.tag;
    }

    static LazyLoader storyboardInterfaceIdOf(PushFragment fragment) {
        return fragment.storyboardInterfaceId;
    }

    static LazyLoader connectionsOf(PushFragment fragment) {
        return fragment.connections;
    }

    /**
     * Package-level entry to enqueueShow. The first-run callback uses it with addToBackStack
     * false.
     */
    static String enqueueNewPush(SegueRegistry.FragmentAction action, int storyboardInterfaceId, SegueConnections connections, boolean addToBackStack) {
        return enqueueShow(action, storyboardInterfaceId, connections, addToBackStack);
    }

    public static Bundle createArguments(String tag, int storyboardInterfaceId, SegueConnections connections) {
        Bundle bundle = new Bundle();
        bundle.putString("PUSH_FRAGMENT_ARGUMENT_TAG", tag);
        bundle.putInt("PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID", storyboardInterfaceId);
        bundle.putParcelable("PUSH_FRAGMENT_ARGUMENT_CONNECTIONS", connections);
        // Marks the first view creation. onViewCreated clears the flag after pushing the root, so
        // a recreated fragment does not push it again.
        bundle.putBoolean("SAVED_STATE_FIRST_RUN", true);
        return bundle;
    }

    private static final String TAG = "PushFragment";

    private BasePushFragment findPushedFragment() {
        // Returns null when the container is empty.
        return (BasePushFragment) this.getChildFragmentManager().findFragmentById(IdResources.push_container);
    }

    public static PushFragment newInstance(String tag, int storyboardInterfaceId, SegueConnections connections) {
        PushFragment fragment = new PushFragment();
        fragment.setArguments(createArguments(tag, storyboardInterfaceId, connections));
        return fragment;
    }

    /**
     * The tag is generated from a random int before the operation runs. Callers therefore get it
     * back even when the push is only queued, and can later pass it to popToTag.
     */
    private static String enqueueShow(SegueRegistry.FragmentAction action, int storyboardInterfaceId, SegueConnections connections, boolean addToBackStack) {
        SegueRegistry.FragmentOperation.ShowInterface operation =
                new SegueRegistry.FragmentOperation.ShowInterface(
                        String.valueOf(new Random().nextInt()),
                        storyboardInterfaceId,
                        connections,
                        addToBackStack
                );
        action.run(operation);
        return operation.tag;
    }

    /**
     * True only when this fragment sits inside a ModalFragment and its child back stack is empty.
     */
    public boolean isModalIdle() {
        ModalFragment currentModal = getModalFragment();
        if (currentModal == null) {
            return false;
        }
        FragmentManager childManager = getChildFragmentManager();
        if (childManager == null) {
            return false;
        }
        // The root screen has no back-stack entry, so a count of 0 means only the root is showing.
        return (childManager.getBackStackEntryCount() == 0);
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        // A tab group is followed into its current tab's interface fragment. Any other kind of
        // container fragment yields null.
        BasePushFragment pushedFragment = findPushedFragment();
        if (pushedFragment instanceof InterfaceFragment) {
            return (InterfaceFragment) pushedFragment;
        } else if (pushedFragment instanceof TabGroupFragment) {
            return ((TabGroupFragment) pushedFragment).getCurrentFragment().getInterfaceFragment();
        }
        return null;
    }

    @Override
    public PushFragment getPushFragment() {
        return this;
    }

    @Override
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }

    @Override
    public ModalFragment getModalFragment() {
        // Only the direct parent is checked; a modal further up does not count.
        if (this.getParentFragment() instanceof ModalFragment) {
            return (ModalFragment) this.getParentFragment();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace is named after the storyboard interface id in the arguments, and is stopped in
        // onResume.
        tracer = Tracing.startTrace(TraceType.FRAGMENT, "PushFragment-" + getArguments().getInt("PUSH_FRAGMENT_ARGUMENT_STORYBOARD_INTERFACE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ViewResourceIds.fragment_push, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracer.stop();
        // Flushes operations queued since onSaveInstanceState. When the tag is still attached,
        // this just rebinds it.
        SegueRegistry.attachFragment(SegueRegistry.getInstance(), (String) tag.get(), this, null);
    }

    @Override
    public void onDestroy() {
        // Stop routing operations for this tag to this fragment once it is gone; later ones are
        // queued for the next attach.
        SegueRegistry registry = SegueRegistry.getInstance();
        // Detaches only if the registry still routes this tag to this exact instance. A newer
        // fragment with the same tag that has already attached keeps its binding.
        Object current = registry.actionsByTag.get(tag.get());
        if (current instanceof SegueRegistry.FragmentAction.AttachedAction
                && ((SegueRegistry.FragmentAction.AttachedAction) current).fragment == this) {
            SegueRegistry.detachFragment(registry, (String) tag.get());
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // After state is saved, operations for this tag are queued rather than run on this
        // fragment's child manager.
        SegueRegistry.detachFragment(SegueRegistry.getInstance(), (String) tag.get());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If this page is a first run view, then we must push the interface
        if (getArguments().getBoolean("SAVED_STATE_FIRST_RUN")) {

            // Make sure that our saved state first run is now false, since if the fragment is re-created, then we must
            // restore to the correct push fragment state
            getArguments().putBoolean("SAVED_STATE_FIRST_RUN", false);

            // The callback pushes the root screen at once through the AttachedAction, with no
            // back-stack entry, before queued operations are flushed.
            SegueRegistry.attachFragment(SegueRegistry.getInstance(), (String) tag.get(), this, new SegueRegistry.AttachCallback() {
                @Override
                public void onAttached(SegueRegistry.FragmentAction.AttachedAction attachedAction) {
                    enqueueNewPush(attachedAction, (Integer) storyboardInterfaceIdOf(PushFragment.this).get(),
                        (SegueConnections) connectionsOf(PushFragment.this).get(), false);
                }
            });
        } else {
            // otherwise attach for future actions
            SegueRegistry.attachFragment(SegueRegistry.getInstance(), (String) tag.get(), this, null);
        }
    }

    /**
     * True if the child stack has any entry, or if the modal (or, outside a modal, the
     * activity) reports it can go back.
     */
    public boolean canHandleBack() {
            Boolean modalBack;
            if (getModalFragment() != null) {
                // Inside a modal, the modal decides. Otherwise the main activity's back navigation
                // does.
                modalBack = getModalFragment().canGoBack();
        } else {
                modalBack = getMainActivity().hasBackNavigation();
        }
        // Any child back-stack entry is enough to return true, whatever the modal or activity
        // reports.
        return getChildFragmentManager().getBackStackEntryCount() > 0 || modalBack;
    }

    public String getPushTag() {
        return (String) tag.get();
    }

    public boolean tryPop() {
        // The pushed screen gets the first chance to consume the back press. Only when it declines
        // is the top back-stack entry popped and its name reported. This returns false on an empty
        // stack.
        if (findPushedFragment().handleBackPress()) {
            return true;
        }
        return new SegueRegistry.FragmentOperation.PopOperation.PopOne()
                .perform(this);
    }

    public String pushNested(int storyboardInterfaceId, SegueConnections connections) {
        // Goes through this fragment's own tag in the registry, so the push is queued while the
        // fragment is detached. It is added to the back stack, and the returned tag can be used
        // with popToTag.
        SegueRegistry.FragmentAction action = SegueRegistry
                .actionsFor(SegueRegistry.getInstance(), (String) tag.get());
        return enqueueShow(
                action,
                storyboardInterfaceId,
                connections,
                true
        );
    }

}
