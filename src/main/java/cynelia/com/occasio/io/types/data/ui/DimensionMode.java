/*
 * Converts a view dimension mode between its ordinal, used for Android Parcel transport, and its
 * string, used for JavaScript values and PrimitiveWrapper strings. The CREATOR reads parcels by
 * indexing values(). It reads text through fromString and matchValue, which accept both the
 * lowercase and the capitalised name of each known mode. Text that matches neither becomes
 * Unknown. Unknown stores a null string, so its JavaScript and primitive forms are built from
 * null.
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
 * Describes extra behavior for a view dimension.
 */

public enum DimensionMode implements Type.Enum<DimensionMode> {
	Fixed("fixed"),
	Full("full"),
	Derived("derived"),

	/**
	 * Used for any value that matches no known mode.
	 */
	Unknown(null);

	/**
	 * Holds "fixed", "full" or "derived" for the known modes and null for Unknown.
	 */
	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public DimensionMode createFromParcel(Parcel in) {
			// Fixed is 0, Full 1, Derived 2 and Unknown 3 in the parcel.
			return DimensionMode.values()[in.readInt()];
		}
		public DimensionMode[] newArray(int size) {
			return new DimensionMode[size];
		}
		public DimensionMode with(JavaScriptValue value) { return DimensionMode.fromString(value.asString()); }
		public DimensionMode withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return DimensionMode.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	DimensionMode(String stringValue) { this.stringValue = stringValue; }

	static DimensionMode fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static DimensionMode matchValue(String valueString) {
		// A null argument makes this switch throw NullPointerException before any case is tried.
		switch (valueString) {
			case "fixed":
			// Only these two spellings match, so "FIXED" falls to Unknown.
			case "Fixed":
				return DimensionMode.Fixed;
			case "full":
			case "Full":
				return DimensionMode.Full;
			case "derived":
			case "Derived":
				return DimensionMode.Derived;
			// The fallback is a distinct Unknown constant rather than one of the real modes.
			default:
				return DimensionMode.Unknown;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Unknown is declared last, so it compares greater than Fixed, Full and Derived.
	 */
	public boolean isGreaterThan(DimensionMode other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(DimensionMode other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(DimensionMode other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(DimensionMode other) { return (this.compareTo(other) <= 0); }
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	public PrimitiveWrapper.String getPrimitiveWrapper() {
		// For Unknown this wraps a null string.
		return new PrimitiveWrapper.String(stringValue);
	}
}
