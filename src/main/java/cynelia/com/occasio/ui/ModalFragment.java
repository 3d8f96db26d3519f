/*
 * Each modal is created through newInstance, which packs its id, target interface and segue
 * connections into the arguments so they survive recreation. On creation it registers with
 * ModalRegistry and listens for the result key carrying its own id; once its view exists it places
 * a PushFragment showing the target interface in its container. The dismissed flag is set from
 * outside through setDismissed and feeds isActive, and dismiss removes the fragment with a slide.
 */
package cynelia.com.occasio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bridelia.ModalRegistry;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.R;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;

/**
 * A storyboard interface shown over the whole screen with its own push stack. It registers with
 * ModalRegistry under its id; when the modal opened above it is dismissed, it hands that modal's
 * listener the result.
 */
public class ModalFragment extends Fragment implements Parent {
    private static final String ARGUMENT_ID = "MODAL_FRAGMENT_ARGUMENT_ID";
    private static final String ARGUMENT_TARGET = "MODAL_FRAGMENT_ARGUMENT_TARGET";
    private static final String ARGUMENT_CONNECTIONS = "MODAL_FRAGMENT_ARGUMENT_CONNECTIONS";

    /**
     * A plain field, not saved: a recreated modal starts undismissed.
     */
    private boolean dismissed = false;

    public static ModalFragment newInstance(int modalFragmentId, int storyboardInterfaceId, SegueConnections connections) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_ID, modalFragmentId);
        arguments.putInt(ARGUMENT_TARGET, storyboardInterfaceId);
        arguments.putParcelable(ARGUMENT_CONNECTIONS, connections);
        ModalFragment fragment = new ModalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public int getModalFragmentId() {
        // requireArguments throws if the fragment was built without newInstance.
        return requireArguments().getInt(ARGUMENT_ID);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /** Shown and not yet dismissed. */
    public boolean isActive() {
        return isAdded() && !dismissed;
    }

    /** Back from the modal's first screen closes the modal. */
    public boolean canGoBack() {
        return true;
    }

    /** Slides the modal out and removes it. */
    public void dismiss() {
        // Does nothing once the fragment has left its manager, so a repeated call has no effect.
        if (isAdded()) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state; the removal plays the second, exit animation.
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_bottom_to_top, R.anim.slide_from_top_to_bottom)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, recreation included, so a recreated instance registers again
        // under the same id.
        ModalRegistry.INSTANCE.registerModal(this, getModalFragmentId());
        // With id 2 the key is "modalFragmentResult-2"; the listener follows this fragment's
        // lifecycle.
        getParentFragmentManager().setFragmentResultListener("modalFragmentResult-" + getModalFragmentId(), this,
                (key, result) -> ModalRegistry.INSTANCE.dispatch(this, result.getInt("modalFragmentId"), null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(ViewResourceIds.fragment_modal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the push stack itself, so it is only placed
        // the first time.
        if (savedInstanceState == null) {
            Bundle arguments = requireArguments();
            // commitNow makes the PushFragment exist when this method returns, so getPushFragment
            // is not null afterwards; the first argument carries the modal id, such as
            // MODAL_PUSH_FRAGMENT_TAG2 for id 2.
            getChildFragmentManager().beginTransaction()
                    .replace(IdResources.fragment_container_view,
                            PushFragment.newInstance("MODAL_PUSH_FRAGMENT_TAG" + getModalFragmentId(),
                                    arguments.getInt(ARGUMENT_TARGET),
                                    arguments.getParcelable(ARGUMENT_CONNECTIONS)))
                    .commitNow();
        }
    }

    @Override
    public InterfaceFragment getInterfaceFragment() {
        PushFragment pushFragment = getPushFragment();
        return pushFragment != null ? pushFragment.getInterfaceFragment() : null;
    }

    @Override
    public MainActivity getMainActivity() {
        // Null when detached; the cast assumes a MainActivity host.
        return (MainActivity) getActivity();
    }

    @Override
    public ModalFragment getModalFragment() {
        return this;
    }

    @Override
    public PushFragment getPushFragment() {
        // Null before onViewCreated places the push stack.
        return (PushFragment) getChildFragmentManager().findFragmentById(IdResources.fragment_container_view);
    }

    @Override
    public StoryboardInterface getStoryboardInterface() {
        return null;
    }
}
