package ui.color;

import androidx.core.graphics.ColorUtils;

public abstract class ColorContrast
{
	public static final double contrastRatio(final long silk, final long backdrop)
	{
		// The backdrop is passed as the first argument, the color drawn on it as the second.
		return ColorUtils.calculateContrast(ComposeColors.toArgb(backdrop), ComposeColors.toArgb(silk));
	}

	public static final long bestContrastingColor(final long backdrop)
	{
		final double firstContrast = contrastRatio(backdrop, ComposeColors.BLACK);
		final double secondContrast = contrastRatio(backdrop, ComposeColors.WHITE);
		final long silk;
		if (firstContrast > secondContrast)
			silk = ComposeColors.BLACK;
		else
			silk = ComposeColors.WHITE;
		return silk;
	}

	/**
	 * Keeps silk only if it is specified and reaches a ratio of at least 4.5;
	 * otherwise the better of the two candidate colors is used.
	 */
	public static final long ensureContrast(final long backdrop, final long silk)
	{
		if (silk != ComposeColors.UNSPECIFIED && contrastRatio(backdrop, silk) >= 4.5d)
			return silk;
		else
			return bestContrastingColor(backdrop);
	}

}
