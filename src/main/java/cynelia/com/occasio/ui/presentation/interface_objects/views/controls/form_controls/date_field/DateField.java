/*
 * Shows a date as text inside an Occasio frame and edits it through the platform date picker. The
 * text, hint and styling follow DateFieldProperties through apply. A tap calls showPicker, which
 * reads the current date and the bounds. Both a picked date and the "today" button end in setDate,
 * the one place here that writes the value and runs the "change" actions.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import cynelia.com.occasio.StringResourceIds;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.CoordinateFormat;

/**
 * Shows the field's date; a tap opens a date picker (with a "today" option) that sets it.
 */
public class DateField extends FrameLayout {
    final AppCompatTextView textView;
    /**
     * Kept because showPicker and setDate, which run long after the constructor, need the value
     * and the bounds.
     */
    private final DateFieldProperties properties;

    DateField(Parent parent, final DateFieldProperties properties) {
        super(parent, properties);
        this.properties = properties;
        textView = new AppCompatTextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Formats in the device locale's medium style; a null date sets null text, so the
        // placeholder hint shows instead.
        apply(properties.value, (DateType date) -> textView.setText(date != null
                ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date.toCalendar().getTime()) : null));
        apply(properties.mPlaceholder, (Text placeholder) -> textView.setHint(placeholder != null ? placeholder.getText() : null));
        apply(properties.mTextColor, (Colour colour) -> {
            if (colour != null) {
                textView.setTextColor(colour.getArgb());
            }
        });
        apply(properties.mFont, (Font font) -> {
            Typeface typeface = font != null ? font.resolveTypeface() : null;
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
        });
        apply(properties.mFontSize, (Number size) -> {
            if (size != null && size.floatValue() > 0) {
                textView.setTextSize(size.floatValue());
            }
        });
        textView.setOnClickListener(view -> showPicker());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    /**
     * Sets the date; the "change" actions run when it differs from the one shown.
     */
    void setDate(DateType date) {
        if (properties.value.setValue(date)) {
            properties.performAction(this, "change");
        }
    }

    private void showPicker() {
        // Read without subscribing to updates, since the dialog only needs a starting date; with
        // no date set it opens on today.
        DateType current = (DateType) properties.value.getOptionalValueIgnoringUpdates();
        GregorianCalendar calendar = current != null ? current.toCalendar() : new GregorianCalendar();
        // Calendar months start at 0 and the picker reports months the same way, so picking March
        // reaches DateType as month 2.
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                (picker, year, month, day) -> setDate(new DateType(year, month, day)),
                calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH), calendar.get(GregorianCalendar.DAY_OF_MONTH));
        // The bounds are read once per opening with the empty updatables set, so a changed bound
        // takes effect the next time the picker opens.
        DateType minimum = properties.mMinimumDate.getOptionalValue(CoordinateFormat.INSTANCE);
        DateType maximum = properties.mMaximumDate.getOptionalValue(CoordinateFormat.INSTANCE);
        // Either bound may be absent; the picker then keeps its own limit on that side.
        if (minimum != null) {
            dialog.getDatePicker().setMinDate(minimum.toCalendar().getTimeInMillis());
        }
        if (maximum != null) {
            dialog.getDatePicker().setMaxDate(maximum.toCalendar().getTimeInMillis());
        }
        // The neutral button sets the current date straight through setDate rather than through
        // the picker's own selection.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(StringResourceIds.native_objects_dateField_options_today),
                (d, which) -> setDate(new DateType(new GregorianCalendar())));
        dialog.show();
    }
}
