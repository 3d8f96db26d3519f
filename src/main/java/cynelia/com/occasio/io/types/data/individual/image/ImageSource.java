/*
 * Describes where an image comes from and how it is shown, with three variants: a raw Uri, a plain
 * URL string, and a named image inside a media item. Uri and URL sources carry no scale mode, caps
 * or selection and report CropMode.None. A media source holds all of these and derives its Uri and
 * URL from the media item by image name. parse turns a JSON entry into a source, choosing the
 * media form when an image key is present and the Uri form otherwise. Each variant has a reference
 * JSON, a fuller JSON and a script-value form, and their keys differ between variants.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.net.Uri;

import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import crop.CropMode;

import ui.ninepatch.Insets;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageSource
{
	public abstract Uri getUri();

	public abstract String getUrlString();

	/**
	 * Compact JSON that names the source under a single key: uri, url or image, depending on the
	 * variant.
	 */
	public abstract JSONObject toJsonRef()
	throws JSONException;

	public abstract MediaImageSource.ScaleMode getScaleMode();

	public abstract Insets getCaps();

	public abstract CropMode getRatio();

	public abstract Boolean getSelected();

	public abstract JavaScriptValue toJavaScriptValue();

	/**
	 * Fuller JSON form; only the media variant adds ratio and selected beyond its naming key.
	 */
	public abstract JSONObject toJson()
	throws JSONException;

	public static class UriImageSource extends ImageSource
	{
		private final Uri uri;

		public UriImageSource(Uri uri)
		{
			this.uri = uri;
		}

		@Override
		public String getUrlString()
		{
			return uri.toString();
		}

		@Override
		public Uri getUri()
		{
			return uri;
		}

		@Override
		public JSONObject toJsonRef()
		throws JSONException
		{
			JSONObject object = new JSONObject();
			// Stored under uri, the key that parse's non-media branch reads.
			object.put("uri", uri.toString());

			return object;
		}

		@Override
		public MediaImageSource.ScaleMode getScaleMode()
		{
			return null;
		}

		@Override
		public Insets getCaps()
		{
			return null;
		}

		@Override
		public CropMode getRatio()
		{
			return CropMode.None;
		}

		@Override
		public Boolean getSelected()
		{
			return null;
		}

		@Override
		public JavaScriptValue toJavaScriptValue()
		{
			HashMap<String, JavaScriptValue> object = new HashMap<>();
			// The script form puts the Uri text under image, the key that EmbeddedImage's script
			// constructor turns back into a Uri source.
			object.put("image", JavaScriptValueFactory.create(uri.toString()));

			return JavaScriptValueFactory.create(object);
		}

		@Override
		public JSONObject toJson()
		{
			return new JSONObject();
		}
	}

	public static class UrlImageSource extends ImageSource
	{
		private final String url;

		public UrlImageSource(String url)
		{
			this.url = url;
		}

		@Override
		public String getUrlString()
		{
			return url;
		}

		@Override
		public Uri getUri()
		{
			// This variant keeps no Uri; its address is available only through getUrlString.
			return null;
		}

		@Override
		public JSONObject toJsonRef()
		throws JSONException
		{
			JSONObject object = new JSONObject();
			object.put("url", url);

			return object;
		}

		@Override
		public MediaImageSource.ScaleMode getScaleMode()
		{
			return null;
		}

		@Override
		public Insets getCaps()
		{
			return null;
		}

		@Override
		public CropMode getRatio()
		{
			return CropMode.None;
		}

		@Override
		public Boolean getSelected()
		{
			return null;
		}

		@Override
		public JavaScriptValue toJavaScriptValue()
		{
			HashMap<String, JavaScriptValue> object = new HashMap<>();
			object.put("url", JavaScriptValueFactory.create(url));

			return JavaScriptValueFactory.create(object);
		}

		@Override
		public JSONObject toJson()
		throws JSONException
		{
			JSONObject object = new JSONObject();
			object.put("url", url);

			return object;
		}
	}

	public static class MediaImageSource extends ImageSource
	{
		/**
		 * Supplies the Uri and URL for imageName on request; nothing resolved from it is cached
		 * here.
		 */
		private final MediaItem mediaItem;
		private final String imageName;
		private final ScaleMode scaleMode;
		private final CropMode ratio;
		private final Boolean selected;
		private final Insets caps;

		public MediaImageSource(MediaItem mediaItem, String imageName, ScaleMode scaleMode, CropMode ratio, Boolean selected, Insets caps)
		{
			this.mediaItem = mediaItem;
			this.imageName = imageName;
			this.scaleMode = scaleMode;
			this.ratio = ratio;
			this.selected = selected;
			this.caps = caps;
		}

		@Override
		public Uri getUri()
		{
			return mediaItem.resolveUri(imageName);
		}

		@Override
		public JSONObject toJsonRef()
		throws JSONException
		{
			JSONObject object = new JSONObject();
			// The reference form keeps only the name, so reading it back through parse needs the
			// media item passed in again.
			object.put("image", imageName);

			return object;
		}

		@Override
		public String getUrlString()
		{
			return mediaItem.url(imageName);
		}

		@Override
		public ScaleMode getScaleMode()
		{
			return scaleMode;
		}

		@Override
		public Insets getCaps()
		{
			return caps;
		}

		@Override
		public CropMode getRatio()
		{
			return ratio;
		}

		@Override
		public Boolean getSelected()
		{
			return selected;
		}

		@Override
		public JavaScriptValue toJavaScriptValue()
		{
			HashMap<String, JavaScriptValue> object = new HashMap<>();
			object.put("image", JavaScriptValueFactory.create(imageName));

			return JavaScriptValueFactory.create(object);
		}

		@Override
		public JSONObject toJson()
		throws JSONException
		{
			JSONObject object = new JSONObject();
			object.put("image", imageName);
			// ratio is stored as the CropMode object. A null selected removes that key, because
			// JSONObject.put with a null value removes the mapping.
			object.put("ratio", ratio);
			object.put("selected", selected);

			return object;
		}

		/**
		 * Normal is the fallback for any mode text that parse does not recognise.
		 */
		public enum ScaleMode { Normal, Tile, Stretch }
	}

	public static ImageSource parse(MediaItem mediaItem, JSONObject jsonObject)
	{
		ImageSource source;

		// The image key, even with an empty value, selects the media branch; a missing key gives
		// null and falls through to the Uri branch.
		String imageFile = jsonObject.optString("image", null);

		if (imageFile != null)
		{
			// A missing mode gives the empty string, which the switch sends to Normal; matching is
			// case-sensitive, so "Stretch" also becomes Normal.
			String mode = jsonObject.optString("mode");

			MediaImageSource.ScaleMode scaleMode;

			switch (mode)
			{
				case "stretch":
					scaleMode = MediaImageSource.ScaleMode.Stretch;
					break;
				case "tile":
					scaleMode = MediaImageSource.ScaleMode.Tile;
					break;
				default:
					scaleMode = MediaImageSource.ScaleMode.Normal;
					break;
			}

			Insets caps;

			if (jsonObject.has("caps"))
			{
				// caps is read with optJSONObject, so a caps value that is not an object passes
				// null to Insets.
				caps = new Insets(jsonObject.optJSONObject("caps"));
			}
			else
			{
				caps = null;
			}

			// A missing ratio is converted from the default 0 by CropMode.fromValue.
			CropMode ratio = CropMode.fromValue(jsonObject.optInt("ratio", 0));

			// Kept as a nullable Boolean: an absent key gives null, and a value that is not a JSON
			// boolean fails the cast.
			Boolean selected = (Boolean) jsonObject.opt("selected");

			source = new MediaImageSource(mediaItem, imageFile, scaleMode, ratio, selected, caps);
		}
		else
		{
			if (jsonObject.optString("uri") == null)
			{
				throw new RuntimeException();
			}

			source = new UriImageSource(Uri.parse(jsonObject.optString("uri")));
		}

		return source;
	}
}
