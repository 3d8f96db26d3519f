/*
 * Picks one of six plural categories for a number from a device locale and the number's
 * DecimalProperties. getPluralityForParam first builds a language_country code, then falls back to
 * the bare language code, and asks findPlurality about each in turn. findPlurality switches on
 * that code and tests the fields n, i, v, f and t against exact values and inclusive ranges, using
 * the overloaded match helpers and the nested Range class. A code with no rule, or absent
 * properties, ends at OTHER. getPluralityForKey separately turns lowercase category names into
 * constants.
 */
package cynelia.com.occasio.scream.localization;

public enum Plurality {
	ZERO,
	ONE,
	TWO,
	FEW,
	MANY,
	OTHER;

	// Cardinal plural rules per language code; returns null when the code has no rule.
	private static Plurality findPlurality(String loc, DecimalProperties decimalProperties) {
		// n is the only double; the rest are ints, so each match call resolves to the int or
		// double overload by the static type of these locals.
		double n = decimalProperties.n;
		int i = decimalProperties.i;
		int v = decimalProperties.v;
		int f = decimalProperties.f;
		int t = decimalProperties.t;
		// String switch is exact and case-sensitive; a country-specific entry such as pt_PT only
		// matches the combined code built by getPluralityForParam.
		switch (loc) {
			case "af":
			case "asa":
			case "az":
			case "bem":
			case "bez":
			case "bg":
			case "brx":
			case "ce":
			case "cgg":
			case "chr":
			case "ckb":
			case "dv":
			case "ee":
			case "el":
			case "eo":
			case "es":
			case "eu":
			case "fo":
			case "fur":
			case "gsw":
			case "ha":
			case "haw":
			case "hu":
			case "jgo":
			case "jmc":
			case "ka":
			case "kaj":
			case "kcg":
			case "kk":
			case "kkj":
			case "kl":
			case "ks":
			case "ksb":
			case "ku":
			case "ky":
			case "lb":
			case "lg":
			case "mas":
			case "mgo":
			case "ml":
			case "mn":
			case "nah":
			case "nb":
			case "nd":
			case "ne":
			case "nn":
			case "no":
			case "nnh":
			case "nr":
			case "ny":
			case "nyn":
			case "om":
			case "or":
			case "os":
			case "pap":
			case "ps":
			case "rm":
			case "rof":
			case "rwk":
			case "saq":
			case "sd":
			case "sdh":
			case "seh":
			case "sn":
			case "so":
			case "sq":
			case "ss":
			case "ssy":
			case "st":
			case "syr":
			case "ta":
			case "te":
			case "teo":
			case "tig":
			case "tk":
			case "tn":
			case "tr":
			case "ts":
			case "ug":
			case "uz":
			case "ve":
			case "vo":
			case "vun":
			case "wae":
			case "xh":
			case "xog": {
				// The double n is compared exactly with 1 widened to 1.0, so n = 1.0 gives ONE and
				// n = 1.5 gives OTHER.
				if (match(n, 1)) {
					return ONE;
				}
				return OTHER;
			}
			case "ak":
			case "bh":
			case "guw":
			case "ln":
			case "mg":
			case "nso":
			case "pa":
			case "ti":
			case "wa": {
				// Range bounds are inclusive and n is tested as a double, so n = 0, 0.5 and 1 all
				// give ONE.
				if (match(n, new Range(0, 1))) {
					return ONE;
				}
				return OTHER;
			}
			case "am":
			case "as":
			case "bn":
			case "fa":
			case "gu":
			case "hi":
			case "kn":
			case "mr":
			case "zu": {
				// Either test alone is enough: i = 0 gives ONE whatever n is, and so does n = 1.
				if (match(i, 0) || match(n, 1)) {
					return ONE;
				}
				return OTHER;
			}
			case "ar":
			case "ars": {
				if (match(n, 0)) {
					return ZERO;
				}
				if (match(n, 1)) {
					return ONE;
				}
				if (match(n, 2)) {
					return TWO;
				}
				// The remainder keeps any fraction of n; for n = 105, mod = 5 gives FEW, n = 111
				// gives 11 and MANY, and n = 100 gives 0 and OTHER.
				final double mod = n % 100;
				if (match(mod, new Range(3, 10))) {
					return FEW;
				}
				if (match(mod, new Range(11, 99))) {
					return MANY;
				}
				return OTHER;
			}
			case "ast":
			case "ca":
			case "de":
			case "en":
			case "et":
			case "fi":
			case "fy":
			case "gl":
			case "io":
			case "it":
			case "ji":
			case "nl":
			case "pt_PT":
			case "sv":
			case "sw":
			case "ur":
			case "yi": {
				// Both conditions are needed: i = 1 with a nonzero v falls through to OTHER.
				if (match(i, 1) && match(v, 0)) {
					return ONE;
				}
				return OTHER;
			}
			case "be": {
				// For n = 21, mod10 = 1 and n % 100 = 21 give ONE; for n = 11 the ONE test fails,
				// and the MANY test later catches it through the 11 to 14 range.
				final double mod10 = n % 10;
				if (match(mod10, 1) && !match(n % 100, 11)) {
					return ONE;
				}
				if (match(mod10, new Range(2, 4)) && !match(n % 100, new Range(12, 14))) {
					return FEW;
				}
				if (match(mod10, 0) || match(mod10, new Range(5, 9)) || match(n % 100, new Range(11, 14))) {
					return MANY;
				}
				return OTHER;
			}
			case "br": {
				final double n10 = n % 10;
				// The exclusion lists several values, so 21 gives ONE while 11, 71 and 91 do not.
				if (match(n10, 1) && !match(n % 100, 11, 71, 91)) {
					return ONE;
				}
				if (match(n10, 2) && !match(n % 100, 12, 72, 92)) {
					return TWO;
				}
				// This call resolves to the three-argument overload at the end of the class, so it
				// is true for remainders 3 to 4 or exactly 9.
				if (match(n10, new Range(3, 4), 9)
					&& !match(n % 100, new Range(10, 19), new Range(70, 79), new Range(90, 99))) {
					return FEW;
				}
				// Only nonzero exact multiples of 1000000 reach MANY, for example n = 2000000.
				if (!match(n, 0) && match(n % 1000000, 0)) {
					return MANY;
				}
				return OTHER;
			}
			case "bs":
			case "hr":
			case "sh":
			case "sr": {
				// Each of the next two tests has a second clause on f that does not check v.
				final int i10 = i % 10;
				final int f10 = f % 10;
				if ((match(v, 0) && match(i10, 1) && !match(i % 100, 11))
					|| (match(f10, 1) && !match(f % 100, 11))) {
					return ONE;
				}
				if ((match(v, 0) && match(i10, new Range(2, 4)) && !match(i % 100, new Range(12, 14)))
					|| (match(f10, new Range(2, 4)) && !match(f % 100, new Range(12, 14)))) {
					return FEW;
				}
				return OTHER;
			}
			case "cs":
			case "sk": {
				if (match(i, 1) && match(v, 0)) {
					return ONE;
				}
				if (match(i, new Range(2, 4)) && match(v, 0)) {
					return FEW;
				}
				// Reached only after the ONE and FEW tests fail, so any nonzero v gives MANY here.
				if (!match(v, 0)) {
					return MANY;
				}
				return OTHER;
			}
			case "cy": {
				if (match(n, 0)) {
					return ZERO;
				}
				if (match(n, 1)) {
					return ONE;
				}
				if (match(n, 2)) {
					return TWO;
				}
				if (match(n, 3)) {
					return FEW;
				}
				if (match(n, 6)) {
					return MANY;
				}
				return OTHER;
			}
			case "da": {
				// && binds tighter than ||, so this reads as n = 1, or a nonzero t together with i
				// of 0 or 1.
				if ((match(n, 1) || !match(t, 0) && match(i, 0, 1))) {
					return ONE;
				}
				return OTHER;
			}
			case "ff":
			case "fr":
			case "hy":
			case "kab": {
				if (match(i, 0, 1)) {
					return ONE;
				}
				return OTHER;
			}
			case "ga": {
				if (match(n, 1)) {
					return ONE;
				}
				if (match(n, 2)) {
					return TWO;
				}
				if (match(n, new Range(3, 6))) {
					return FEW;
				}
				if (match(n, new Range(7, 10))) {
					return MANY;
				}
				return OTHER;
			}
			case "gd": {
				// A list of values matches if n equals any of them, so both 1 and 11 give ONE.
				if (match(n, 1, 11)) {
					return ONE;
				}
				if (match(n, 2, 12)) {
					return TWO;
				}
				if (match(n, new Range(3, 10), new Range(13, 19))) {
					return FEW;
				}
				return OTHER;
			}
			case "gv": {
				if (match(v, 0) && match(i % 10, 1)) {
					return ONE;
				}
				if (match(v, 0) && match(i % 10, 2)) {
					return TWO;
				}
				// With v = 0, i = 140 gives i % 100 = 40 and FEW, while i = 141 has already
				// returned ONE above.
				if (match(v, 0) && match(i % 100, 0, 20, 40, 60, 80)) {
					return FEW;
				}
				if (!match(v, 0)) {
					return MANY;
				}
				return OTHER;
			}
			case "he":
			case "iw": {
				if (match(i, 1) && match(v, 0)) {
					return ONE;
				}
				if (match(i, 2) && match(v, 0)) {
					return TWO;
				}
				// The negated range excludes 0 to 10 inclusive: n = 20 with v = 0 gives MANY, and
				// n = 10 gives OTHER.
				if (match(v, 0) && !match(n, new Range(0, 10)) && match(n % 10, 0)) {
					return MANY;
				}
				return OTHER;
			}
			case "is": {
				// Any nonzero t returns ONE regardless of i.
				if ((match(t, 0) && match(i % 10, 1) && !match(i % 100, 11)) || !match(t, 0)) {
					return ONE;
				}
				return OTHER;
			}
			case "iu":
			case "kw":
			case "naq":
			case "se":
			case "sma":
			case "smi":
			case "smj":
			case "smn":
			case "sms": {
				if (match(n, 1)) {
					return ONE;
				}
				if (match(n, 2)) {
					return TWO;
				}
				return OTHER;
			}
			case "lt": {
				final double mod10 = n % 10;
				if (match(mod10, 1) && !match(n % 100, new Range(11, 19))) {
					return ONE;
				}
				if (match(mod10, new Range(2, 9)) && !match(n % 100, new Range(11, 19))) {
					return FEW;
				}
				// Reached only when neither remainder test matched, so for example n = 11 with a
				// nonzero f gives MANY.
				if (!match(f, 0)) {
					return MANY;
				}
				return OTHER;
			}
			case "lv":
			case "prg": {
				final double n10 = n % 10;
				// ZERO is tested before ONE, so n = 10 gives ZERO and n = 21 gives ONE.
				if (match(n10, 0) || match(n % 100, new Range(11, 19)) || (match(v, 2) && match(f % 100, new Range(11, 19)))) {
					return ZERO;
				}
				if ((match(n10, 1) && !match(n % 100, 11)) || (match(v, 2) && match(f % 10, 1) && !match(f % 100, 11)) || (!match(v, 2) && match(f % 10, 1))) {
					return ONE;
				}
				return OTHER;
			}
			case "mk": {
				if ((match(v, 0) && match(i % 10, 1)) || match(f % 10, 1)) {
					return ONE;
				}
				return OTHER;
			}
			case "mo":
			case "ro": {
				if (match(i, 1) && match(v, 0)) {
					return ONE;
				}
				// n = 0 gives FEW, as do n = 5 and n = 101 through n % 100 in 1 to 19; n = 20
				// gives OTHER.
				if (!match(v, 0) || match(n, 0) || (!match(n, 1) && match(n % 100, new Range(1, 19)))) {
					return FEW;
				}
				return OTHER;
			}
			case "mt": {
				if (match(n, 1)) {
					return ONE;
				}
				if (match(n, 0) || match(n % 100, new Range(2, 10))) {
					return FEW;
				}
				if (match(n % 100, new Range(11, 19))) {
					return MANY;
				}
				return OTHER;
			}
			case "pl": {
				if (match(i, 1) && match(v, 0)) {
					return ONE;
				}
				if ((match(v, 0) && match(i % 10, new Range(2, 4)) && !match(i % 100, new Range(12, 14)))) {
					return FEW;
				}
				// With v = 0, i = 5 and i = 0 give MANY, i = 22 has already returned FEW, and i =
				// 1 has already returned ONE.
				if ((match(v, 0) && !match(i, 1) && match(i % 10, new Range(0, 1))) || (match(v, 0) && match(i % 10, new Range(5, 9)))
					|| (match(v, 0) && match(i % 100, new Range(12, 14)))) {
					return MANY;
				}
				return OTHER;
			}
			case "pt": {
				// Tests the int i against an inclusive range, so i = 0 or i = 1 gives ONE.
				if (match(i, new Range(0, 1))) {
					return ONE;
				}
				return OTHER;
			}
			case "ru":
			case "uk": {
				if ((match(v, 0) && match(i % 10, 1) && !match(i % 100, 11))) {
					return ONE;
				}
				if ((match(v, 0) && match(i % 10, new Range(2, 4)) && !match(i % 100, new Range(12, 14)))) {
					return FEW;
				}
				// i = 11 fails the ONE test through its i % 100 exclusion and lands here through
				// the 11 to 14 range.
				if ((match(v, 0) && match(i % 10, 0)) || (match(v, 0) && match(i % 10, new Range(5, 9)))
					|| (match(v, 0) && match(i % 100, new Range(11, 14)))) {
					return MANY;
				}
				return OTHER;
			}
			case "si": {
				// ONE when n is exactly 0 or 1, or when i = 0 and f = 1.
				if (match(n, 0, 1) || (match(i, 0) && match(f, 1))) {
					return ONE;
				}
				return OTHER;
			}
			case "sl": {
				if (match(v, 0) && match(i % 100, 1)) {
					return ONE;
				}
				if (match(v, 0) && match(i % 100, 2)) {
					return TWO;
				}
				// Any nonzero v gives FEW, after ONE and TWO have been ruled out.
				if ((match(v, 0) && match(i % 100, new Range(3, 4))) || !match(v, 0)) {
					return FEW;
				}
				return OTHER;
			}
			case "fil":
			case "tl": {
				final int f10 = f % 10;
				// With v = 0, i = 5 gives ONE through the second clause, while i = 14 gives OTHER
				// because i % 10 = 4 is excluded.
				if ((match(v, 0) && match(i, 1, 2, 3)) || (match(v, 0) && !match(i % 10, 4, 6, 9)) || (!match(v, 0) && !match(f10, 4, 6, 9))) {
					return ONE;
				}
				return OTHER;
			}
			case "dsb":
			case "hsb": {
				final int f100 = f % 100;
				// Each category here is met either through i % 100 when v = 0, or through f % 100
				// on its own.
				if ((match(v, 0) && match(i % 100, 1)) || match(f100, 1)) {
					return ONE;
				}
				if ((match(v, 0) && match(i % 100, 2)) || match(f100, 2)) {
					return TWO;
				}
				if ((match(v, 0) && match(i % 100, new Range(3, 4))) || match(f100, new Range(3, 4))) {
					return FEW;
				}
				return OTHER;
			}
			case "ksh": {
				if (match(n, 0)) {
					return ZERO;
				}
				if (match(n, 1)) {
					return ONE;
				}
				return OTHER;
			}
			case "lag": {
				if (match(n, 0)) {
					return ZERO;
				}
				// The n = 0 case has already returned ZERO, so the check on n here only affects
				// fractional n with i of 0.
				if ((match(i, 0, 1) && !match(n, 0))) {
					return ONE;
				}
				return OTHER;
			}
			case "shi": {
				if ((match(i, 0) || match(n, 1))) {
					return ONE;
				}
				if (match(n, new Range(2, 10))) {
					return FEW;
				}
				return OTHER;
			}
			case "tzm": {
				// Both ranges are inclusive, so n = 0, 1 and any n from 11 to 99 give ONE.
				if ((match(n, new Range(0, 1)) || match(n, new Range(11, 99)))) {
					return ONE;
				}
				return OTHER;
			}
			// null tells getPluralityForParam to try the next code or fall back to OTHER.
			default: {
				return null;
			}
		}
	}

