/*
 * Draws barcode data as an image whose proportions follow its format, and can raise the screen to
 * full brightness while the hosting fragment is resumed. The constructor registers three appliers:
 * one redraws from data, format and colour, one installs a measuring rule from the format, and one
 * sets window brightness. That brightness applier reads the resume state through the same
 * getOptionalValue call it uses for properties, while onResume and onPause write it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.ui.BarcodeFormat;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.OccasioCustomImageView;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.IUpdatables;

import app.interactive.screens.FragmentLifecycleDefaults;

public class Barcode extends OccasioCustomImageView implements IOccasioCompatible, DelegateFragment.LifecycleListener
{
    private static final String TAG = Barcode.class.getSimpleName();

    private final BarcodeProperties properties;

    /**
     * Starts false, so brightness is not overridden before the first onResume; two nulls or two
     * equal values count as equal, a null against a non-null does not.
     */
    private final Container<Boolean> isResumed = new Container<Boolean>(false)
    {
        @Override
        public boolean equals(final Boolean obj1, final Boolean obj2)
        {
            return obj1 == null && obj2 == null || (obj1 != null && obj1.equals(obj2));
        }
    };

    Barcode(final Parent parent, final BarcodeProperties properties)
    {
        super(parent, properties);
        this.properties = properties;

        apply(new AbstractApplier()
        {
            @Override
            public void apply(final ApplierContainer applierContainer, final IUpdatables updatables)
            {
                // Data may be absent; a missing format falls back to QR and a missing colour to
                // opaque black through getColor.
                final Text data = (Text) properties.data.getOptionalValue(updatables);
                final BarcodeFormat format = properties.format.getOptionalValue(updatables) != null
                    ? (BarcodeFormat) properties.format.getOptionalValue(updatables)
                    : BarcodeFormat.QR;
                bindBarcode(data, format, getColor(updatables));
            }
        });

        apply(properties.format, new SingleApplier<BarcodeFormat>()
        {
            @Override
            public void apply(final BarcodeFormat value)
            {
                mContentImv.setOccasioArchitect(new IOccasioArchitect()
                {
                    @Override
                    public Derivation derive(final View v, final int wSpec, final int hSpec)
                    {
                        final int w = View.MeasureSpec.getSize(wSpec);
                        final int h = View.MeasureSpec.getSize(hSpec);

                        // Clamps the width-to-height ratio into the format's range and resizes one
                        // side when it falls outside. With minimum 1 and maximum 2, a 300 by 100
                        // spec gives ratio 3 and adjusted 2, so the result is 200 by 100.
                        final float ratio = (1f * w / h);
                        final float adjusted = Math.max(value.getMinLength(), Math.min(value.getMaxLength(), ratio));

                        if (ratio == adjusted)
                        {
                            return new Derivation(w, h);
                        }
                        else if (ratio < adjusted)
                        {
                            // Ratio below the minimum: width is kept and height becomes width
                            // times the clamped ratio.
                            return new Derivation(w, Math.round(w * adjusted));
                        }
                        else
                        {
                            // Ratio above the maximum: height is kept. A zero height makes the
                            // ratio infinite, clamped to the maximum, so this returns 0 by 0; the
                            // NaN from a 0 by 0 spec also lands here.
                            return new Derivation(Math.round(h * adjusted), h);
                        }
                    }
                });
            }
        });

        apply(new AbstractApplier()
        {
            @Override
            public void apply(final ApplierContainer applierContainer, final IUpdatables updatables)
            {
                // Full brightness only while resumed and with max_brightness present and not
                // false; pausing resets it.
                final boolean isResumed = (Boolean) Barcode.this.isResumed.getOptionalValue(updatables);
                if (isResumed && !Property.isFalseOrMissing(properties.maxBrightness, updatables))
                {
                    setBrightnessOverride(true);
                }
                else
                {
                    setBrightnessOverride(false);
                }
            }
        });

        // Subscribes this view to the fragment's lifecycle callbacks so onResume and onPause below
        // update isResumed.
        parent.getInterfaceFragment().addListener(this);
    }

    private int getColor(final IUpdatables updatables)
    {
        final Colour color = (Colour) properties.color.getOptionalValue(updatables);
        return color != null
            ? color.getArgb()
            : 0xFF000000; // opaque black
    }

    private void setBrightnessOverride(final boolean useMax)
    {
        final Window window = getMainActivity().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // 1.0f is full brightness; BRIGHTNESS_OVERRIDE_NONE returns control to the user's setting.
        params.screenBrightness = useMax
            ? 1.0f
            : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

        // Changes to the attributes object take effect only once written back.
        window.setAttributes(params);
    }

    //region Lifecycle

    @Override
    public void onAttach()
    {
        // Callbacks other than onResume and onPause only forward to FragmentLifecycleDefaults.
        FragmentLifecycleDefaults.onAttach(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        FragmentLifecycleDefaults.onCreate(this, savedInstanceState);
    }

    @Override
    public void onStart()
    {
        FragmentLifecycleDefaults.onStart(this);
    }

    @Override
    public void onResume()
    {
        // The brightness applier reads this container.
        isResumed.setValue(true);
    }

    @Override
    public void onPause()
    {
        isResumed.setValue(false);
    }

    @Override
    public void onStop()
    {
        FragmentLifecycleDefaults.onStop(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        FragmentLifecycleDefaults.onSaveInstanceState(this, outState);
    }

    @Override
    public void onLowMemory()
    {
        FragmentLifecycleDefaults.onLowMemory(this);
    }

    @Override
    public void onDestroy()
    {
        FragmentLifecycleDefaults.onDestroy(this);
    }

    @Override
    public void onDetach()
    {
        FragmentLifecycleDefaults.onDetach(this);
    }
    //endregion
}
