package app.metadata;

import androidx.media3.common.Metadata;

/**
 * A receiver of metadata.
 *
 */
public interface MetadataOutput {

  /**
   * Called when there is metadata associated with the current playback time.
   *
   * @param metadata The metadata.
   */
  void onMetadata(Metadata metadata);
}
