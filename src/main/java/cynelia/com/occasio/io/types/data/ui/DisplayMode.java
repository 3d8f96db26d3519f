/*
 * Converts a display mode between its ordinal, which is written to and read from an Android
 * Parcel, and its lowercase string, which is exposed as a JavaScript value or a PrimitiveWrapper
 * string. The CREATOR rebuilds constants from parcels by ordinal. It rebuilds them from text
 * through fromString and matchValue, which match "subtitle", "detail_main" and "detail_sub"
 * exactly and treat anything else as Plain. The declaration order fixes the parcel ordinals and
 * the comparison helpers.
 */
package cynelia.com.occasio.io.types.data.ui;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import ObjectDescribers.ContentsDescriber;

/**
 * Describes how a simple component should be displayed.
 */

public enum DisplayMode implements Type.Enum<DisplayMode> {
	Plain("plain"),
	DetailSub("detail_sub"),
	DetailMain("detail_main"),
	Subtitle("subtitle");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public DisplayMode createFromParcel(Parcel in) {
			// Ordinals run Plain 0, DetailSub 1, DetailMain 2, Subtitle 3.
			return DisplayMode.values()[in.readInt()];
		}
		public DisplayMode[] newArray(int size) {
			return new DisplayMode[size];
		}
		public DisplayMode with(JavaScriptValue value) { return DisplayMode.fromString(value.asString()); }
		public DisplayMode withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			// A primitive that is not a string throws IncorrectPrimitiveType.
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return DisplayMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	DisplayMode(String stringValue) { this.stringValue = stringValue; }

	static DisplayMode fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static DisplayMode matchValue(String valueString) {
		switch (valueString) {
			case "subtitle":
				return DisplayMode.Subtitle;
			case "detail_main":
				return DisplayMode.DetailMain;
			case "detail_sub":
				return DisplayMode.DetailSub;
			case "plain":
			// Text must match the underscored lowercase form exactly. For example, "detailMain"
			// resolves to Plain.
			default:
				return DisplayMode.Plain;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Ordering follows declaration, so Subtitle is greatest and DetailSub compares less than
	 * DetailMain.
	 */
	public boolean isGreaterThan(DisplayMode other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(DisplayMode other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(DisplayMode other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(DisplayMode other) { return (this.compareTo(other) <= 0); }
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	/**
	 * Wraps the underscored string, which withPrimitive maps back to this same constant.
	 */
	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
