/*
 * A single-line, bold, white, centred count label that trims its own padding to fit the drawn
 * glyphs. Whenever the text or typeface changes, calculatePadding measures the real text bounds
 * and sets the top and bottom padding from them.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

class CountTextView(context: Context) : AppCompatTextView(context) {
    private val iconCountTextSize = 18.0f

    /**
     * Assigning colour triggers a redraw through invalidate.
     */
    var colour: Int? = null
    set(value) {
        field = value
        invalidate()
    }

    init {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        setTypeface(typeface, Typeface.BOLD)
        gravity = Gravity.CENTER
        maxLines = 1

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calculatePadding()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        calculatePadding()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        calculatePadding()
    }

    override fun setTypeface(tf: Typeface?, style: Int) {
        super.setTypeface(tf, style)
        calculatePadding()
    }

    // Offsets the padding by the gap between the font metrics and the actual text bounds
    private fun calculatePadding() {
        val rect = Rect()
        paint.getTextBounds(text.toString(), 0, text.length, rect)
        // Font top and bottom bound the font's tallest and lowest glyphs, so these differences are
        // usually negative and pull the box in. With top -20, rect.top -14, rect.bottom 0 and
        // bottom 5, the padding becomes -6 above and -5 below.
        val capHeight = paint.fontMetricsInt.top - rect.top
        val bottom = rect.bottom - paint.fontMetricsInt.bottom
        setPadding(0, capHeight, 0, bottom)
    }
}
