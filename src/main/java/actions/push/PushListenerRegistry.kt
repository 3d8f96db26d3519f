/*
 * Shared map from push tag to base tag to listener, filled by PushListenerAction and read when a
 * push fragment reports back. Listeners are held through WeakReference, so an otherwise
 * unreachable listener can be collected; lookups then return null and notification does nothing.
 */
package actions.push

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.ui.PushFragment
import java.lang.ref.WeakReference

object PushListenerRegistry {
    private val listenersByTag = LinkedHashMap<String, MutableMap<String, WeakReference<ActionListener>>>()

    private fun findListener(pushFragmentTag: String, baseFragmentTag: String): ActionListener? {
        return listenersByTag[pushFragmentTag]?.get(baseFragmentTag)?.get()
    }

    fun notifyListener(pushFragment: PushFragment, baseFragmentTag: String) {
        val listener = findListener(pushFragment.getPushTag(), baseFragmentTag)
        // The fragment itself is passed as the parent, with no connections.
        listener?.perform(pushFragment, null)
    }

    fun register(pushFragmentTag: String, baseFragmentTag: String, actionListener: ActionListener) {
        // Registering the same tag pair again replaces the earlier listener.
        listenersByTag.getOrPut(pushFragmentTag) { LinkedHashMap() }[baseFragmentTag] = WeakReference(actionListener)
    }

    fun unregister(pushFragmentTag: String, baseFragmentTag: String) {
        // The inner map for the push tag is kept, even when it becomes empty.
        listenersByTag[pushFragmentTag]?.remove(baseFragmentTag)
    }

    fun dismissFragment(pushFragmentTag: String, baseFragmentTag: String) {
        PushFragment.popToTag(pushFragmentTag, baseFragmentTag)
    }
}