	/**
	 * Names must be exact and lowercase; anything unrecognised, like "other", gives OTHER, and a
	 * null key throws NullPointerException from the string switch.
	 */
	public static Plurality getPluralityForKey(String key) {
		switch (key) {
			case "zero": return ZERO;
			case "one": return ONE;
			case "two": return TWO;
			case "few": return FEW;
			case "many": return MANY;
			case "other":
			default: return OTHER;
		}
	}

	/**
	 * For a locale whose language is "pt" and country "BR", "pt_BR" has no rule and so returns
	 * null, and "pt" is used instead; with country "PT", "pt_PT" matches first.
	 */
	public static Plurality getPluralityForParam(DeviceLocale locale, DecimalProperties dprops) {
		if (dprops != null) {
			final Plurality pluralityLang = findPlurality(locale.getLanguage() + "_" + locale.getCountry(), dprops);
			if (pluralityLang != null) {
				return pluralityLang;
			}
			final Plurality plurality = findPlurality(locale.getLanguage(), dprops);
			if (plurality != null) {
				return plurality;
			}
		}
		return OTHER;
	}

	/**
	 * Bounds are inclusive at both ends and are compared with either an int or a double value.
	 */
	private static class Range {
		static boolean matchesInt(Range range, int value) {
			return range.match(value);
		}

