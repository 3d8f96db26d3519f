/*
 * Builds a TypefaceSpan directly from a Typeface object, for styling text with that font.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.interface_button;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public abstract class TypefaceSpanFactory {

    public static TypefaceSpan create(final Typeface typeface) {

        return new TypefaceSpan( typeface );

    }

}
