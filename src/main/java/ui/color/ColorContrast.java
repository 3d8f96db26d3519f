package ui.color;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.e_2;
import androidx.core.graphics.ColorUtils;

public abstract class ColorContrast
{
	public static final double contrastRatio(final long silk, final long backdrop)
	{
		// The backdrop is passed as the first argument, the color drawn on it as the second.
		return ColorUtils.calculateContrast(e_2.k(backdrop), e_2.k(silk));
	}

	public static final long bestContrastingColor(final long backdrop)
	{
		final Color.a_2 colors = Color.b;
		final double firstContrast = contrastRatio(backdrop, colors.a());
		final double secondContrast = contrastRatio(backdrop, colors.h());
		final long silk;
		if (firstContrast > secondContrast)
			silk = colors.a();
		else
			silk = colors.h();
		return silk;
	}

	/**
	 * Keeps silk only if it differs from Color.b.g() and reaches a ratio of at least 4.5;
	 * otherwise the better of the two candidate colors is used.
	 */
	public static final long ensureContrast(final long backdrop, final long silk)
	{
		if (!Color.s(silk, Color.b.g()) && contrastRatio(backdrop, silk) >= 4.5d)
			return silk;
		else
			return bestContrastingColor(backdrop);
	}

}
