/*
 * Shows one storyboard interface as a push fragment, found by an interface id stored in its
 * arguments. A chain of lazy loaders first resolves the interface definition from the application
 * storyboard. From it, the loaders build the fragment properties, the view properties and the view
 * in this fragment's variable scope, plus a map from event names to action lists. The lifecycle
 * drives that chain: onCreate starts a trace, and the first onCreateView runs the "open" actions
 * and wraps the view in an InterfaceView. onViewCreated binds toolbar controls, onResume stops the
 * trace and logs analytics, and onDestroy runs the "close" actions. Toolbar menu clicks are routed
 * back to the matching control by item id.
 */
package cynelia.com.occasio.ui.interface_fragment;

import tracing.Trace;
import tracing.TraceType;
import tracing.Tracing;

import actions.model.Action2;
import actions.model.ActionConstructor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.interactive.screens.BasePushFragment;
import app.interactive.screens.InterfaceDefinition;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.InterfaceView;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.presentation.ObjectDefinition;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceControl;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.utils.LazyLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InterfaceFragment extends BasePushFragment implements Toolbar.OnMenuItemClickListener, Parent {
    /**
     * Bundle key for the interface id; createArguments writes it, and both the storyboard loader
     * and onCreate's trace name read it.
     */
    private static final String INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID = "INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID";

    /**
     * Resolved on first get from the id in the arguments, so setArguments must have run before any
     * loader is used; every other loader here reaches the definition through this one.
     */
    private final LazyLoader<InterfaceDefinition> storyboardLoader = new LazyLoader<InterfaceDefinition>() {
        @Override
        protected InterfaceDefinition getInstanceOf() {
            return BaseOccasioApplication.getStoryboard().findInterface(getArguments().getInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID));
        }
    };

    /**
     * True until the first onCreateView, which clears it, so the "open" actions and the fresh view
     * build happen once per fragment instance while later view recreations reuse the cached view.
     */
    private boolean initialized = true;

    private final LazyLoader<InterfaceFragmentProperties> propertiesLoader = new LazyLoader<InterfaceFragmentProperties>() {
        @Override
        protected InterfaceFragmentProperties getInstanceOf() { return storyboardLoader.get().createFragment(InterfaceFragment.this.getVariableScope()); }
    };

    private final LazyLoader<IOccasioCompatibleProperties> interfacePropertiesLoader = new LazyLoader<IOccasioCompatibleProperties>() {
        @Override
        protected IOccasioCompatibleProperties getInstanceOf() {
            return storyboardLoader.get().createViewProperties(InterfaceFragment.this.getVariableScope());
        }
    };

    /**
     * Initialises the view properties with this fragment as parent and casts the result;
     * onCreateView clears this loader once so that the view shown is built after the "open"
     * actions ran.
     */
    private final LazyLoader<IOccasioCompatible> viewLoader = new LazyLoader<IOccasioCompatible>() {
        @Override
        protected IOccasioCompatible getInstanceOf() {
            return (IOccasioCompatible) interfacePropertiesLoader.get().init(InterfaceFragment.this);
        }
    };

    /**
     * Keyed by event name; runEventActions looks up "open", "close" and "pop_stack" here.
     */
    private final LazyLoader<Map<String, List<ActionConstructor>>> eventActionsLoader = new LazyLoader<Map<String, List<ActionConstructor>>>() {
        @Override
        protected Map<String, List<ActionConstructor>> getInstanceOf() { return getStoryboardInterface().getInterfaceActions(); }
    };

    /**
     * Stays null until the applier finds a non-empty control list; onMenuItemClick returns false
     * while it is null.
     */
    private List<InterfaceControl> controls;

    /**
     * Runs when update is called from onViewCreated. Each run rebuilds the control list from the
     * interface definition, but when the definition has no controls the previous list, possibly
     * null, is kept and still bound to the toolbar.
     */
    private final AbstractApplier.AbstractApplierObserver controlsApplier = new AbstractApplier.AbstractApplierObserver(new AbstractApplier() {
        @Override
        public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
            // The view may already be destroyed
            if (getView() != null) {
                if (storyboardLoader.get().getControls() != null && !storyboardLoader.get().getControls().isEmpty()) {
                     controls = new ArrayList<>();

                     for (ObjectDefinition control : (List<ObjectDefinition>) storyboardLoader.get().getControls()) {
                         // Each definition is initialised in this fragment's variable scope and
                         // then with this fragment as parent before being cast to a control.
                         controls.add((InterfaceControl) control.init(getVariableScope(), null).init(InterfaceFragment.this));
                     }
                }

                // The toolbar is configured and the controls bound before this fragment is
                // registered as menu listener, so clicks reach onMenuItemClick.
                getView().getGlobalToolbar().configureToolbar(InterfaceFragment.this, updatables);
                getView().getGlobalToolbar().bindInterfaceControls(controls);
                getView().getGlobalToolbar().setOnMenuItemClickListener(InterfaceFragment.this);
            }
        }
    });
    /**
     * The child removed by the last swapContent, which restoreContent adds back.
     */
    private View previousView;

    /**
     * Started in onCreate and stopped in onResume.
     */
    private Trace logger = null;

    /**
     * Adds the interface id on top of the base push fragment arguments.
     */
    public static Bundle createArguments(String scopeName, int interfaceId, int storyboardId, String title, SegueConnections segueConnections) {
        Bundle args = BasePushFragment.createArguments(scopeName, storyboardId, title, segueConnections);
        args.putInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID, interfaceId);

        return args;
    }

    public static InterfaceFragment newInstance(String scopeName, int interfaceId, int storyboardId, String title, SegueConnections segueConnections) {
        InterfaceFragment interfaceFragment = new InterfaceFragment();
        interfaceFragment.setArguments(createArguments(scopeName, interfaceId, storyboardId, title, segueConnections));

        return interfaceFragment;
    }

    /**
     * Popping is allowed only when the base fragment reports ready and forbid_back_navigation
     * evaluates false against the given container.
     */
    public boolean canPop(IUpdatables applierContainer) {
        return super.isPushFragmentReady() && !((Bool) propertiesLoader.get().forbidBackNavigation.getOptionalValue(applierContainer)).getValue();
    }

    public void requestViewFocus() {
        View view = getView();

        if (view != null) {
            view.requestFocus();
        }
    }

    public InterfaceFragmentProperties getProperties() { return propertiesLoader.get(); }

    @Override
    public InterfaceView getView() {
        return (InterfaceView) super.getView();
    }

    /**
     * Replaces the first child of the interface's root frame layout with the given view and keeps
     * the removed child for restoreContent; when the frame has no child nothing changes and
     * previousView keeps its old value.
     */
    public void swapContent(View swapOut) {
        ViewGroup view = (FrameLayout) viewLoader.get().getAsAndroidView();
        View swapIn = view.getChildAt(0);

        if (swapIn != null) {
            previousView = swapIn;
            view.removeView(swapIn);
            view.addView(swapOut);
        }
    }

    /**
     * Each action is created fresh in the current variable scope and started only if enabled at
     * that moment; an event name absent from the map does nothing, and a JSON failure while
     * creating an action is rethrown unchecked.
     */
    public void runEventActions(String s) {
        try {
            List<ActionConstructor> actions = eventActionsLoader.get().get(s);

            if (actions != null && !actions.isEmpty()) {
                for (ActionConstructor action : actions) {
                    Action2 jsAction = action.createProperties(getVariableScope());

                    if (jsAction.isEnabledNow()) {
                        jsAction.start(this, false);
                    }
                }
            }
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Undoes swapContent by re-adding the stored child and removing the given view; if swapContent
     * never stored a child, nothing happens.
     */
    public void restoreContent(View swapOut) {
        ViewGroup view = (FrameLayout) viewLoader.get().getAsAndroidView();
        View swapIn = this.previousView;

        if (swapIn != null) {
            view.addView(swapIn);
            view.removeView(swapOut);
        }

    }

    @Override
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public ModalFragment getModalFragment() {
        // Requires the parent fragment to be a PushFragment and delegates to it.
        return ((PushFragment) getParentFragment()).getModalFragment();
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return super.getStoryboardInterface();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trace name carries the interface id, e.g. id 7 gives "InterfaceFragment-7".
        logger = Tracing.startTrace(TraceType.FRAGMENT, "InterfaceFragment-" + getArguments().getInt(INTERFACE_FRAGMENT_ARGUMENT_INTERFACE_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (initialized) {
            initialized = false;
            // Forces the view properties to be created before the open actions run.
            interfacePropertiesLoader.get();
            runEventActions("open");

            // Discards any view the open actions built through viewLoader, so the next get builds
            // a new view from the properties loaded above.
            viewLoader.clear();
        }

        // On later calls initialized is false, so the cached view instance is wrapped again in a
        // new InterfaceView.
        return new InterfaceView(inflater.getContext(), viewLoader.get());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The "close" actions run after the base onDestroy has finished.
        runEventActions("close");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (controls == null) {
            return false;
        }

        for (InterfaceControl control : controls) {
            // The first control whose property id equals the menu item id is selected and the
            // click consumed.
            if (menuItem.getItemId() == control.getProperties().getId()) {
                control.selected();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ends the trace started in onCreate, so it spans creation up to resume.
        logger.stop();

        Logger.leaveBreadcrumb("InterfaceFragment: " + getProperties().getTitle(CoordinateFormat.INSTANCE) + ", id: " + getStoryboardInterface().getId());
        AnalyticsReporter.getInstance().logEvent("screen", "viewed",
                new AnalyticsReporter.EventParam("title", new PrimitiveWrapper.String(propertiesLoader.get().getTitle(CoordinateFormat.INSTANCE))),
                new AnalyticsReporter.EventParam("class", new PrimitiveWrapper.String("Occasio." + storyboardLoader.get().getId() + "." + getStoryboardInterface().getId())));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focusable in touch mode so requestViewFocus can take focus right away.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        requestViewFocus();

        // Controls are bound only here, once getView returns the created view that the applier
        // checks for.
        controlsApplier.update();
    }

    @Override
    public boolean consumeBackPress() {
        // When back navigation is forbidden the task is sent to the background and the press
        // consumed instead of popping; otherwise false leaves the press to default handling.
        if (((Bool) getProperties().forbidBackNavigation.getValue()).getValue()) {
            getActivity().moveTaskToBack(true);
            return true;
        }

        return false;
    }

    @Override
    public void onPushReady() {
        // Runs the "pop_stack" actions when the push fragment reports ready.
        runEventActions("pop_stack");
    }

    @Override
    public boolean isPushFragmentBusy() {
        return super.isPushFragmentBusy();
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        return this;
    }
}
