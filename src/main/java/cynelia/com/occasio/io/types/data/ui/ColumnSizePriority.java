/*
 * Converts the column sizing priority between two forms: an ordinal for Android Parcel round
 * trips, and a lowercase string for JavaScript values and PrimitiveWrapper strings. The CREATOR
 * decodes parcels by indexing values(). It decodes JavaScript or primitive input through
 * fromString and matchValue, where any text other than "count" becomes Size. Declaration order
 * fixes the ordinal of each constant and the ordering used by the comparison helpers.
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
 * Describes what a component gives priority to when sizing columns.
 */

public enum ColumnSizePriority implements Type.Enum<ColumnSizePriority> {
	Size("size"),
	Count("count");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public ColumnSizePriority createFromParcel(Parcel in) {
			// Size is stored as 0 and Count as 1. Any other int throws
			// ArrayIndexOutOfBoundsException here.
			return ColumnSizePriority.values()[in.readInt()];
		}
		public ColumnSizePriority[] newArray(int size) {
			return new ColumnSizePriority[size];
		}
		public ColumnSizePriority with(JavaScriptValue value) { return ColumnSizePriority.fromString(value.asString()); }
		public ColumnSizePriority withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			// A non-string primitive raises IncorrectPrimitiveType instead of falling back to
			// Size.
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return ColumnSizePriority.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	ColumnSizePriority(String stringValue) { this.stringValue = stringValue; }

	static ColumnSizePriority fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static ColumnSizePriority matchValue(String valueString) {
		switch (valueString) {
			case "count":
				return ColumnSizePriority.Count;
			case "size":
			// Everything except the exact text "count", including "Count", resolves to Size.
			default:
				return ColumnSizePriority.Size;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Size is declared first, so Count.isGreaterThan(Size) is true and Size.isLessThan(Count) is
	 * true.
	 */
	public boolean isGreaterThan(ColumnSizePriority other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(ColumnSizePriority other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(ColumnSizePriority other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(ColumnSizePriority other) { return (this.compareTo(other) <= 0); }
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	/**
	 * A new wrapper is built on each call, holding "size" or "count", which withPrimitive turns
	 * back into the same constant.
	 */
	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
