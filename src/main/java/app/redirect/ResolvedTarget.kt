/*
 * Pairs a resolved intent target's category with its optional ResolveInfo, which is kept private.
 */
package app.redirect

import android.content.pm.ResolveInfo

class ResolvedTarget(
    val type: TargetType,
    private val resolveInfo: ResolveInfo?
) {

    enum class TargetType {
        RESOLVER_ACTIVITY,
        DEFAULT_BROWSER,
        APPLICATION,
        UNKNOWN
    }
}
