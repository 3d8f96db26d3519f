/*
 * Holds a set of image variants and loads the one that best fits the current screen. Every load
 * starts in select, which filters sources by selected state and ranks them by pixel ratio against
 * the system display density. The chosen source's URL and ratio go to ImageLoader. The
 * asynchronous path turns the bitmap into a nine-patch or a plain or tiled BitmapDrawable. The
 * ImageView path may then recrop that drawable around the focal area before setting it.
 */
package manifest;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cynelia.com.occasio.io.types.data.individual.image.ImageSource;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.loaders.ImageLoader;
import cynelia.com.occasio.loaders.Request;

import image.crop.CenterCropDrawable;
import image.crop.CropRegion;

import loading.ImageLoadCallback;

import ui.ninepatch.NinePatchFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sources of one image: variants for the selected state and for the screen's pixel ratio, and
 * an optional focal area to crop around. Loads pick one source and go through ImageLoader.
 */
public class ImageManifest
{
	private final ImageSource[] sources;
	private final CropRegion focalArea;

	public ImageManifest(ImageSource source)
	{
		this(new ImageSource[]{source}, null);
	}

	public ImageManifest(ImageSource[] sources)
	{
		this(sources, null);
	}

	public ImageManifest(ImageSource[] sources, CropRegion focalArea)
	{
		// A null array becomes empty, so select and both JSON writers can loop without null
		// checks.
		this.sources = sources != null ? sources : new ImageSource[0];
		this.focalArea = focalArea;
	}

	/**
	 * A media item's manifest: each entry of "images" names a file inside the item.
	 */
	public ImageManifest(MediaItem mediaItem, JSONObject manifest)
	{
		JSONArray images = manifest.optJSONArray("images");
		// A missing images array gives no sources, so every load then fails or returns null.
		sources = new ImageSource[images != null ? images.length() : 0];
		for (int i = 0; i < sources.length; i++)
		{
			sources[i] = ImageSource.parse(mediaItem, images.optJSONObject(i));
		}
		// Manifests read from a media item have no focal area, so they are never recropped.
		focalArea = null;
	}

	/**
	 * The source for the selected state (a source without one serves both states) whose ratio is
	 * the smallest at or above the screen's, else the largest; null when there is none.
	 */
	private ImageSource select(Boolean selected)
	{
		// A null selected counts as unselected. A source whose own selected state is null matches
		// either way.
		boolean wanted = Boolean.TRUE.equals(selected);
		// The system display density, such as 2.0 on a screen with twice the baseline pixel
		// density; each source's integer scale is compared with it.
		float density = Resources.getSystem().getDisplayMetrics().density;
		ImageSource best = null;
		for (ImageSource source : sources)
		{
			if (source.getSelected() != null && source.getSelected() != wanted)
				continue;
			if (best == null)
			{
				best = source;
				continue;
			}
			int scale = source.getRatio().getScale();
			int bestScale = best.getRatio().getScale();
			boolean enough = scale >= density;
			// If exactly one of the two scales is at or above density, that one wins. If both are,
			// the smaller wins; if neither is, the larger wins. At density 2.0 with scales 1, 3, 2
			// in order, 1 is kept first. Then 3 replaces it as the only sufficient one, and 2
			// replaces 3 as the smaller sufficient one. Equal scales keep the earlier source.
			if (enough != (bestScale >= density) ? enough : (enough ? scale < bestScale : scale > bestScale))
				best = source;
		}
		return best;
	}

	public String getLocation()
	{
		// Always picks the unselected variant; null when no source qualifies, which toString
		// passes on.
		ImageSource source = select(null);
		return source != null ? source.getUrlString() : null;
	}

	/**
	 * The selected source's content Uri, for handing the image to another app; null for a url.
	 */
	public Uri getUri(Boolean selected)
	{
		ImageSource source = select(selected);
		return source != null ? source.getUri() : null;
	}

	@Override
	public String toString()
	{
		return getLocation();
	}

