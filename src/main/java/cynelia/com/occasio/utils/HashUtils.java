package cynelia.com.occasio.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class HashUtils {

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for(byte b : bytes) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps two, so 0x0a
            // becomes "0a".
            result.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return result.toString();
    }

    /**
     * Hidden entries are skipped. Names are sorted so that the listing order does not change the
     * hash. Each name is followed by its file or subtree hash, and the whole concatenation is
     * hashed again.
     */
    private static String hashDirectoryTree(File sourcePath, final String hashAlgorithm) {
        StringBuilder builder = new StringBuilder();

        // list() returns null when sourcePath is not a readable directory, and Arrays.asList then
        // throws.
        List<String> files =  Arrays.asList(sourcePath.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                if (name.startsWith(".")) {
                    return false;
                }
                return true;
            }
        }));

        Collections.sort(files);
        for (String file : files) {

            builder.append(file);

            File filePointer = new File(sourcePath, file);
            if (filePointer.isDirectory()) {
                builder.append(hashDirectoryTree(filePointer, hashAlgorithm));
            } else {
                // An unreadable file hashes to null, which is appended as the text "null".
                builder.append(hashFile(filePointer, hashAlgorithm));
            }
        }

        return hashString(builder.toString(), hashAlgorithm);
    }

    public static String hashDirectory(String directoryPath, String hashAlgorithm) {
        return hashDirectoryTree(new File(directoryPath), hashAlgorithm);
    }

    private static String hashFile (File file, final String hashAlgorithm) {
        String result = null;
        InputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            byte[] buf = new byte[1024];
            int readBytes = -1;
            while ((readBytes = fileInput.read(buf)) != -1) {
                digest.update(buf, 0, readBytes);
            }

            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException|IOException e) {
            Log.v("HashUtils", "Could not generate hash from file");
            e.printStackTrace();
            return null;
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static String hashString(String rawString, final String hashAlgorithm) {

        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
            result = toHex(digest.digest(rawString.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException|UnsupportedEncodingException e) {
            Log.v("HashUtils", "Could not generate hash from String");
            e.printStackTrace();
            return null;
        }

        return result;
    }
}
