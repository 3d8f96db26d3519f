/*
 * Shows an indeterminate Android spinner centred inside a frame, tinted and sized from an
 * ActivityIndicatorProperties. The constructor creates and attaches the spinner first, then
 * registers one applier that tints it and one that sizes it; both change that same spinner.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.ProgressBar;

import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.ui.IndicatorSize;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout;
import cynelia.com.occasio.utils.DimensionUtils;

public class ActivityIndicator extends FrameLayout implements IOccasioCompatible
{
    /**
     * Square spinner edge lengths in dp, converted to pixels when the size applier runs.
     */
    private static final int SPINNER_LARGE_SIZE = 40;
    private static final int SPINNER_SMALL_SIZE = 20;

    private final ProgressBar progressBarSpinner;

    public ActivityIndicator(final Parent parent, final ActivityIndicatorProperties properties)
    {
        super(parent, properties);

        progressBarSpinner = new ProgressBar(parent.getContext());
        progressBarSpinner.setIndeterminate(true);
        addView(progressBarSpinner);

        apply(properties.mColour, new SingleApplier<Colour>()
        {
            @Override
            public void apply(final Colour colour)
            {
                if (null != colour)
                {
                    // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the
                    // given ARGB; a null colour leaves the default tint.
                    getProgressBarSpinner().getIndeterminateDrawable().setColorFilter(colour.getArgb(),
                            PorterDuff.Mode.SRC_IN);
                }
            }
        });

        apply(properties.mIndicatorSize, new SingleApplier<IndicatorSize>()
        {
            @Override
            public void apply(final IndicatorSize indicatorSize)
            {
                // Any value other than Large, including null, selects 20 dp; Large selects 40 dp,
                // giving a square box centred in the frame.
                final int px = DimensionUtils.dpToPx(indicatorSize == IndicatorSize.Large
                        ? SPINNER_LARGE_SIZE : SPINNER_SMALL_SIZE);
                progressBarSpinner.setLayoutParams(new android.widget.FrameLayout.LayoutParams(px, px, Gravity.CENTER));
            }
        });
    }

    public ProgressBar getProgressBarSpinner()
    {
        return progressBarSpinner;
    }
}
