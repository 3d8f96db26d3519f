/*
 * Sets a hint or text from the first attribute of a style, read through the given context so that
 * the string resolves in that context's locale. When the style lacks the attribute, getString
 * returns null and the hint or text is cleared. The typed array is recycled after each read.
 */
package app.ui2

import android.content.Context
import android.widget.TextView
import androidx.annotation.StyleRes
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.setLocalizedHint(@StyleRes styleResId: Int, localizedContext: Context) {
    val typedArray = localizedContext.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.hint))
    hint = typedArray.getString(0)
    typedArray.recycle()
}

fun TextView.setLocalizedText(@StyleRes styleResId: Int, localizedContext: Context) {
    val typedArray = localizedContext.obtainStyledAttributes(styleResId, intArrayOf(android.R.attr.text))
    text = typedArray.getString(0)
    typedArray.recycle()
}
