/*
 * References a website stored as a media item, identified by its media id, and resolves page URLs
 * inside it through the media item lookup. Parcelling and the string primitive carry only the
 * media id, and equality and hashing depend only on it.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.media.MediaDataType;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Represents the Website type
 */
public class Website extends MediaDataType {

    /**
     * Private, so instances come only from CREATOR; the media id is handed on to MediaDataType.
     */
    private Website(String mediaId) {
        super(mediaId);
    }

    /**
     * Returns null when getMediaItem finds no item for the given updatables; otherwise a null or
     * empty path falls back to the entry page, e.g. getPageUrl("", u) asks the item for
     * "index.html".
     */
    public String getPageUrl(String relativePath, IUpdatables updatables) {
        MediaItem mediaItem = this.getMediaItem(updatables);
        if (mediaItem != null) {
            String path = (relativePath == null || relativePath.isEmpty()) ? "index.html"
                    : relativePath;
            return mediaItem.url(path);
        } else {
            return null;
        }
    }

    @Override
    public JavaScriptValue createJavaScriptValue() {
        Log.e("Website", "Not yet implemented");
        return null;
    }

    /* Parcelable implementation */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the media id is written, and createFromParcel passes it straight back to the
        // constructor.
        dest.writeString(this.mediaId);
    }

    public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
        @Override
        public Website createFromParcel(Parcel source) {
            return new Website(source.readString());
        }

        @Override
        public Website[] newArray(int size) {
            return new Website[size];
        }

        @Override
        public Website with(JavaScriptValue object) {
            Log.e("Website", "Not yet implemented");
            return null;
        }
        @Override
        public Website withPrimitive(PrimitiveWrapper wrapper) throws IncorrectPrimitiveType {
            if (wrapper instanceof PrimitiveWrapper.String) {
                // The string primitive is taken as the media id, with no check on its contents.
                return new Website(((PrimitiveWrapper.String)wrapper).getValue());
            } else {
                throw new IncorrectPrimitiveType();
            }
        }
    };

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals lets two websites with null ids compare equal, consistent with hashCode
        // returning 0 for null.
        return (obj instanceof Website) && TextUtils.equals(mediaId, ((Website)obj).mediaId);
    }

    @Override
    public int hashCode() {
        return mediaId == null ? 0 : mediaId.hashCode();
    }

}
