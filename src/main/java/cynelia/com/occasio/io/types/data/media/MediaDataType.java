/*
 * Base for data values that point at a media entry by id: it fetches the MediaItem lazily through
 * DataManager, caches it, and drops the cache when the string update manager reports a change for
 * that id. The constructor registers the anonymous observer under mediaId. Each notification
 * clears the cache and fires this object's own UpdateManager, so callers registered through
 * getMediaItem learn that they should read again.
 */
package cynelia.com.occasio.io.types.data.media;

import app.bundle.DataManager;

import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.StringUpdateManager;
import cynelia.com.occasio.update_notifications.UpdateManager;

import ObjectDescribers.ContentsDescriber;

import java.util.Set;

public abstract class MediaDataType implements Type.Data, UpdatingType
{
    private       MediaItem     cachedItem;
    private final UpdateManager updateManager = new UpdateManager();
    private final DetailedObserver observer = new DetailedObserver() {
        @Override
        protected void update(Object o) {
            // The payload is cast unchecked to a set of keys, but the set is never inspected: any
            // notification for this id counts as a change.
            onKeysChanged((Set<String>) o);
        }

        // The media behind this id changed: drop the cached item and notify listeners
        protected void onKeysChanged(Set<String> strings) {
            clearCachedItem();
            getUpdateManager().triggerUpdate();
        }
    };

    public final String mediaId;

    protected MediaDataType(String mediaId)
    {
        this.mediaId = mediaId;
        StringUpdateManager.getInstance().addObserver(observer, mediaId);
    }

    protected void clearCachedItem()
    {
        this.cachedItem = null;
    }

    @Override
    public int describeContents()
    {
        return ContentsDescriber.describeContents(this);
    }

    @Override
    public UpdateManager getUpdateManager()
    {
        return updateManager;
    }

    /**
     * Adds this value to the caller's updatables on every call, cache hit or not, and looks the
     * item up only when nothing is cached. A null lookup result leaves the cache empty, so the
     * next call tries the lookup again.
     */
    protected MediaItem getMediaItem(IUpdatables updatables)
    {
        updatables.add(this);
        if (cachedItem == null) {
            cachedItem = DataManager.lookupMedia(this.mediaId);
        }

        return cachedItem;
    }

    @Override
    public final PrimitiveWrapper.String getPrimitiveWrapper() {
        return new PrimitiveWrapper.String(mediaId);
    }
}
