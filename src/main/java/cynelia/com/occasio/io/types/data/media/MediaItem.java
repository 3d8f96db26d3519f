/*
 * Wraps one media folder. Every file access joins a relative name onto the item's directory and
 * hands the path to a ContentSource, which does the reading, URI and URL resolution, and font
 * loading. The first constructor opens an existing folder and parses its manifest.json at once.
 * The no-argument constructor creates a fresh folder under the user data root, named by a random
 * UUID, and reads no manifest.
 */
package cynelia.com.occasio.io.types.data.media;

import app.bundle.ContentSource;
import app.bundle.DataManager;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem {

    private static final String TAG = "MediaItem";

    /**
     * Keeps the manifest field final even when its JSON is null, as it is for new items or when
     * manifest.json is missing or invalid.
     */
    private static class ManifestHolder {
        private final JSONObject json;
        private ManifestHolder(JSONObject json) { this.json = json; }
    }

    private final ContentSource resourceStore;
    private final String directory;
    private final ManifestHolder manifest;
    private final String uniqueId;

    public MediaItem(String directory, String uniqueId, ContentSource resourceStore)
    {
        this.directory = directory;

        this.uniqueId = uniqueId;

        this.resourceStore = resourceStore;
        this.manifest = new ManifestHolder(readJson("manifest.json"));
    }

    /**
     * Returns null both when the store yields no text and when the text fails to parse. Each case
     * leaves a breadcrumb with the joined path, and the parse failure also records the raw
     * contents.
     */
    public JSONObject readJson(final String file)
    {
        String jsonString = resourceStore.readText(FileUtils.joinPaths(directory, file));
        if (jsonString != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                return jsonObject;
            } catch (final JSONException exception) {
                exception.printStackTrace();
                Logger.leaveBreadcrumb("MediaItem | jsonString is invalid json", new HashMap<String, Object>() {{
                   put("file", FileUtils.joinPaths(directory, file));
                   put("contents", jsonString);
                }});
            }
        }
        else {
            Logger.leaveBreadcrumb("MediaItem | jsonString is null for file: " + FileUtils.joinPaths(directory, file));
        }

        return null;
    }

    /**
     * Like url and loadTypeface, this resolves a path relative to the item's directory, not an
     * absolute one.
     */
    public Uri resolveUri(final String path) {
        return resourceStore.contentUri(FileUtils.joinPaths(this.directory, path));
    }

    public String url(String file)
    {
        // The store's url for the file.
        return resourceStore.url(FileUtils.joinPaths(this.directory, file));
    }

    public Typeface loadTypeface(String file)
    {
        return resourceStore.typeface(FileUtils.joinPaths(this.directory, file));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public JSONObject getManifest() {
        return manifest.json;
    }

    public ContentSource getResourceStore() {
        return resourceStore;
    }

    public String getDirectory()
    {
        return directory;
    }

    public MediaItem() {
        this.uniqueId = UUID.randomUUID().toString();
        this.resourceStore = DataManager.userDirectory();
        // Builds the folder path from the store's data root, a "media" segment and the new UUID,
        // so each new item gets its own folder.
        this.directory = FileUtils.joinPaths(FileUtils.joinPaths(resourceStore.getDataRoot(), "media"), uniqueId);

        File mediaDirectory = new File(directory);
        // A failed mkdirs is only logged; the item is still built with this directory.
        if (!mediaDirectory.exists() && !mediaDirectory.mkdirs()) {
            Log.d(TAG, "unable to make user folder: " + directory);
        }

        // No manifest is read here, so getManifest returns null for items made by this
        // constructor.
        this.manifest = new ManifestHolder(null);
    }

}
