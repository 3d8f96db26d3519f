/*
 * Refers to an image by media id and builds its ImageManifest lazily: the first resolve looks the
 * media item up through the given context and caches the result. The cache is dropped whenever the
 * parent clears its cached item, so the next resolve looks the item up again. The script value,
 * the parcel form and equality all depend on the media id alone.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import manifest.ImageManifest;

public class MediaReferenceImage extends MediaDataType implements ImageDataType.Implementation
{
	/**
	 * Reads back the single id string that writeToParcel writes.
	 */
	public static final Parcelable.Creator<MediaReferenceImage> CREATOR = new cynelia.com.occasio.io.types.Creator()
	{
		@Override
		public MediaReferenceImage createFromParcel(Parcel in)
		{
			return new MediaReferenceImage(in.readString());
		}

		@Override
		public MediaReferenceImage[] newArray(int size)
		{
			return new MediaReferenceImage[size];
		}
	};

	/**
	 * Null until a lookup succeeds; a failed lookup leaves it null, so later calls try again.
	 */
	private ImageManifest mResolvedSource;

	public MediaReferenceImage(String media)
	{
			super(media);
	}

	@Override
	public ImageManifest resolve(IUpdatables context)
	{
		if (mResolvedSource == null)
		{
			MediaItem mediaItem = getMediaItem(context);

			// Without an item or its manifest, resolve only logs and returns null.
			if (mediaItem == null || mediaItem.getManifest() == null)
			{
				Log.v("MediaReferenceImage", "mMediaItem == null - " + mediaId + " = " + ((mediaItem != null) ? mediaItem.toString() : "null"));
			}
			else
			{
				mResolvedSource = new ImageManifest(mediaItem, mediaItem.getManifest());
			}
		}

		return mResolvedSource;
	}

	@Override
	protected void clearCachedItem()
	{
		// The resolved manifest is cleared along with the parent's item, so the next resolve
		// rebuilds it from a fresh lookup.
		super.clearCachedItem();

		mResolvedSource = null;
	}

	@Override
	public JavaScriptValue createJavaScriptValue()
	{
		return JavaScriptValueFactory.create(mediaId);
	}

	@Override
	public int describeContents()
	{
		return super.describeContents();
	}

	@Override
	public boolean equals(Object o)
	{
		// Ids decide equality, and two null ids count as equal; an object of any other type never
		// matches.
		boolean result = false;

		if (o instanceof MediaReferenceImage)
		{
			MediaReferenceImage media = (MediaReferenceImage) o;

			if (mediaId != null)
			{
				result = mediaId.equals(media.mediaId);
			}
			else if (media.mediaId == null)
			{
				result = true;
			}
		}

		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only the id is written; resolve rebuilds the cached manifest after unparceling.
		dest.writeString(mediaId);
	}
}
