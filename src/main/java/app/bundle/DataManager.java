/*
 * Keeps process-wide content sources and decides which downloaded bundle is current. The built-in
 * asset bundle, the static directory and the user directory are created lazily by synchronized
 * static accessors. The current bundle is found by scanning the data directory once, which deletes
 * every other entry there. The result is then cached, and setCurrentBundle only swaps in a bundle
 * with a newer version. Media lookup tries the current bundle (only when it is newer than the
 * built-in one), then the built-in, static and user sources.
 */
package app.bundle;

import android.util.Log;

import androidx.annotation.Nullable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public abstract class DataManager {
    public static final UpdateManager updateManager = new UpdateManager();

    private static ContentSource.StaticSource staticSource = null;
    private static ContentSource.UserSource userSource = null;
    private static ContentSource.AssetBundleSource binaryBundle = null;
    /**
     * Null until currentBundleSource first runs. After that it is a wrapper whose bundle may
     * itself be null, which setCurrentBundle treats as unset.
     */
    @Nullable
    private static CurrentBundle currentBundle = null;

    /**
     * If the manifest cannot be loaded, the exception is printed and null is returned; the field
     * stays null, so the next call tries again.
     */
    public synchronized static ContentSource.AssetBundleSource binarySource() {
        if (binaryBundle == null) {
            try {
                binaryBundle = BaseOccasioApplication.getContext().getBinaryDirectory();
            } catch (final ManifestUnloadableException exception) {
                exception.printStackTrace();
            }
        }

        return binaryBundle;
    }
    private static boolean sameSource(final ContentSource.ManifestSource source, final ContentSource.ManifestSource existing) {
        // Despite its name, this returns true only when source has a manifest whose version is
        // newer than existing's. When existing or its manifest is missing, null is passed to
        // isNewerThan.
        return source != null && source.getManifest() != null && source.getManifest().getVersion().isNewerThan(existing != null && existing.getManifest() != null ? existing.getManifest().getVersion() : null);
    }
    public static MediaItem findMedia(final ContentSource.BundleSource bundle, final String id) {
        MediaItem item = null;

        // The downloaded bundle is consulted only when it is newer than the built-in one;
        // otherwise the search starts at the built-in bundle.
        if (sameSource(bundle, binarySource())) {
            item = bundle.mediaItem(id);

            if (item != null) {
                return item;
            }
        }

        item = binarySource().mediaItem(id);

        if (item != null) {
            return item;
        }

        // Falls through in the order built-in, static and then user, returning the first item
        // found.
        item = staticDirectory().mediaItem(id);

        if (item != null) {
            return item;
        }

        return userDirectory().mediaItem(id);
    }
    public static MediaItem lookupMedia(final String id) {
        return findMedia(currentBundleSource(), id);
    }
    public static ContentSource.ManifestSource currentSource() {
        // The installed bundle is the current source only if it is newer than the built-in bundle.
        if (sameSource(currentBundleSource(), binarySource()))
        {
            return currentBundleSource();
        } else {
            return binarySource();
        }
    }

    public synchronized static ContentSource.StaticSource staticDirectory() {
        if (staticSource == null) {
            staticSource = BaseOccasioApplication.getContext().getStaticDirectory();
        }

        return staticSource;
    }

    @Nullable
    public synchronized static ContentSource.BundleSource currentBundleSource() {
        if (currentBundle == null)
        {
            // Scans disk only on the first call. Later calls return the cached bundle, even when
            // it is null, without scanning again.
            String root = FileUtils.joinPaths(FileUtils.getFilesDirectory().getPath(), "Occasio", "data");
            final ContentSource.BundleSource bundle = findBundle(root);

            return setCurrentBundle(bundle);
        }
        return currentBundle.getBundle();
    }

    public synchronized static ContentSource.UserSource userDirectory() {
        if (userSource == null) {
            userSource = new ContentSource.UserSource(FileUtils.joinPaths(FileUtils.getFilesDirectory().getPath(), "Occasio", "Occasio-User"));
        }

        return userSource;
    }
    @Nullable
    public synchronized static ContentSource.BundleSource setCurrentBundle(@Nullable final ContentSource.BundleSource bundle) {
        // If we're not set at all, set to this.
        if (currentBundle == null || currentBundle.getBundle() == null) {
            currentBundle = new CurrentBundle(bundle);
        } else if (bundle != null && bundle.getManifest().getVersion().isNewerThan(currentBundle.getBundle().getManifest().getVersion())) {
            currentBundle = new CurrentBundle(bundle);
        }

        return currentBundle.getBundle();
    }
    @Nullable
    private static ContentSource.BundleSource findBundle(final String src) {
        final File dataDirectory = new File(src);
        final String[] directories = dataDirectory.list();
        ContentSource.BundleVersion newestBundleFile = null;
        final BundleManifest.BundleVersion binaryVersion = binarySource().getManifest().getVersion();

        if (directories != null) {
            for (final String file : directories) {
                final ContentSource.BundleVersion bundleVersionModel = ContentSource.BundleVersion.parse(file);

                if (bundleVersionModel != null && bundleVersionModel.getFirst().equals(binaryVersion)) {
                    // The marker is checked only for candidates newer than the best found so far.
                    if ((newestBundleFile == null || bundleVersionModel.getSecond().isNewerThan(newestBundleFile.getSecond()))) {
                        File directory = new File(dataDirectory, file);
                        String[] list = directory.list(new PendingValidationFilter());

                        if (list.length == 0) {
                            newestBundleFile = bundleVersionModel;
                        } else {
                            // A newer bundle still marked pending is not chosen, so the cleanup
                            // loop below deletes it.
                            Log.d("Fail", "Fail files still exist");
                        }
                    }
                }
            }

            // Remove every entry except the newest valid bundle.
            for (final String file : directories) {
                // When nothing valid is found, every entry in the data directory is deleted.
                if (newestBundleFile == null || !newestBundleFile.getName().equals(file)) {
                    FileUtils.deletePath(FileUtils.joinPaths(src, file));
                }
            }
        }

        if (newestBundleFile != null) {
            try {
                // The manifest is read again here; if it cannot be loaded, null is returned after
                // the other directories have already been deleted.
                return new ContentSource.BundleSource(FileUtils.joinPaths(src, newestBundleFile.getName()));
            } catch (ManifestUnloadableException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
    /**
     * The wrapper lets "scanned, no bundle" be told apart from "not scanned yet".
     */
    private final static class CurrentBundle {
        private final ContentSource.BundleSource bundle;

        public ContentSource.BundleSource getBundle() {
            return bundle;
        }

        private CurrentBundle(final ContentSource.BundleSource bundle) {
            this.bundle = bundle;
        }
    }

    private static final class PendingValidationFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Matches only the exact marker file name that prepare writes.
            return name.equals("PENDING_VALIDATION");
        }
    }
}
