/*
 * Gives one interface for reading bundle content that lives either in the APK assets or on the
 * filesystem. The nested SourceType enum implements the storage-specific work: existence checks,
 * content URIs, URLs, typefaces and text reads. Each ContentSource holds one SourceType and a data
 * root, and forwards those calls to it. Records, collections and media items are found by joining
 * fixed names under the data root. ManifestSource subclasses also keep a parsed manifest.json.
 * BundleVersion models a bundle directory name made of two versions joined by an underscore.
 */
package app.bundle;

import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.content.OccasioAssetProvider;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.utils.AssetIndex;
import cynelia.com.occasio.utils.FileUtil;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentSource {
    /**
     * The storage strategy that every public accessor delegates to; it is set once in the
     * constructor.
     */
    private final SourceType source;
    /**
     * Root path under which records.json, collections.json and the "media" directory are resolved.
     */
    private final String dataRoot;

    /**
     * Each constant implements the same five operations for one kind of storage. Paths are used
     * exactly as given and are never joined with a data root, so callers such as readRecords join
     * the root themselves.
     */
    public enum SourceType {
        AssetBased {
            @Override
            final boolean exists(String src) {
                // Answers from the AssetIndex lookup rather than by opening the asset.
                return AssetIndex.getInstance().hasAsset(src);
            }

            @Override
            Uri contentUri(String src) {
                return OccasioAssetProvider.buildAssetUri(src);
            }

            @Override
            final String url(String src) {
                return "file:///android_asset/" + src;
            }

            @Override
            final Typeface typeface(String src) {
                return Typeface.createFromAsset(BaseOccasioApplication.getContext().getAssets(), src);
            }

            @Override
            final String readText(String src) {
                return FileUtils.readAssetAsString(BaseOccasioApplication.getContext().getAssets(), src);
            }
        },
        FileBased {
            @Override
            final boolean exists(String src) {
                // The path is normalised through FileUtils.stripAssetPrefix before the disk check.
                src = FileUtils.stripAssetPrefix(src);

                File directory = new File(src);
                // True for files as well as directories, since File.exists does not tell them
                // apart.
                return directory.exists();
            }

            @Override
            Uri contentUri(String src) {
                // Builds a content URI through the androidx FileProvider registered under the
                // authority "<package name>.file". FileProvider throws IllegalArgumentException
                // when the file lies outside the paths that provider is configured to share.
                return FileProvider.getUriForFile(BaseOccasioApplication.getContext(), BaseOccasioApplication.getContext().getPackageName() + ".file", new File(src));
            }

            @Override
            final String url(String src) {
                return "file:///" + src;
            }

            @Override
            final Typeface typeface(String src) {
                return Typeface.createFromFile(src);
            }

            @Override
            final String readText(String src) {
                return FileUtil.readFromFile(src);
            }
        };

        abstract boolean exists(String src);

        abstract Uri contentUri(String src);

        abstract String url(String src);

        abstract Typeface typeface(String src);

        abstract String readText(String src);
    }

    /**
     * Because the constructor is private, only the classes nested in this file can extend
     * ContentSource.
     */
    private ContentSource(SourceType source, String dataRoot) {
        this.source = source;
        this.dataRoot = dataRoot;
    }

    public boolean exists(String src) {
        return source.exists(src);
    }

    public String url(final String src) {
        return source.url(src);
    }

    public Uri contentUri(String src) {
        return source.contentUri(src);
    }

    public String readText(final String src) {
        return source.readText(src);
    }

    public String getDataRoot() {
        return dataRoot;
    }

    /**
     * mediaItem builds this same path with the item id appended.
     */
    public String mediaDirectory() {
        return FileUtils.joinPaths(dataRoot, "media");
    }

    public Typeface typeface(final String src) {
        return source.typeface(src);
    }

    /**
     * Retrieves records.json
     *
     * @return the parsed json object (or null if no records file or parse error)
     */
    public JSONObject readRecords() {
        JSONObject result = null;

        try {
            // The read goes through the source type, so an asset source reads from assets and a
            // file source reads from disk.
            String recordsJsonString = readText(FileUtils.joinPaths(this.getDataRoot(), "records.json"));

            if (recordsJsonString != null) {
                result = new JSONObject(recordsJsonString);
            }
        } catch (final JSONException exception) {
            // Parse errors are printed and swallowed, so the method falls through and returns
            // null.
            exception.printStackTrace();
        }

        return result;
    }

    public JSONArray readCollections() {
        JSONArray result = null;

        try {
            // Unlike records.json, this file must hold a top-level JSON array.
            String collectionsString = readText(FileUtils.joinPaths(this.getDataRoot(), "collections.json"));

            if (collectionsString != null) {
                result = new JSONArray(collectionsString);
            }
        } catch (final JSONException exception) {
            // As in readRecords, a parse error leaves the result null.
            exception.printStackTrace();
        }

        return result;
    }

    public MediaItem mediaItem(final String id) {
        // For example, dataRoot "/files/b" and id "m1" lead to the path "/files/b/media/m1". The
        // item exists only if that path exists for this source type.
        String mediaItemDir = FileUtils.joinPaths(dataRoot, "media", id);

        if (exists(mediaItemDir))
        {
            // The item keeps this source as its resource store, and DataInstallTask checks that
            // store's class to spot asset-backed items.
            return new MediaItem(mediaItemDir, id, this);
        }

        return null;
    }

    /**
     * A content source that also carries a manifest, either read from its data root or supplied by
     * the caller.
     */
    public static abstract class ManifestSource extends ContentSource {
        private final BundleManifest manifest;

        public final BundleManifest getManifest() {
            return manifest;
        }

        /**
         * Because the manifest is read in the constructor, a missing or malformed manifest.json
         * makes construction throw ManifestUnloadableException.
         */
        private ManifestSource(SourceType source, String dataRoot) throws ManifestUnloadableException {
            super(source, dataRoot);

            manifest = readManifest(source, dataRoot);
        }

        /**
         * Lets a caller that has already parsed the manifest skip reading it again.
         */
        private ManifestSource(SourceType source, String dataRoot, BundleManifest manifest) {
            super(source, dataRoot);

            this.manifest = manifest;
        }

        /**
         * Static, so a manifest can be parsed from any directory before a source exists, as
         * DataInstallTask does with a freshly unzipped bundle.
         */
        public static BundleManifest readManifest(SourceType source, String dataRoot) throws ManifestUnloadableException {
            try {
                String key = FileUtils.joinPaths(dataRoot, "manifest.json");
                String read = source.readText(key);

                // A file that cannot be read (null text) and invalid JSON are both reported as the
                // same ManifestUnloadableException.
                if (read == null) {
                    throw new ManifestUnloadableException();
                } else {
                    JSONObject jsonObject = new JSONObject(read);
                    return new BundleManifest(jsonObject);
                }
            } catch (final JSONException exception) {
                throw new ManifestUnloadableException();
            }
        }
    }

    public static class StaticSource extends ContentSource {
        public StaticSource(final SourceType srcType, final String dataRoot) {
            super(srcType, dataRoot);
        }
    }

    /**
     * A manifest-backed source whose storage type the caller chooses. DataInstallTask copies media
     * owned by this class out of the assets before merging deltas onto it.
     */
    public static class AssetBundleSource extends ManifestSource {
        public AssetBundleSource(final SourceType srcType, final String dataRoot) throws ManifestUnloadableException {
            super(srcType, dataRoot);
        }
    }

    /**
     * Always file-based; it is used for bundles installed under the files directory.
     */
    public static class BundleSource extends ManifestSource {
        public BundleSource(String dataRoot) throws ManifestUnloadableException {
            super(SourceType.FileBased, dataRoot);
        }

        public BundleSource(String dataRoot, BundleManifest manifest) {
            super(SourceType.FileBased, dataRoot, manifest);
        }
    }

    /**
     * A file-based source without a manifest; DataManager.findMedia searches it last.
     */
    public static class UserSource extends ContentSource {
        public UserSource(final String dataRoot) {
            super(SourceType.FileBased, dataRoot);
        }
    }

    /**
     * Pairs the built-in data version with a downloaded bundle version. The name
     * "<first>_<second>" is also the installed bundle's directory name; versions "3" and "7" give
     * "3_7".
     */
    public static class BundleVersion {
        private String name;
        private BundleManifest.BundleVersion first;
        private BundleManifest.BundleVersion second;

        public BundleVersion(BundleManifest.BundleVersion first, BundleManifest.BundleVersion second) {
            this.name = first.getVersion() + "_" + second.getVersion();
            this.first = first;
            this.second = second;
        }

        /**
         * Keeps the name exactly as it was parsed instead of rebuilding it from the two versions.
         */
        private BundleVersion(String name, BundleManifest.BundleVersion first, BundleManifest.BundleVersion second) {
            this.name = name;
            this.first = first;
            this.second = second;
        }

        /**
         * Returns null for null input or for a name that does not split into exactly two parts on
         * underscores. For example, "3_7" parses, but "37" and "3_7_1" do not.
         */
        public static BundleVersion parse(String name) {
            if (name == null || !name.contains("_")) {
                return null;
            }

            String[] versions = name.split("_");

            if (versions.length != 2) {
                return null;
            }

            BundleManifest.BundleVersion first = BundleManifest.BundleVersion.fromVersion(versions[0]);
            BundleManifest.BundleVersion second = BundleManifest.BundleVersion.fromVersion(versions[1]);

            return new BundleVersion(name, first, second);
        }

        public BundleManifest.BundleVersion getFirst() {
            // If only the name is known, first is derived from the part before the underscore and
            // cached.
            if (first == null && name != null) {
                first = BundleManifest.BundleVersion.fromVersion(name.split("_")[0]);
            }

            return first;
        }

        public String getName() {
            // If only the two versions are known, the name is rebuilt from them and cached.
            if (name == null && first != null && second != null) {
                name = first.getVersion() + "_" + second.getVersion();
            }

            return name;
        }

        public BundleManifest.BundleVersion getSecond() {
            if (second == null && name != null) {
                second = BundleManifest.BundleVersion.fromVersion(name.split("_")[1]);
            }

            return second;
        }

        @Override
        public boolean equals(Object o) {
            // Equality compares names only, so two instances built from the same name, or from
            // version pairs that give the same name, are equal.
            return o instanceof BundleVersion && this.getName().equals(((BundleVersion) o).getName());
        }
    }
}
