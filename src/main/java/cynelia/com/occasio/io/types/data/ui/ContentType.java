/*
 * Converts the content type between its declared ordinal, used for Android Parcel transport, and
 * its short string "plain" or "email", used for JavaScript values and PrimitiveWrapper strings.
 * The CREATOR restores a constant from a parcel by ordinal. It restores one from text through
 * fromString and matchValue, which treat every string except "email" as plainText. The declaration
 * order therefore fixes parcel compatibility and the comparison helpers.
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
 * Describes how content will be processed.
 */

public enum ContentType implements Type.Enum<ContentType> {
	/** Plain text content. */
	plainText("plain"),
	/** An email address. */
	emailAddress("email");

	private final String stringValue;
	@SuppressWarnings("NullableProblems")
	public static cynelia.com.occasio.io.types.Creator.Enum CREATOR = new cynelia.com.occasio.io.types.Creator.Enum() {
		public ContentType createFromParcel(Parcel in) {
			// plainText is stored as 0 and emailAddress as 1, matching the order of the
			// declarations.
			return ContentType.values()[in.readInt()];
		}
		public ContentType[] newArray(int size) {
			return new ContentType[size];
		}
		public ContentType with(JavaScriptValue value) { return ContentType.fromString(value.asString()); }
		public ContentType withPrimitive(PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			// Only a string primitive can name a content type, and other wrapper types throw
			// IncorrectPrimitiveType.
			if (!(primitive instanceof PrimitiveWrapper.String)) {
				throw new IncorrectPrimitiveType();
			}
			return ContentType.fromString(((PrimitiveWrapper.String)primitive).getValue());
		}
	};

	ContentType(String stringValue) { this.stringValue = stringValue; }

	static ContentType fromString(String stringValue) { return matchValue(stringValue); }

	@SuppressWarnings("StringEquality")
	private static ContentType matchValue(String valueString) {
		switch (valueString) {
			case "email":
				return ContentType.emailAddress;
			case "plain":
			// Any unrecognised text, for example "html", is read as plainText. A null string
			// throws NullPointerException from the switch.
			default:
				return ContentType.plainText;
		}
	}

	public JavaScriptValue createJavaScriptValue() { return JavaScriptValueFactory.create(stringValue); }
	public int describeContents() { return ContentsDescriber.describe(this); }
	/**
	 * Comparisons follow declaration order, so emailAddress compares greater than plainText.
	 */
	public boolean isGreaterThan(ContentType other) { return (this.compareTo(other) > 0); }
	public boolean isGreaterThanOrEqualTo(ContentType other) { return (this.compareTo(other) >= 0); }
	public boolean isLessThan(ContentType other) { return (this.compareTo(other) < 0); }
	public boolean isLessThanOrEqualTo(ContentType other) { return (this.compareTo(other) <= 0); }
	/**
	 * The parcel holds just the ordinal, so it must be read back by createFromParcel rather than
	 * as a string.
	 */
	public void writeToParcel(Parcel dest, int flags) { dest.writeInt(this.ordinal()); }

	public PrimitiveWrapper.String getPrimitiveWrapper() {
		return new PrimitiveWrapper.String(stringValue);
	}
}
