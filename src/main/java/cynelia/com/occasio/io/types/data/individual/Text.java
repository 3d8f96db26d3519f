/*
 * A BaseText string value that can also carry optional DecimalProperties. CREATOR builds instances
 * from a JavaScript string, or from a string or number primitive, always without decimal
 * properties. Only the parcel round trip keeps them. The parcel holds the text followed by the
 * properties as written by ParcelHelper, and createFromParcel reads them back in that order.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.localization.DecimalProperties;

import ParcelTools.ParcelHelper;

public class Text extends BaseText<Text> {
	private final DecimalProperties decimalProperties;

	public Text(final String text) {
		super(text);
		// Null when no properties are supplied; callers of getDecimalProperties must allow for
		// that.
		this.decimalProperties = null;
	}

	public Text(final String text, final DecimalProperties decimalProperties) {
		super(text);
		this.decimalProperties = decimalProperties;
	}

	public DecimalProperties getDecimalProperties() {
		return decimalProperties;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int i) {
		parcel.writeString(getText());
		// Must follow the text, because createFromParcel reads the string first.
		ParcelHelper.writeParcelable(parcel, i, decimalProperties);
	}

	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
		@Override
		public Text with(final JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
			try {
				// A JavaScript value that cannot be read as a string becomes InvalidPrimitive.
				return new Text(javaScriptValue.asString());
			} catch (ClassCastException exception) {
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive();
			}
		}


		@Override
		public Text withPrimitive(final PrimitiveWrapper primitive) throws IncorrectPrimitiveType {
			if (primitive instanceof PrimitiveWrapper.String) {
				return new Text(((PrimitiveWrapper.String) primitive).getValue());
			} else if (primitive instanceof PrimitiveWrapper.Number) {
				// A number primitive becomes text through its wrapped value's toString, with no
				// decimal properties attached.
				return new Text(primitive.getValue().toString());
			}

			throw new IncorrectPrimitiveType();
		}


		@Override
		public Text createFromParcel(final Parcel parcel) {
			return new Text(parcel.readString(), (DecimalProperties) ParcelHelper.readParcelable(parcel, DecimalProperties.class));
		}

		@Override
		public Text[] newArray(final int i) {
			return new Text[i];
		}
	};


}
