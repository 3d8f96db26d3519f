/*
 * Installs a downloaded data bundle on a background thread and hands the outcome to an
 * InstallListener on the main thread. doInBackground chooses a delta or a full install from
 * result.delta. Both paths unzip through prepare, assemble the content, copy it into the data
 * directory under the BundleVersion name, delete the temporary directories and check media hashes
 * against the manifest. I/O, manifest, security and hash errors become InstallFailure subclasses.
 * The PENDING_VALIDATION marker written during prepare goes with the installed data, and
 * DataManager.findBundle skips any bundle directory that still contains it.
 */
package app.bundle;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.io.types.data.media.MediaItem;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.FileUtil;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInstallTask extends AsyncTask<DataBundleResult.ModifiedSuccess, Boolean, DataInstallTask.InstallResult> {
    public interface InstallListener {
        void onInstallSuccess(InstallResult.InstallSuccess result);

        void onInstallFailure(InstallResult.InstallFailure result);
    }

    /**
     * Carries the downloaded result, so a listener can tell which download an outcome belongs to.
     */
    public static abstract class InstallResult {
        private final DataBundleResult.ModifiedSuccess modifiedSuccess;

        public static class InstallSuccess extends InstallResult {
            /**
             * A reload request built from the installed bundle and the ids of media that changed.
             */
            private final DataReloadTask.ReloadRequest bundle;

            public DataReloadTask.ReloadRequest getBundle() {
                return bundle;
            }

            private InstallSuccess(DataBundleResult.ModifiedSuccess result, ContentSource.BundleSource bundle, Set<String> mediaChanges) {
                super(result);

                this.bundle = new DataReloadTask.ReloadRequest(bundle, mediaChanges);
            }
        }

        /**
         * Its constructor is private, so the only failure kinds are the two nested classes below.
         */
        public static abstract class InstallFailure extends InstallResult {
            private final Exception exception;

            public Exception getException() {
                return exception;
            }

            private InstallFailure(DataBundleResult.ModifiedSuccess result, Exception exception) {
                super(result);

                this.exception = exception;
            }

            private static class MediaHashFailure extends InstallFailure {
                private MediaHashFailure(DataBundleResult.ModifiedSuccess result, MediaHashException exception) {
                    super(result, exception);
                }
            }

            private static class ExceptionFailure extends InstallFailure {
                private ExceptionFailure(DataBundleResult.ModifiedSuccess result, Exception exception) {
                    super(result, exception);
                }
            }
        }

        private InstallResult(DataBundleResult.ModifiedSuccess result) {
            modifiedSuccess = result;
        }

        public DataBundleResult.ModifiedSuccess getModifiedSuccess() {
            return modifiedSuccess;
        }
    }

    /**
     * The message is the id of the media item whose hash did not match.
     */
    private static class MediaHashException extends Exception {
        private MediaHashException(final String filePath) {
            super(filePath);
        }
    }

    /**
     * Paths worked out once in prepare. parent is the download's directory, unzipped is the
     * extraction directory under it, and working is a staging directory in the cache named after
     * the version.
     */
    private static class InstallParams {
        private final String parent;
        private final String unzipped;
        private final String working;
        private final BundleManifest manifest;
        private final ContentSource.BundleVersion version;

        private InstallParams(final String parent, final String unzipped, final String working, final BundleManifest manifest, final ContentSource.BundleVersion version) {
            this.parent = parent;
            this.unzipped = unzipped;
            this.working = working;
            this.manifest = manifest;
            this.version = version;
        }
    }

    /**
     * Notified from onPostExecute, which runs on the main thread.
     */
    private final InstallListener task;

    private DataInstallTask(final InstallListener task) {
        this.task = task;
    }

    /**
     * Uses the thread-pool executor, so this task can run alongside other AsyncTasks instead of
     * queuing behind them on the default serial executor.
     */
    public static void execute(final InstallListener task, final DataBundleResult.ModifiedSuccess result) {
        new DataInstallTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
    }

    /**
     * The marker file is written right after unzipping and before the manifest is read, so data
     * whose install stops later stays flagged as pending.
     */
    private static InstallParams prepare(final String zipPath) throws IOException, ManifestUnloadableException {
        final String parent = new File(zipPath).getParent();
        final String unzipped = FileUtils.joinPaths(parent, "unzipped");
        FileUtils.unzip(zipPath, unzipped);

        // Marks the unpacked data as pending validation
        new File(FileUtils.joinPaths(unzipped, "PENDING_VALIDATION")).createNewFile();

        FileUtils.deletePath(zipPath);

        // Throws ManifestUnloadableException when the unzipped bundle has no valid manifest, which
        // aborts the install.
        final BundleManifest manifest = ContentSource.BundleSource.readManifest(ContentSource.SourceType.FileBased, unzipped);
        BundleManifest.BundleVersion appVersion = DataManager.binarySource().getManifest().getVersion();
        // For example, a built-in version "3" and a downloaded version "7" give the name "3_7",
        // used for both the working and the final data directory.
        ContentSource.BundleVersion version = new ContentSource.BundleVersion(appVersion, manifest.getVersion());
        final String working = FileUtils.joinPaths(FileUtils.getCacheDirectory().getPath(), "Occasio", "working", version.getName());

        return new InstallParams(parent, unzipped, working, manifest, version);
    }

    private static InstallResult.InstallSuccess installFull(final DataBundleResult.ModifiedSuccess result) throws IOException, ManifestUnloadableException, MediaHashException {
        final InstallParams task = prepare(result.zipPath);

        // Full installs are stored under the "app_data" name that findBundle parses.
        String data = FileUtils.joinPaths(FileUtils.getFilesDirectory().getPath(), "Occasio", "data", versionOf(task).getName());
        // A full install copies the extracted tree as it is, including its PENDING_VALIDATION
        // marker.
        FileUtils.copyPath(unzippedOf(task), data);
        // Deleting the parent also removes the unzipped directory, which sits under it.
        FileUtils.deletePath(parentOf(task));
        // Nothing is staged in the working directory for a full install; this clears anything
        // already at that path.
        FileUtils.deletePath(workingOf(task));

        final ContentSource.BundleSource bundle = new ContentSource.BundleSource(data, manifestOf(task));
        // Hashes are checked only after the copy, so a mismatch throws MediaHashException with the
        // data already in its versioned directory.
        verifyMedia(bundle);
        // Every media id listed in the manifest's hashes is reported as changed.
        return new InstallResult.InstallSuccess(result, bundle, bundle.getManifest().getMediaHashes().keySet());
    }

    /**
     * For each manifest hash entry, hashes that item's directory with SHA-1 and compares the
     * result with the manifest value as an exact string. Ids with no media directory in this
     * bundle are skipped.
     */
    private static void verifyMedia(ContentSource.BundleSource bundle) throws MediaHashException {
        for (Map.Entry<String, String> next : bundle.getManifest().getMediaHashes().entrySet()){
            MediaItem mediaItem = bundle.mediaItem(next.getKey());
            if (mediaItem != null) {
                String newComputedHash = HashUtils.hashDirectory(mediaItem.getDirectory(), "SHA-1");
                String bundleHash = next.getValue();
                if (!newComputedHash.equals(bundleHash)) {
                    throw new MediaHashException(next.getKey());
                }
            }
        }
    }

    private static InstallResult.InstallSuccess installDelta(final DataBundleResult.ModifiedSuccess result) throws IOException, ManifestUnloadableException, MediaHashException {
        final InstallParams task = prepare(result.zipPath);
        // The delta is applied on top of the currently installed bundle. With no bundle (null),
        // the working directory starts empty.
        final ContentSource.BundleSource source = DataManager.currentBundleSource();

        if (source != null) {
            // The whole current bundle is staged in the cache, so the installed data is left
            // untouched until the final copy.
            FileUtils.copyPath(source.getDataRoot(), workingOf(task));
        }

        // These top-level files are replaced from the download; copying PENDING_VALIDATION also
        // flags the staged copy.
        for (String file : new String[] { "PENDING_VALIDATION", "manifest.json", "records.json", "collections.json" }) {
            FileUtils.copyRecursively(new File(unzippedOf(task), file), new File(workingOf(task), file));
        }

        String deltas = FileUtils.joinPaths(unzippedOf(task), "deltas");

        final File deltaDirectories = new File(deltas);
        // list() returns null when the bundle has no deltas directory, which is treated as no
        // deltas.
        final String[] listedDeltas = deltaDirectories.list();
        final String[] mediaToModify = listedDeltas != null ? listedDeltas : new String[0];
        final AssetManager assets = BaseOccasioApplication.getContext().getAssets();
        final String currentBundleMediaDir = FileUtils.joinPaths(workingOf(task), "media");

        for (final String media : mediaToModify) {
            final File mediaDirectory = new File(deltaDirectories, media);

            // Only subdirectories of "deltas" are merged as media items; plain files such as
            // remove.json are skipped here.
            if (mediaDirectory.isDirectory()) {

                final String workingMediaDirectory = FileUtils.joinPaths(currentBundleMediaDir, media);
                final MediaItem mediaItem = DataManager.lookupMedia(media);

                // For media that resolves to the asset-backed built-in bundle, its asset files are
                // copied in first, so the delta merges onto the full contents rather than onto an
                // empty directory.
                if (mediaItem != null && mediaItem.getResourceStore() instanceof ContentSource.AssetBundleSource) {
                    FileUtils.copyAssets(assets, FileUtils.joinPaths(mediaItem.getDirectory()), workingMediaDirectory);
                }

                FileUtils.mergeDirectories(FileUtils.joinPaths(deltas, media), workingMediaDirectory);
            }
        }

        final String newMediaDirectory = FileUtils.joinPaths(unzippedOf(task), "media");
        // New media items are copied over whole, and their directory names are returned as changed
        // ids.
        final Set<String> modifiedMediaItems = copyFiles(newMediaDirectory, currentBundleMediaDir);

        try {
            // remove.json maps a media directory name to file paths inside it; for example
            // {"m1":["a.png"]} deletes media/m1/a.png in the working copy. A null read skips all
            // removals.
            String removeJsonString = FileUtil.readFromFile(FileUtils.joinPaths(deltas, "remove.json"));

            if (removeJsonString != null) {
                JSONObject removeJson = new JSONObject(removeJsonString);
                Iterator<String> it = removeJson.keys();

                while (it.hasNext()) {
                    String dir = it.next();
                    final String path = FileUtils.joinPaths(currentBundleMediaDir, dir);

                    JSONArray filesInDirectory = removeJson.optJSONArray(dir);

                    if (filesInDirectory != null) {
                        for (int i = 0; i < filesInDirectory.length(); i++) {
                            String filePath = filesInDirectory.optString(i);
                            final String target = FileUtils.joinPaths(path, filePath);

                            // Entries whose canonical path falls outside the media directory, such
                            // as "../../manifest.json", are logged and skipped.
                            if (!isWithinDirectory(currentBundleMediaDir, target)) {
                                Logger.leaveBreadcrumb("DataInstallTask | Skipping remove.json entry outside media directory");
                                continue;
                            }

                            FileUtils.deletePath(target);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only parsing the document can throw here, so malformed JSON means no removals are
            // applied and the install still continues.
            Logger.leaveBreadcrumb("DataInstallTask | JSONException in remove.json " + e.getMessage());
            e.printStackTrace();
        }

        // Same final layout as a full install: the staged copy becomes the versioned data
        // directory.
        String data = FileUtils.joinPaths(FileUtils.getFilesDirectory().getPath(), "Occasio", "data", versionOf(task).getName());
        FileUtils.copyPath(workingOf(task), data);
        FileUtils.deletePath(parentOf(task));
        FileUtils.deletePath(workingOf(task));

        final ContentSource.BundleSource bundle = new ContentSource.BundleSource(data, manifestOf(task));
        verifyMedia(bundle);
        // The changed ids are every entry listed under "deltas" plus every new media name.
        // LinkedHashSet keeps their order and drops duplicates.
        final Set<String> mediaChanges = new LinkedHashSet<>();
        mediaChanges.addAll(Arrays.asList(mediaToModify));
        mediaChanges.addAll(modifiedMediaItems);
        return new InstallResult.InstallSuccess(result, bundle, mediaChanges);
    }

    /**
     * Needs the target to start with the base path plus a separator, so the base itself does not
     * count as inside. If canonical paths cannot be computed it returns false, which skips the
     * entry.
     */
    private static boolean isWithinDirectory(final String base, final String path) {
        try {
            final String basePath = new File(base).getCanonicalPath();
            final String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (final IOException e) {
            return false;
        }
    }

    private static BundleManifest manifestOf(InstallParams task) {
        return task.manifest;
    }

    private static ContentSource.BundleVersion versionOf(InstallParams task) {
        return task.version;
    }

    private static String unzippedOf(InstallParams task) {
        return task.unzipped;
    }

    private static String parentOf(InstallParams task) {
        return task.parent;
    }

    private static String workingOf(InstallParams task) {
        return task.working;
    }

    /**
     * Copies each top-level entry of source into destination and returns their names. A missing
     * source returns an empty set.
     */
    private static Set<String> copyFiles(final String source, final String destination) {
        // list() returns null if the source is missing, in which case nothing is copied.
        final String[] list = new File(source).list();
        if (list == null) {
            return new LinkedHashSet<>();
        }

        for (final String file : list) {
            FileUtils.copyRecursively(new File(source, file), new File(destination, file));
        }

        return new LinkedHashSet<>(Arrays.asList(list));
    }

    @Override
    protected InstallResult doInBackground(final DataBundleResult.ModifiedSuccess... params) {
        // Only the first parameter is used; execute always passes exactly one.
        final DataBundleResult.ModifiedSuccess result = params[0];

        try {
            if (result.delta) {
                return installDelta(result);
            } else {
                return installFull(result);
            }
        } catch (final ManifestUnloadableException | IOException | SecurityException e) {
            Logger.leaveBreadcrumb("DataInstallTask | Exception: " + e.getMessage());
            return new InstallResult.InstallFailure.ExceptionFailure(result, e);
        } catch (final MediaHashException e) {
            Logger.leaveBreadcrumb("DataInstallTask | MediaHashException: " + e.getMessage());
            return new InstallResult.InstallFailure.MediaHashFailure(result, e);
        }
    }

    @Override
    protected void onPostExecute(final InstallResult result) {
        super.onPostExecute(result);

        // Every path through doInBackground returns one of the two result kinds, which are
        // dispatched to the matching listener method.
        if (result instanceof InstallResult.InstallSuccess) {
            this.task.onInstallSuccess((InstallResult.InstallSuccess) result);
        } else if (result instanceof InstallResult.InstallFailure) {
            this.task.onInstallFailure((InstallResult.InstallFailure) result);
        }
    }
}
