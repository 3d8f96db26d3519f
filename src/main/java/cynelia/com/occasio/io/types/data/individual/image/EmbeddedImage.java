/*
 * Holds an image whose sources are carried inline instead of being looked up by media id, wrapped
 * in one ImageManifest built at construction. The manifest can come from a stored JSON object,
 * from a script value, or from a bare Uri. resolve ignores its context and returns that same
 * manifest, which also feeds the script-value and primitive-string forms. Parceling writes one
 * string, and the creator reads it back through the private string constructor as a Uri source.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;

import image.crop.CropRegion;
import manifest.ImageManifest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmbeddedImage implements ImageDataType.Implementation
{
	/**
	 * Assigned in every constructor and never replaced, so resolve needs no context or lookup.
	 */
	private final ImageManifest source;

	@Override
	public ImageManifest resolve(IUpdatables context)
	{
		return source;
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		// resolve does not use its context in this class, so the shared CoordinateFormat instance
		// only fills the parameter.
		return resolve(CoordinateFormat.INSTANCE).toJson();
	}

	@Override
	public final PrimitiveWrapper.String getPrimitiveWrapper()
	{
		// The primitive is the manifest's JSON text; ImageDataType's withPrimitive parses such
		// text back through the JSONObject constructor when it is not a UUID.
		return new PrimitiveWrapper.String(source.toJsonObject().toString());
	}

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(source.toString());
	}

	public static final Parcelable.Creator<EmbeddedImage> CREATOR = new cynelia.com.occasio.io.types.Creator()
	{
		@Override
		public EmbeddedImage createFromParcel(Parcel in)
		{
			// Pairs with writeToParcel: the single string written there becomes a Uri source here.
			return new EmbeddedImage(in.readString());
		}

		@Override
		public EmbeddedImage[] newArray(int size)
		{
			return new EmbeddedImage[size];
		}
	};

	@Override
	public boolean equals(Object o)
	{
		return false;
	}

	public EmbeddedImage(JSONObject value) throws CorruptPrimitive, JSONException
	{
		// Each entry of the optional images array becomes one source; a missing or empty array
		// leaves sources null and the manifest is built without any.
		JSONArray imageSource = value.optJSONArray("images");

		ImageSource[] sources = null;

		if (imageSource != null && imageSource.length() > 0)
		{
			sources = new ImageSource[imageSource.length()];

			for (int i = 0; i < sources.length; i++)
			{
				// getJSONObject throws JSONException for an entry that is not an object, and that
				// exception leaves the constructor.
				JSONObject value0 = imageSource.getJSONObject(i);

				// url is checked before image, so an entry with both keys becomes a URL source; an
				// entry with neither makes the whole value corrupt.
				if (value0.has("url"))
				{
					sources[i] = new ImageSource.UrlImageSource(value0.optString("url"));
				}
				else if (value0.has("image"))
				{
					sources[i] = new ImageSource.UriImageSource(Uri.parse(value0.optString("image")));
				}
				else
				{
					throw new CorruptPrimitive();
				}
			}
		}

		CropRegion focalArea = null;

		if (value.has("focal_area"))
		{
			try
			{
				focalArea = new CropRegion(value.getJSONObject("focal_area"));
			}
			catch (JSONException e)
			{
				// A malformed focal_area is logged and dropped, leaving focalArea null, so the
				// image is still built.
				e.printStackTrace();
			}
		}

		source = new ImageManifest(sources, focalArea);
	}

	public EmbeddedImage(JavaScriptValue value) throws CorruptPrimitive
	{
		// Unlike the JSON constructor, the script form requires a non-empty images array and uses
		// only its first entry, so three entries yield a manifest with one source.
		JavaScriptValue[] imageSources = JavaScriptUtils.getArray(value, "images");

		if (imageSources == null || imageSources.length == 0)
		{
			throw new CorruptPrimitive();
		}

		JavaScriptValue imageSource = imageSources[0];

		if (imageSource == null)
		{
			throw new CorruptPrimitive();
		}
		else if (imageSource.hasProperty("url"))
		{
			String url = JavaScriptUtils.getString(imageSource, "url");
			source = new ImageManifest(new ImageSource.UrlImageSource(url));
		}
		else if (imageSource.hasProperty("image"))
		{
			Uri uri = Uri.parse(JavaScriptUtils.getString(imageSource, "image"));
			source = new ImageManifest(new ImageSource.UriImageSource(uri));
		}
		else
		{
			throw new CorruptPrimitive();
		}
	}

	/**
	 * Called only from CREATOR; the parcelled string is parsed as a Uri.
	 */
	private EmbeddedImage(String uri)
	{
		source = new ImageManifest(new ImageSource.UriImageSource(Uri.parse(uri)));
	}

	public EmbeddedImage(Uri uri)
	{
		source = new ImageManifest(new ImageSource.UriImageSource(uri));
	}
}
