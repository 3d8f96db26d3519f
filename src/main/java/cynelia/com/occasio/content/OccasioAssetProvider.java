/*
 * Serves files bundled in the app's assets through a content provider, so other code can hand out
 * a content URI instead of a file path. buildAssetUri builds URIs whose authority is the package
 * name plus ".asset", and openAssetFile maps such a URI's path back to an asset name. All of the
 * provider's query, insert, update, delete and type methods report nothing.
 */
package cynelia.com.occasio.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.FileNotFoundException;
import java.io.IOException;

public class OccasioAssetProvider extends ContentProvider  {
    public static Uri buildAssetUri( String relativePath ) {
        return Uri.parse( "content://" + BaseOccasioApplication.getContext().getPackageName() + ".asset/" + relativePath );
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetManager assets = getContext().getAssets();
        // Drops the leading "/" of the URI path, so the path "/img/a.png" opens the asset
        // "img/a.png".
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            AssetFileDescriptor assetFd = null;
            try {
                // openFd fails for assets stored compressed, and for a missing file; the error is
                // printed and null is returned instead of an exception.
                assetFd = assets.openFd(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return assetFd;
        }


        throw new FileNotFoundException();
    }

    @Override
    public boolean onCreate() {
        // Needs no setup, so it reports success straight away.
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }
}
