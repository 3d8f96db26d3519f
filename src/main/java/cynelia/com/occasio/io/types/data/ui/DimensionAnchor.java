/*
 * Converts a dimension anchor position between its ordinal, written to and read from an Android
 * Parcel, and its lowercase string, exposed as a JavaScript value or a PrimitiveWrapper string.
 * The CREATOR decodes parcels by indexing values(). It sends JavaScript and primitive text through
 * fromString and matchValue, where "leading", "trailing" and "none" match directly and everything
 * else becomes Center. Declaration order defines the ordinals and the comparison results.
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
 * Describes the position of the dimension anchor.
 */

public enum DimensionAnchor implements Type.Enum<DimensionAnchor> {
	Leading("leading"),
	Center("center"),
	Trailing("trailing"),
	None("none");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public DimensionAnchor createFromParcel(Parcel in) {
			// Ordinals run Leading 0, Center 1, Trailing 2, None 3. For example, reading 3 yields
			// None.
			return DimensionAnchor.values()[in.readInt()];
		}
		public DimensionAnchor[] newArray(int size) {
			return new DimensionAnchor[size];
		}
		// Text from JavaScript uses the same fallback as text from a primitive wrapper.
		public DimensionAnchor with(JavaScriptValue value) { return DimensionAnchor.fromString(value.asString()); }
		public DimensionAnchor withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return DimensionAnchor.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	DimensionAnchor(String stringValue) { this.stringValue = stringValue; }

	static DimensionAnchor fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static DimensionAnchor matchValue(String valueString) {
		switch (valueString) {
			case "leading":
				return DimensionAnchor.Leading;
			case "trailing":
				return DimensionAnchor.Trailing;
			case "none":
				return DimensionAnchor.None;
			case "center":
			// Unmatched or differently cased text, such as "Leading", resolves to Center, not to
			// an error.
			default:
				return DimensionAnchor.Center;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Because None is declared last, it compares greater than every positional anchor: Leading <
	 * Center < Trailing < None.
	 */
	public boolean isGreaterThan(DimensionAnchor other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(DimensionAnchor other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(DimensionAnchor other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(DimensionAnchor other) { return (this.compareTo(other) <= 0); }
	/**
	 * Writes the ordinal, which createFromParcel indexes directly.
	 */
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