		static boolean matchesDouble(Range range, double value) {
			return range.match(value);
		}

		private final int lower;
		private final int upper;

		private Range(final int lower, final int upper) {
			this.lower = lower;
			this.upper = upper;
		}

		private boolean match(int val) {
			return val >= lower && val <= upper;
		}

		private boolean match(double val) {
			return val >= lower && val <= upper;
		}
	}


	/**
	 * True when val equals any listed value; an empty list gives false.
	 */
	private static boolean match(int val, int...against) {
		for (int check : against) {
			if (check == val) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each int is widened to double and compared exactly, so 1.0 matches 1 but 1.5 matches
	 * nothing.
	 */
	private static boolean match(double val, int...against) {
		for (int check : against) {
			if (check == val) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if val falls in any of the ranges; no ranges gives false.
	 */
	private static boolean match(int val, Range... ranges) {
		for (Range range : ranges) {
			if (Range.matchesInt(range, val)) {
				return true;
			}
		}
		return false;
	}

	private static boolean match(double val, Range... ranges) {
		for (Range range : ranges) {
			if (Range.matchesDouble(range, val)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets a rule combine one inclusive range with one extra exact value in a single call.
	 */
	private static boolean match(double val, Range range, int alt) {
		return match(val, range) || match(val, alt);
	}
}
