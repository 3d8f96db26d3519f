/*
 * Loads typefaces bundled in a media item, caching both the per-media loaders and the typefaces
 * they load. forMedia finds the item through DataManager and reads the "fonts" object of its
 * manifest into a map from font name to file. findTypeface then loads each file once through the
 * media item.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import app.bundle.DataManager;

import android.graphics.Typeface;

import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaFontLoader {
    /**
     * Keyed by media name. A null value records a manifest that failed to parse, so that media
     * isn't retried; media that DataManager can't find isn't cached at all and is looked up again
     * on every call.
     */
    private static HashMap cache = new HashMap<>();

    public static MediaFontLoader forMedia(String mediaName) {
        if (cache.containsKey(mediaName))
            return (MediaFontLoader) cache.get(mediaName);
            
        MediaItem mediaItem = DataManager.lookupMedia(mediaName);
        MediaFontLoader loader;
        
        if (mediaItem == null)
            return null;
        
        try {
            loader = new MediaFontLoader(mediaItem);
        } catch (JSONException e) {
            e.printStackTrace();
            loader = null;
        }
        
        cache.put(mediaName, loader);
        
        return loader;
    }

    private Map fontFiles;
    private Map loadedTypefaces;

    private MediaItem mediaItem;
    
    /**
     * A null manifest leaves the font map empty, so findTypeface returns null for every name; a
     * manifest without "fonts" throws JSONException, which forMedia catches.
     */
    private MediaFontLoader(MediaItem mediaItem) throws JSONException {
        this.mediaItem = mediaItem;
        fontFiles = new HashMap();
        loadedTypefaces = new HashMap();
        
        JSONObject manifest;

        if ((manifest = mediaItem.getManifest()) == null)
            return;
        
        fontFiles = JsonUtils.toMap(
            manifest.getJSONObject("fonts"));
    }
    
    public Typeface findTypeface(String name) {
        if (!fontFiles.containsKey(name))
            return null;
        
        // Typefaces are keyed by file, so two names that point at the same file share one
        // instance; a null load isn't stored and is retried on the next call.
        if (loadedTypefaces.containsKey(fontFiles.get(name)))
            return (Typeface)loadedTypefaces.get(fontFiles.get(name));
        
        Typeface typeface = mediaItem.loadTypeface((String)fontFiles.get(name));
        
        if (typeface != null)
            loadedTypefaces.put((String)fontFiles.get(name), typeface);
        
        return typeface;
    }
}