	public JavaScriptValue toJson()
	{
		JavaScriptValue[] images = new JavaScriptValue[sources.length];
		for (int i = 0; i < sources.length; i++)
		{
			images[i] = sources[i].toJavaScriptValue();
		}
		HashMap<String, JavaScriptValue> object = new HashMap<>();
		object.put("images", JavaScriptValueFactory.create(images));
		return JavaScriptValueFactory.create(object);
	}

	public JSONObject toJsonObject()
	{
		try
		{
			JSONArray images = new JSONArray();
			for (ImageSource source : sources)
			{
				images.put(source.toJson());
			}
			return new JSONObject().put("images", images);
		}
		catch (JSONException e)
		{
			// Wraps the checked JSONException so this method declares none.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Loads the image on this thread; null when there is no source or the load fails.
	 */
	public Bitmap load(Boolean selected)
	{
		ImageSource source = select(selected);
		// Blocks the calling thread until ImageLoader finishes.
		return source != null ? ImageLoader.getInstance().loadSync(source.getUrlString(), source.getRatio()) : null;
	}

	/**
	 * Loads the image as a drawable: a nine-patch when the source has caps, tiled for the tile
	 * mode. Cancelling the returned request (the callback) drops the result.
	 */
	public Request load(Boolean selected, final Resources resources, final Request.RequestCallback<Drawable> callback, ImageLoader.Size size)
	{
		final ImageSource source = select(selected);
		if (source == null)
		{
			// With no source, the callback fails at once and is still returned, so callers handle
			// this like any failed load.
			callback.handleFailure();
			return callback;
		}
		ImageLoader.getInstance().load(source.getUrlString(), source.getRatio(), new Request.RequestCallback<Bitmap>()
		{
			@Override
			protected void onSuccess(Bitmap bitmap)
			{
				// The bitmap is turned into a drawable inside the loader's success callback,
				// before the caller's callback receives it.
				callback.handleSuccess(drawable(resources, source, bitmap));
			}

			@Override
			protected void onCancelled()
			{
				callback.handleCancelled();
			}

			@Override
			protected void onFailure()
			{
				callback.handleFailure();
			}
		}, size);
		return callback;
	}

	/**
	 * Loads the image into the view; a view that crops to fill crops around the focal area.
	 */
	public Request load(Boolean selected, final ImageView view, final ImageLoadCallback callback, ImageLoader.Size size)
	{
		return load(selected, view.getResources(), new Request.RequestCallback<Drawable>()
		{
			@Override
			protected void onSuccess(Drawable drawable)
			{
				// Recropping needs a focal area, a plain BitmapDrawable rather than a nine-patch,
				// and a CENTER_CROP view; in every other case the drawable is set as built.
				if (focalArea != null && drawable instanceof BitmapDrawable && view.getScaleType() == ImageView.ScaleType.CENTER_CROP)
					drawable = new CenterCropDrawable(((BitmapDrawable) drawable).getBitmap(), focalArea);
				view.setImageDrawable(drawable);
				// callback may be null, as the two-argument loadInto passes, so each outcome
				// checks it first.
				if (callback != null)
					callback.onSuccess();
			}

			@Override
			protected void onCancelled()
			{
				if (callback != null)
					callback.onCancelled();
			}

			@Override
			protected void onFailure()
			{
				if (callback != null)
					callback.onFailure();
			}
		}, size);
	}

	public Request loadInto(Boolean selected, ImageView view)
	{
		return load(selected, view, null, null);
	}

	public Request loadInto(Boolean selected, ImageView view, ImageLoadCallback callback, ImageLoader.Size size)
	{
		return load(selected, view, callback, size);
	}

	private static Drawable drawable(Resources resources, ImageSource source, Bitmap bitmap)
	{
		// Caps take precedence: a source with caps becomes a nine-patch, and its scale mode is
		// then ignored.
		if (source.getCaps() != null)
			return NinePatchFactory.createDrawable(resources, bitmap, source.getRatio(), source.getCaps());
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		if (source.getScaleMode() == ImageSource.MediaImageSource.ScaleMode.Tile)
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return drawable;
	}
}
