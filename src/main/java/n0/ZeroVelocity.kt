@file:JvmName("ZeroVelocity")

package n0

import androidx.compose.ui.unit.Velocity

/**
 * Velocity.Zero boxed, as the suspending callbacks of b_2 complete with it; Java can't name
 * Velocity's boxing.
 */
@JvmField val BOXED: Any = Velocity.Zero
