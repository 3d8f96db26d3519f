/*
 * Wraps one image Implementation, either a media reference by id or an embedded image, and
 * forwards resolution, script conversion, parceling, equality and the primitive form to it.
 * CREATOR picks the implementation from the shape of the input. A script string becomes a media
 * reference and a script object becomes an embedded image. A stored primitive string that parses
 * as a UUID becomes a media reference; otherwise it is parsed as embedded-image JSON. getLocation
 * resolves the manifest with the shared CoordinateFormat instance before asking it for a location.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;

import ObjectDescribers.ContentsDescriber;
import location.LocationProvider;

import manifest.ImageManifest;

import ParcelTools.ParcelHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDataType implements Type.Data, LocationProvider
{
	/**
	 * Contract shared by the image variants: resolve may use the context to look up media, and
	 * getPrimitiveWrapper yields the string that CREATOR's withPrimitive reads back.
	 */
	public interface Implementation extends Parcelable
	{
		ImageManifest resolve(IUpdatables context);
		JavaScriptValue createJavaScriptValue();
		boolean equals(Object o);
		PrimitiveWrapper.String getPrimitiveWrapper();
	}

	public static final cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data()
	{
		@Override
		public ImageDataType createFromParcel(Parcel in)
		{
			// ParcelHelper reads the implementation that writeToParcel wrote through ParcelHelper,
			// so the two calls must stay paired.
			return new ImageDataType((Implementation) ParcelHelper.readParcelable(in, ImageDataType.Implementation.class));
		}

		@Override
		public ImageDataType[] newArray(int size)
		{
			return new ImageDataType[size];
		}

		@Override
		public ImageDataType with(JavaScriptValue value) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			ImageDataType.Implementation implementation;

			// A script string is taken as a media id as is, with no UUID check, unlike
			// withPrimitive.
			if (value.isString())
			{
				String mediaId = value.asString();

				implementation = new MediaReferenceImage(mediaId);
			}
			else if (value.canRetrieveProperties())
			{
				try
				{
					implementation = new EmbeddedImage(value);
				}
				catch (CorruptPrimitive e)
				{
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive(e);
				}
			}
			else
			{
				// Values that are neither strings nor property holders yield null instead of an
				// error.
				return null;
			}

			return new ImageDataType(implementation);
		}

		@Override
		public ImageDataType withPrimitive(PrimitiveWrapper primitive)
		{
			ImageDataType.Implementation implementation;

			if (primitive instanceof PrimitiveWrapper.String)
			{
				String primitive0 = ((PrimitiveWrapper.String) primitive).getValue();

				try
				{
					// Only the parse check matters here: a string that is not a UUID throws, and
					// the catch routes it to the JSON branch below.
					UUID.fromString(primitive0); //for effect
					implementation = new MediaReferenceImage(primitive0);
				}
				catch (Exception e)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(primitive0);

						implementation = new EmbeddedImage(jsonObject);
					}
					catch (JSONException e1)
					{
						// Text that is neither a UUID nor valid JSON is logged and yields null.
						e1.printStackTrace();
						return null;
					}
					catch (CorruptPrimitive e1)
					{
						// A JSON object with a bad images entry reaches the caller as
						// CorruptPrimitive even though withPrimitive declares no checked
						// exception.
						throw sneakyThrow(e1);
					}
				}
			}
			else
			{
				// Any primitive other than a string is rejected with IncorrectPrimitiveType.
				throw sneakyThrow(new IncorrectPrimitiveType());
			}

			return new ImageDataType(implementation);
		}

		// rethrows a checked exception without declaring it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
		{
			// The throw happens in here. The RuntimeException return type only lets callers write
			// throw sneakyThrow(...) so the compiler treats the branch as ended.
			throw (T) thrown;
		}
	};

	private final Implementation implementation;

	public ImageDataType(Implementation implementation)
	{
		this.implementation = implementation;
	}

	public ImageManifest resolve(IUpdatables context)
	{
		return implementation.resolve(context);
	}

	@Override
	public String getLocation()
	{
		return resolve(CoordinateFormat.INSTANCE).getLocation();
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		return implementation.createJavaScriptValue();
	}

	@Override
	public int describeContents()
	{
		return ContentsDescriber.describeContents(this);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ImageDataType))
		{
			return false;
		}

		ImageDataType mediaDataType = (ImageDataType) o;

		// Equality is left entirely to the implementations, so two wrappers match only when their
		// implementations' equals says so.
		return implementation.equals(mediaDataType.implementation);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		ParcelHelper.writeParcelable(dest, flags, implementation);
	}

	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper()
	{
		return this.implementation.getPrimitiveWrapper();
	}
}
