/*
 * Maps a column gap mode between two forms: its declared ordinal, used for Android Parcel
 * transport, and its lowercase string, used for JavaScript values and PrimitiveWrapper strings.
 * The CREATOR reads each form back. Both string paths go through fromString and matchValue, which
 * fall back to Minimum for any text they do not match. Because the parcel form is the ordinal, the
 * order of the constants decides what a parcelled int means and how the isGreaterThan family
 * compares.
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
 * Describes how a component gives its children column gap.
 */

public enum ColumnGapMode implements Type.Enum<ColumnGapMode> {
	Fixed("fixed"),
	Minimum("minimum"),
	Fill("fill");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public ColumnGapMode createFromParcel(Parcel in) {
			// The int read here is the ordinal written by writeToParcel. For example, Fill is
			// written as 2 and values()[2] gives Fill back. A value outside 0 to 2 throws
			// ArrayIndexOutOfBoundsException.
			return ColumnGapMode.values()[in.readInt()];
		}
		public ColumnGapMode[] newArray(int size) {
			return new ColumnGapMode[size];
		}
		public ColumnGapMode with(JavaScriptValue value) { return ColumnGapMode.fromString(value.asString()); }
		public ColumnGapMode withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			// Only string primitives are accepted, and any other wrapper type is rejected rather
			// than converted.
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return ColumnGapMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	ColumnGapMode(String stringValue) { this.stringValue = stringValue; }

	static ColumnGapMode fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static ColumnGapMode matchValue(String valueString) {
		switch (valueString) {
			case "fixed":
				return ColumnGapMode.Fixed;
			case "fill":
				return ColumnGapMode.Fill;
			case "minimum":
			// Unmatched text such as "wide" yields Minimum rather than an error. A null string
			// makes the switch throw NullPointerException.
			default:
				return ColumnGapMode.Minimum;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Enum compareTo follows declaration order, so here Fixed < Minimum < Fill.
	 */
	public boolean isGreaterThan(ColumnGapMode other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(ColumnGapMode other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(ColumnGapMode other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(ColumnGapMode other) { return (this.compareTo(other) <= 0); }
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	/**
	 * The wrapper carries the same lowercase string that withPrimitive maps back to this constant.
	 */
	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
