/*
 * Wraps a single-line platform edit text in an Occasio frame and ties it both ways to
 * TextFieldProperties.value. apply pushes the value into the view, and a TextWatcher pushes every
 * edit back and runs "change". The remaining properties style the text and choose the keyboard.
 * The equality check in the first apply keeps the two directions from feeding each other.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.ui.ContentType;
import cynelia.com.occasio.io.types.data.ui.ReturnKeyType;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;

/**
 * A platform edit text inside an Occasio frame, kept in step with the field's "Value".
 */
public class TextField extends FrameLayout {
    final AppCompatEditText editText;

    TextField(Parent parent, final TextFieldProperties properties) {
        super(parent, properties);
        editText = new AppCompatEditText(getContext());
        editText.setSingleLine(true);
        apply(properties.value, (Text text) -> {
            String shown = text != null ? text.getText() : "";
            // Skipping equal text matters: setText would fire the watcher again and put the cursor
            // back at the start, so echoing a user's own keystroke back would break typing.
            if (!shown.equals(editText.getText().toString())) {
                editText.setText(shown);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including a setText from the apply above; a new Text is
                // built each time, and "change" depends on what setValue returns.
                if (properties.value.setValue(new Text(editable.toString()))) {
                    properties.performAction(TextField.this, "change");
                }
            }
        });
        // A null placeholder clears the hint.
        apply(properties.mPlaceholder, (Text placeholder) -> editText.setHint(placeholder != null ? placeholder.getText() : null));
        apply(properties.mTextColor, (Colour colour) -> {
            if (colour != null) {
                editText.setTextColor(colour.getArgb());
            }
        });
        apply(properties.mFont, (Font font) -> {
            Typeface typeface = font != null ? font.resolveTypeface() : null;
            if (typeface != null) {
                editText.setTypeface(typeface);
            }
        });
        apply(properties.mFontSize, (Number size) -> {
            if (size != null && size.floatValue() > 0) {
                editText.setTextSize(size.floatValue());
            }
        });
        // Only emailAddress selects the email keyboard; any other content type, or none, gives
        // plain text.
        apply(properties.mContentType, (ContentType type) -> editText.setInputType(type == ContentType.emailAddress
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_TEXT));
        // No field follows this one in the interface's order, so "automatic" closes the keyboard.
        apply(properties.mReturnKeyType, (ReturnKeyType type) ->
                editText.setImeOptions((type != null ? type : ReturnKeyType.Automatic).resolveAutomatic(false, true)));
        // Full width of the frame, its own height, centred vertically.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }
}
