/*
 * Wraps an Android SeekBar whose progress runs from 0 to 100000000 and maps it onto the slider's
 * own numeric range. Progress changes land in androidValue. One applier converts that integer into
 * a value between minimum and maximum, snapped to the increment, and writes it to the value
 * property, firing the change action when the write returns true. Another applier goes the other
 * way, moving the SeekBar when the value property differs from what the current progress
 * represents, and a third tints the bar with the slider colour.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;

public class Slider extends FrameLayout implements IOccasioCompatible, SeekBar.OnSeekBarChangeListener {
    /**
     * Integer resolution of the SeekBar; the conversions below use the same 100000000 literal, so
     * the two must stay equal.
     */
    private static final int MAXIMUM_SLIDER_VALUE = 100000000;
    public static final String TAG = "Slider";

    private final SliderProperties properties;
    /**
     * Last progress reported by the SeekBar, starting at 0; equals compares boxed Integers by
     * value and treats two nulls as equal.
     */
    private final Container<Integer> androidValue = new Container<Integer>(0) {
        @Override public boolean equals(Integer lhs, Integer rhs) { return (lhs == null && rhs == null) || (lhs != null && lhs.equals(rhs)); }
    };

    /* package */ Slider(
        final Parent parent,
        final SliderProperties properties
    ) {
        super(parent, properties);
        this.properties = properties;
        final SeekBar seekBar = new AppCompatSeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(MAXIMUM_SLIDER_VALUE);

        // A null colour leaves the current tint in place; otherwise the same ARGB is applied with
        // SRC_IN to the background, progress and thumb.
        apply(properties.sliderColor, new SingleApplier<Colour>() {
            @Override
            public void apply(Colour colour) {
                if (colour != null) {
                    final int colorValue = colour.getArgb();
                    seekBar.getBackground().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
                    seekBar.getProgressDrawable().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
                    seekBar.getThumb().setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
                }
            }
        });

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                // Compares with the value the current progress already yields, so setProgress runs
                // only when the property really differs and a value just written from the SeekBar
                // is not pushed back.
                final double occasioValue = getOccasioValue(CoordinateFormat.INSTANCE);
                final Number value = (Number) properties.value.getOptionalValue(updatables);
                if (value == null) {
                    return;
                }
                final double initialValue = value.doubleValue();

                if (occasioValue != initialValue) {
                    seekBar.setProgress(getAndroidValue(initialValue));
                }
            }

            private int getAndroidValue(double initialValue) {
                final double minimum = ((Number) properties.minimumValue.getValue()).doubleValue();
                final double maximum = ((Number) properties.maximumValue.getValue()).doubleValue();
                final double maximumValue = maximum - minimum;
                initialValue -= minimum;
                // Inverse of getOccasioValue without snapping: for example, minimum 0, maximum 10
                // and value 3.5 give 3.5 / 10 * 100000000 = 35000000.
                return (int)(initialValue / maximumValue * 100000000);
            }
        });

        apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
                final double occasioValue = getOccasioValue(updatables);

                // The change action is performed only when setValue returns true for the newly
                // computed value.
                if (properties.value.setValue(new Number(occasioValue))) {
                    properties.performAction(Slider.this, "change");
                }
            }
        });

        seekBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        ));

        addView(seekBar);
    }

    private double getOccasioValue(IUpdatables updatables) {
        final double minimum = ((Number) properties.minimumValue.getOptionalValue(updatables)).doubleValue();
        final double maximum = ((Number) properties.maximumValue.getOptionalValue(updatables)).doubleValue();
        final double increment = ((Number) properties.incrementSize.getOptionalValue(updatables)).doubleValue();

        // This adapts what the Android seekbar's result to deliver the sliders value within the
        // range given to the slider, clipping to the provided increment.
        double result = androidValue.getOptionalValue(updatables) / 100000000.0 * (maximum - minimum);
        // Example: minimum 0, maximum 10, increment 0.5 and progress 33000000 give 0.33 * 10 =
        // 3.3, then round(3.3 / 0.5) = 7, so 0 + 7 * 0.5 = 3.5; with an increment of 0 or less the
        // result is 3.3 + minimum, unrounded.
        if (increment > 0) {
            result = minimum + (Math.round(result / increment) * increment);
        } else {
            result += minimum;
        }
        return result;
    }

    /**
     * Records every progress change, whether user-driven or from setProgress, since the fromUser
     * flag b is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        this.androidValue.setValue(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
