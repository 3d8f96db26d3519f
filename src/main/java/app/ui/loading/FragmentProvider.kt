package app.ui.loading

import androidx.fragment.app.Fragment

/**
 * Lambda which returns the held fragment.
 *
 * @property fragment Fragment to hold.
 */
class FragmentProvider(
        private val fragment: Fragment
) : () -> Fragment {
    /**
     * Always returns the same fragment instance passed at construction.
     */
    override fun invoke(): Fragment = fragment
}
