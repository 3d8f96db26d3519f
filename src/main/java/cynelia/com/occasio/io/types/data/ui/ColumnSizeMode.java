/*
 * Converts a column size mode between its ordinal, which is written to and read from an Android
 * Parcel, and its lowercase string, which is exposed as a JavaScript value or a PrimitiveWrapper
 * string. CREATOR rebuilds a constant from either form: parcels index values() directly, and
 * strings pass through fromString into matchValue. Unlike the gap mode, the fallback for
 * unrecognised text is Fixed. Reordering the constants changes the meaning of every parcelled int
 * and the results of the comparison helpers.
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
 * Describes how a component sizes its children column sizes.
 */

public enum ColumnSizeMode implements Type.Enum<ColumnSizeMode> {
	Fixed("fixed"),
	Minimum("minimum"),
	Fill("fill");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public ColumnSizeMode createFromParcel(Parcel in) {
			// Decodes the ordinal from writeToParcel. For example, Minimum is stored as 1 and
			// restored by values()[1].
			return ColumnSizeMode.values()[in.readInt()];
		}
		public ColumnSizeMode[] newArray(int size) {
			return new ColumnSizeMode[size];
		}
		// The JavaScript value is read as a string and gets the same matching and fallback as
		// withPrimitive.
		public ColumnSizeMode with(JavaScriptValue value) { return ColumnSizeMode.fromString(value.asString()); }
		public ColumnSizeMode withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return ColumnSizeMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	ColumnSizeMode(String stringValue) { this.stringValue = stringValue; }

	static ColumnSizeMode fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static ColumnSizeMode matchValue(String valueString) {
		switch (valueString) {
			case "fill":
				return ColumnSizeMode.Fill;
			case "minimum":
				return ColumnSizeMode.Minimum;
			case "fixed":
			// Matching is case sensitive, so "FILL" or an empty string falls through to Fixed.
			default:
				return ColumnSizeMode.Fixed;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Comparisons use declaration order Fixed < Minimum < Fill, so Fill.isGreaterThan(Minimum) is
	 * true.
	 */
	public boolean isGreaterThan(ColumnSizeMode other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(ColumnSizeMode other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(ColumnSizeMode other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(ColumnSizeMode other) { return (this.compareTo(other) <= 0); }
	/**
	 * Only the ordinal is written, not the string, so createFromParcel must index values() in the
	 * same order.
	 */
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
