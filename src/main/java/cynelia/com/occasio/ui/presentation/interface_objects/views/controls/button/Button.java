/*
 * Wraps a platform button in an Occasio frame and styles it from ButtonProperties, whose
 * package-private fields it reads directly. Each property goes through apply to a small lambda
 * that copes with null, and every click runs the object's actions under "select".
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A platform button inside an Occasio frame; each tap runs the object's "select" actions.
 */
public class Button extends FrameLayout {
    final AppCompatButton button;

    Button(Parent parent, final ButtonProperties properties) {
        super(parent, properties);
        button = new AppCompatButton(getContext());
        button.setOnClickListener(view -> properties.performAction(Button.this, "select"));
        // A null title shows as empty text rather than leaving an earlier title on the button.
        apply(properties.mTitle, (Text title) -> button.setText(title != null ? title.getText() : ""));
        apply(properties.mTitleColor, (Colour colour) -> {
            if (colour != null) {
                button.setTextColor(colour.getArgb());
            }
        });
        // A missing font, or one that resolves no typeface, keeps whatever typeface the button
        // already has.
        apply(properties.mFont, (Font font) -> {
            Typeface typeface = font != null ? font.resolveTypeface() : null;
            if (typeface != null) {
                button.setTypeface(typeface);
            }
        });
        // setTextSize takes scaled pixels, so a font_size of 16 gives 16sp; a null, 0 or negative
        // size is ignored and the current size stays.
        apply(properties.mFontSize, (Number size) -> {
            if (size != null && size.floatValue() > 0) {
                button.setTextSize(size.floatValue());
            }
        });
        // Full width of the frame, its own height, centred within the frame.
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
