/*
 * A segue instance that, when performed, either replaces the base container's content with a
 * PushFragment (inside a tab bar) or adds a ModalFragment over the activity's content with slide
 * animations. Both paths take an identifier from ModalRegistry.nextId. createSegue wraps that
 * identifier in a BrideLiaHandle, which registers itself as the listener for it.
 */
package bridelia

import actions.base.BaseActionInstance
import actions.model.ActionResult

import cynelia.com.occasio.R
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.actions.segue.SegueConnections
import cynelia.com.occasio.ui.ModalFragment
import cynelia.com.occasio.ui.PushFragment
import cynelia.com.occasio.ui.presentation.interface_objects.Parent

/**
 * A modal segue instance. When the segue is performed it will either
 * push a fragment into the base container or show a modal over top of
 * the current view.
 */
class BrideLia(private val modalActionProperties: BrideLiaAction, target: Int, connections: SegueConnections)
    : BaseActionInstance(modalActionProperties, target, connections) {

    /**
     * Presents the fragment and returns a handle to it.
     */
    override fun createSegue(
        parent: Parent,
        isInTabBar: Boolean,
        listener: ActionListener?,
        target: Int,
        connections: SegueConnections
    ): ActionResult {
        // presentFragment runs before the handle is built, so the handle registers under the same
        // identifier the fragment was created with.
        return BrideLiaHandle(
            modalActionProperties,
            listener,
            presentFragment(
                parent,
                isInTabBar,
                target,
                connections
            )
        )
    }

    companion object Presenter {
        /**
         * Present the fragment using FragmentManager
         */
        private fun presentFragment(parent: Parent, isInTabBar: Boolean, target: Int, connections: SegueConnections): Int {
            // nextId post-increments a counter that each dismissal decrements, so identifiers can
            // repeat: with modals 0 and 1 open, dismissing 1 makes the next identifier 1 again.
            val fragmentId = ModalRegistry.nextId()
            val mainActivity = parent.mainActivity

            if (isInTabBar) {
                // The identifier in the tag keeps tags distinct; identifier 3 gives
                // "PUSH_FRAGMENT_TAG3".
                val tag = "PUSH_FRAGMENT_TAG" + fragmentId
                val fragment = PushFragment.newInstance(tag, target, connections)

                // commitNowAllowingStateLoss applies the replace synchronously and does not throw
                // if the activity's state was already saved.
                mainActivity.supportFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.base_container,
                        fragment,
                        tag
                    )
                    .commitNowAllowingStateLoss()
            } else {
                val fragment = ModalFragment.newInstance(fragmentId, target, connections)

                val transaction = mainActivity.supportFragmentManager.beginTransaction()
                // The animations are set before add so they apply to it: enter slides up, exit
                // slides down.
                transaction.setCustomAnimations(
                    R.anim.slide_from_bottom_to_top,
                    R.anim.slide_from_top_to_bottom
                )
                // Adding to android.R.id.content layers the modal over the activity's whole
                // content, and commit() schedules the transaction rather than running it
                // immediately.
                transaction
                    .add(
                    android.R.id.content,
                    fragment
                ).commit()
            }

            return fragmentId
        }
    }
}
