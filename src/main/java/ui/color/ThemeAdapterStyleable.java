/*
 * Groups an int array with named constants giving positions within it, so code reading values in
 * the array's order can pick each entry by name instead of by number.
 */
package ui.color;

public abstract class ThemeAdapterStyleable
{
	public static final int[] ThemeAdapterAppCompatTheme = { 16842801, 16842806, 16843692, 2130903306, 2130903313, 2130903338, 2130903340, 2130903583, 2130903655, 2130904363 };
	public static final int ThemeAdapterAppCompatTheme_android_colorBackground = 0;
	/**
	 * Indices follow the array's order, not the names' order: the android_ entries take 0 to 2 and
	 * fontFamily sits at 7, so inserting an array element means renumbering every constant after
	 * it.
	 */
	public static final int ThemeAdapterAppCompatTheme_android_fontFamily = 2;
	public static final int ThemeAdapterAppCompatTheme_android_textColorPrimary = 1;
	public static final int ThemeAdapterAppCompatTheme_colorAccent = 3;
	public static final int ThemeAdapterAppCompatTheme_colorError = 4;
	public static final int ThemeAdapterAppCompatTheme_colorPrimary = 5;
	public static final int ThemeAdapterAppCompatTheme_colorPrimaryDark = 6;
	public static final int ThemeAdapterAppCompatTheme_fontFamily = 7;
	public static final int ThemeAdapterAppCompatTheme_isLightTheme = 8;
	public static final int ThemeAdapterAppCompatTheme_windowActionBar = 9;
}
