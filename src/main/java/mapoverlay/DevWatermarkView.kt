/*
 * Defines a full-size, centered, bold, 32sp, semi-transparent black text watermark. RootMapLayer
 * adds it over the map layers whenever the frame context is not authorized.
 */
package mapoverlay

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

internal class DevWatermarkView(context: Context): TextView(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        text = "FOR DEVELOPMENT\nPURPOSES ONLY"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 32f
        setTextColor(0xC0000000.toInt())
    }
}
