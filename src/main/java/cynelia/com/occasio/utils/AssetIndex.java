/*
 * Process-wide list of the lines of the assets.index asset file, used to check whether an asset
 * path exists and to list the paths under a prefix. The file is read once, when the instance is
 * created. loadInBackground creates the instance on AsyncTask's serial executor, so later
 * getInstance calls find the list already loaded.
 */
package cynelia.com.occasio.utils;

import android.os.AsyncTask;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AssetIndex {
  private static AssetIndex instance;
  private final List<String> entries = new ArrayList<>();

  /**
   * Synchronized, so a background load and a foreground call cannot both read the file. A
   * foreground call made during the load blocks until the load finishes.
   */
  public static synchronized AssetIndex getInstance() {
    if (instance == null) instance = new AssetIndex();

    return instance;
  }

  /** Loads the Asset index into memory asynchronously */
  public static void loadInBackground() {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... unused) {
        AssetIndex.getInstance();
        return null;
      }
    }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
  }

  @SuppressWarnings("WeakerAccess")
  public boolean hasAsset(String path) {
    // Exact match against whole lines, scanning the whole list on each call.
    return entries.contains(path);
  }

  /** Get all index entries with a certain prefix */
  public List<String> findAssetsWithPrefix(String prefix) {
    List<String> result = new ArrayList<>();
    for(String entry: this.entries) {
      if (entry.startsWith(prefix)) {
        result.add(entry);
      }
    }
    return result;
  }

  private AssetIndex() {
    InputStream indexFile = null;
    Scanner indexScanner = null;
    try {
      indexFile = BaseOccasioApplication.getContext().getAssets().open("assets.index");
      indexScanner = new Scanner(new BufferedInputStream(indexFile));
      while (indexScanner.hasNextLine()) {
        this.entries.add(indexScanner.nextLine());
      }
      indexScanner.close();
      indexFile.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (indexScanner != null) indexScanner.close();
      try {
        if (indexFile != null) indexFile.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
