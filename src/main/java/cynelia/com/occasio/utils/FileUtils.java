/*
 * Static helpers for copying, merging, deleting and writing files, copying bundled assets to disk,
 * reading assets and raw resources as strings, and unpacking a zip archive. File and asset copies
 * go through copyStream, which closes both streams it is given, so callers hand over ownership of
 * them. Directory work is recursive: copyRecursively, copyAssets, deleteRecursively and
 * mergeDirectory call themselves for each child entry. saveUpdateStream stores a download in a
 * fresh cache folder and returns the path of the saved zip.
 */
package cynelia.com.occasio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public abstract class FileUtils {

    /**
     * Joins fragments with a single '/', adding one only when the text built so far does not
     * already end in '/'. For example, ("a/", "b", "c") gives "a/b/c". A leading slash on a later
     * fragment is kept, so ("a", "/b") gives "a//b". With no fragments the result is null.
     */
    public static String joinPaths(String... fragments) {
        StringBuilder path = null;
        for (String fragment :fragments) {
            if (path == null) {
                path = new StringBuilder(fragment);
            } else if ( path.charAt(path.length() - 1) == '/' ) {
                path.append(fragment);
            } else {
                path.append("/");
                path.append(fragment);
            }
        }
        return (path != null) ? path.toString() : null;
    }

    @SneakyThrows
    public static void copyRecursively(File sourceFile, File destinationFile) {
        if (sourceFile.isDirectory()) {
            if (!destinationFile.exists()) {
                if (!destinationFile.mkdirs())
                    throw new IOException("Cannot create dir " + destinationFile.getAbsolutePath());
            }
            for (String child : sourceFile.list()) {
                copyRecursively(new File(sourceFile, child), new File(destinationFile, child));
            }
        } else {
            //if parent does not exist, create it
            File parent = destinationFile.getParentFile();
            // The parent folders are created first because FileOutputStream fails when the
            // destination's folder does not exist.
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }
            copyStream(new FileInputStream(sourceFile), new FileOutputStream(destinationFile));
        }
    }

    /**
     * Copies in 1 KB chunks until read reports no more bytes, then closes both streams even when a
     * read or write throws, so the caller must not use either stream afterwards.
     */
    private static void copyStream(InputStream fileInput, OutputStream fileOutput) throws IOException {
        byte[] buf = new byte[1024];
        int readBytes = -1;
        try {
            while ((readBytes = fileInput.read(buf)) > 0) {
                fileOutput.write(buf, 0, readBytes);
            }
        } finally {
            if (fileInput != null) fileInput.close();
            if (fileOutput != null) fileOutput.close();
        }
    }
    public static void copyPath(String sourcePath, String destinationPath) {
        copyRecursively(new File(sourcePath), new File(destinationPath));
    }

    /**
     * An IOException from opening or copying is only printed, so copyAssets carries on with the
     * other assets and the caller gets no failure signal.
     */
    private static void copyAssetFile(AssetManager assets, String assetPath, String destinationPath) {
        try {
            InputStream in = assets.open(assetPath);
            OutputStream out = new FileOutputStream(destinationPath);
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats assetPath as a folder when the asset index returns more than one path for that
     * prefix: it recreates the folder at destinationPath and recurses into each listed path. A
     * single match equal to assetPath is copied as a file.
     */
    public static void copyAssets(AssetManager assets, String assetPath, String destinationPath) {
        List<String> paths = AssetIndex.getInstance().findAssetsWithPrefix(assetPath);

        if (paths.size() > 1) {
            // create directory if necessary
            File directory = new File(destinationPath);
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.d("FileUtils", "unable to create folder:" + destinationPath);
                }
            }

            // copy list of files
            for (String file : paths) {
                // Skipping the entry equal to assetPath keeps the recursion from calling itself
                // again with the same arguments.
                if (file.equals(assetPath)) {
                    continue;
                }
                String sourceFilePath = file;
                // Maps the asset path onto the destination by swapping the prefix. For example,
                // "www/css/a.css" with assetPath "www" and destinationPath "/data/app/www" becomes
                // "/data/app/www/css/a.css".
                String targetFilePath = file.replaceAll(assetPath, destinationPath);
                copyAssets(assets, sourceFilePath, targetFilePath);
            }
        } else if (paths.contains(assetPath)) {     // single file
            copyAssetFile(assets, assetPath, destinationPath);
        } else {
            // doesn't exist
            Log.d("FileUtils", "no assets found in path: " + assetPath);
        }
    }

    public static String stripAssetPrefix(String assetUri) {
        if (assetUri.contains("file:///android_asset/")) {
            return assetUri.replace("file:///android_asset/", "");
        } else if (assetUri.contains("/android_asset/")) {
            return assetUri.replace("/android_asset/", "");
        }
        return assetUri;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. Failures are ANDed into the result but do not stop the walk, so one undeletable
     * file yields false while the rest are still removed. A path that does not exist also yields
     * false.
     */
    public static boolean deleteRecursively(File file) {
        boolean ok = true;
        if (file.isDirectory()) {
            for (File child : file.listFiles())
                ok &= deleteRecursively(child);
        }
        ok &= file.delete();
        return ok;
    }

    public static boolean deletePath(String path) {
        return deleteRecursively(new File(path));
    }

    /**
     * Both directories come from the application context returned by
     * BaseOccasioApplication.getContext().
     */
    public static File getCacheDirectory() {
        return BaseOccasioApplication.getContext().getCacheDir();
    }

    public static File getFilesDirectory() { return BaseOccasioApplication.getContext().getFilesDir(); }


    /**
     * Existing destination files are replaced by the source files of the same name.
     *
     * @param sourceFullPath          - full source path (no assets)
     * @param destinationDirectory    - destination directory
     */
    private static void mergeDirectory(final String sourceFullPath, File destinationDirectory) {
        File sourcePath = new File(sourceFullPath);
        String[] sourceFiles = sourcePath.list();

        // list() returns null when the source is missing or is not a directory. The breadcrumb
        // records which case applied, and the merge stops without touching the destination.
        if (sourceFiles == null) {
            Logger.leaveBreadcrumb("FileUtils | merge", new HashMap<String, Object>() {{
                        put("source", sourceFullPath);
                        put("sourceFile.exists", sourcePath.exists());
                        put("sourceFile.isDirectory", sourcePath.isDirectory());
                    }});

            Logger.logError("FileUtils merge sourceFiles is unexpectedly null.");
            return;
        }

        // Each source entry is handled by what already sits at the destination. An existing
        // directory is merged into recursively, which keeps any destination files the source
        // lacks. Anything else is deleted and replaced through copyRecursively, which copies a
        // whole source subtree when the entry is a directory.
        for (String file : sourceFiles) {
            File destinationFile = new File(destinationDirectory, file);
            if (destinationFile.isDirectory()) {
                // make destination dir, if it doesn't exist
                if (!destinationFile.exists()) {
                    if (!new File(destinationDirectory, file).mkdirs()) {
                        Log.d("FileUtils", "unable to make directory for merger");
                    }
                }

                // recursive call
                String sourceDir = joinPaths(sourceFullPath, file);
                mergeDirectory(sourceDir, destinationFile);
            } else {
                // delete destination file, if it exists
                if (destinationFile.exists()) {
                    if (!destinationFile.delete()) {
                        Log.d("FileUtils", "unable to delete file for merger");
                    }
                }

                // copy file
                File srcFile = new File(sourceFullPath, file);
                FileUtils.copyRecursively(srcFile, destinationFile);
            }
        }
    }

    public static void mergeDirectories(String sourceDirectoryPath, String destinationDirectoryPath) {
        File destination = new File(destinationDirectoryPath);
        mergeDirectory(sourceDirectoryPath, destination);
    }

    /**
     * Returns the open asset stream, which the caller must close, or null after logging when the
     * asset cannot be opened.
     */
    public static InputStream openAssetStream(AssetManager assets, String assetPath) {
        InputStream stream;

        try {
            stream = assets.open(assetPath);
        } catch (IOException e) {
            Log.e("FileUtils", "readAssetToInputSteam: " + e.getMessage());
            return null;
        }

        return stream;
    }

    /**
     * Read a file from the "assets" folder as a String
     *
     * @return the file contents or null if an error occurs
     */
    public static String readAssetAsString(AssetManager assets, String assetPath) {
        // try-with-resources closes the asset stream whether or not reading succeeds, and any
        // IOException becomes a null result.
        String string;

        try (InputStream stream = assets.open(assetPath)) {
            string = FileUtil.readStream(stream);
        } catch (IOException e) {
            Log.e("FileUtils", "readFromAsset: " + e.getMessage());
            return null;
        }

        return string;
    }

    /**
     * Returns null, after printing the exception, when resId names no raw resource or reading
     * fails.
     */
    public static String readRawResourceAsString(Context context, int resId) {
        try (InputStream stream = context.getResources().openRawResource(resId)) {
            return FileUtil.readStream(stream);
        } catch (IOException | Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts every entry of the archive under destPath, creating folders as needed and
     * overwriting existing files. The path check throws SecurityException for any entry that
     * resolves outside destPath, and entries written before it stay on disk.
     */
    public static void unzip(String zipFilePath, String destPath) throws IOException {
        File dest = new File(destPath);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(zipFilePath)))
        );
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                final File file = new File(destPath, ze.getName());
                // The check compares canonical paths, requiring a separator after the destination
                // prefix so that a sibling such as "destX" does not pass as being under "dest".
                final String destCanonical = dest.getCanonicalPath();
                final String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.equals(destCanonical) && !fileCanonical.startsWith(destCanonical + File.separator)) {
                    throw new SecurityException("Potentially malicious code in zip file");
                }
                // A file entry may come before any entry for its folder, so the parent folder is
                // created from the file's own path.
                final File dir = ze.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                if (!ze.isDirectory()) {
                    try (FileOutputStream fout = new FileOutputStream(file)) {
                        // The zip stream reads only the current entry and returns -1 at its end,
                        // so this loop copies exactly one entry.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * FileWriter truncates an existing file. Returns false when the parent folder cannot be
     * created or when writing fails.
     */
    public static boolean writeStringToFile(String data, String filename) {
        try {
            File file = new File(filename);
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
                throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath() + " exists");
            }
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write(data);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Saves the stream to <cache>/Occasio/download/<current millis>/update.zip and returns that
     * path. The input stream is closed here in every case. Read and write errors propagate, while
     * errors on closing are only printed.
     */
    public static String saveUpdateStream(InputStream inputStream) throws IOException {

        OutputStream output = null;

        String updateFilePath;

        try {
            String uniqueDownloadFolderName = String.valueOf(System.currentTimeMillis());
            String uniqueDownloadPath = joinPaths(getCacheDirectory().getPath(), "Occasio", "download", uniqueDownloadFolderName);
            File uniqueDownloadFile = new File(uniqueDownloadPath);
            uniqueDownloadFile.mkdirs();

            updateFilePath = joinPaths(uniqueDownloadPath, "update.zip");
            File updateFile = new File(updateFilePath);

            byte data[] = new byte[4096];

            output = new FileOutputStream(updateFile);
            int count = -1;

            while ((count = inputStream.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return updateFilePath;

    }

}
