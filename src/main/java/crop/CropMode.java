/*
 * fromValue scans the constants for the matching ratio and falls back to None; getScale and
 * getDensity derive from the stored value. Ratio 2 gives Two, scale 2 and density 320
 * (DENSITY_DEFAULT 160 times 2); ratio 4 gives None, scale 1 and DENSITY_NONE.
 */
package crop;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * The pixel ratio an image source was drawn for, read from its "ratio" (1, 2 or 3 pixels a point).
 * None, for 0 or any other value, leaves the bitmap unscaled, drawn at its pixel size; its caps
 * count one pixel a point.
 */
public enum CropMode
{
	None(0), One(1), Two(2), Three(3);

	private final int value;

	CropMode(int value)
	{
		this.value = value;
	}

	public static CropMode fromValue(int ratio)
	{
		for (CropMode mode : values())
		{
			if (mode.value == ratio)
				return mode;
		}
		return None;
	}

	/**
	 * Pixels a point: the multiplier for measures given in points, such as nine-patch caps.
	 */
	public int getScale()
	{
		return this == None ? 1 : value;
	}

	/**
	 * The bitmap density that makes Android draw the image at its point size.
	 */
	public int getDensity()
	{
		return this == None ? Bitmap.DENSITY_NONE : DisplayMetrics.DENSITY_DEFAULT * value;
	}
}
