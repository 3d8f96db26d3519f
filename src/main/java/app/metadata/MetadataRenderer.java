/*
 * Renders a metadata track by reading samples from the source, decoding them with a decoder from
 * the factory, and holding at most one decoded Metadata as pending, timed relative to the stream
 * offset. Each render call loops: it reads a sample when nothing is pending, then emits the
 * pending item if it is due, and repeats while something was emitted. Due items go to the
 * MetadataOutput either directly or through a handler message on the output looper. Entries that
 * wrap another format are decoded recursively into flat entries. onStreamChanged must run before
 * any sample is decoded, because it creates the decoder and sets the offset that relative times
 * need.
 */
package app.metadata;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.metadata.MetadataDecoderFactory;

import androidx.media3.extractor.metadata.MetadataDecoder;
import androidx.media3.extractor.metadata.MetadataInputBuffer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.exoplayer.BaseRenderer;
import androidx.media3.exoplayer.source.MediaSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {

  private final MetadataDecoderFactory decoderFactory;
  private final MetadataOutput output;
  private final Handler outputHandler;
  /**
   * When true, pending metadata is dispatched as soon as it is decoded, without waiting for the
   * playback position.
   */
  private final boolean outputEarly;

  private final MetadataInputBuffer buffer;
  private MetadataDecoder decoder;
  private boolean inputEnded;
  private boolean outputEnded;

  /**
   * The single decoded item waiting for its time; while it is non-null no further sample is read.
   */
  private Metadata pendingMetadata;
  /**
   * subsampleOffsetUs of the last format read, copied into each sample buffer before decoding.
   */
  private long formatOffsetUs;
  /**
   * Offset subtracted from sample times to make them relative; C.TIME_UNSET until a stream change
   * and again after disabling.
   */
  private long streamOffsetUs;

  public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
    this(output, outputLooper, MetadataDecoderFactory.DEFAULT);
  }

  public MetadataRenderer(
      MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory) {
    this(output, outputLooper, decoderFactory, /* outputEarly= */ false);
  }

  public MetadataRenderer(
      MetadataOutput output,
      Looper outputLooper,
      MetadataDecoderFactory decoderFactory,
      boolean outputEarly) {
    super(C.TRACK_TYPE_METADATA);
    this.output = Assertions.checkNotNull(output);
    // With no looper, the output is called synchronously on the rendering thread.
    this.outputHandler =
        outputLooper == null ? null : Util.createHandler(outputLooper, /* callback= */ this);
    this.decoderFactory = Assertions.checkNotNull(decoderFactory);
    this.outputEarly = outputEarly;
    buffer = new MetadataInputBuffer();
    streamOffsetUs = C.TIME_UNSET;
  }

  @Override
  public String getName() {
    return "MetadataRenderer";
  }

  @Override
  public int supportsFormat(Format format) {
    if (decoderFactory.supportsFormat(format)) {
      // Formats the factory can decode are handled only when unencrypted; encrypted ones report
      // FORMAT_UNSUPPORTED_DRM, and formats it cannot decode report 0.
      return RendererCapabilities.create(format.cryptoType == C.CRYPTO_TYPE_NONE ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_DRM);
    } else {
      return RendererCapabilities.create(0);
    }
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public boolean isEnded() {
    return outputEnded;
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) {
    boolean havePendingMetadataToOutput = true;
    // Keeps going after an emission because emitting frees the pending slot, and the next sample
    // may also be due at this position.
    while (havePendingMetadataToOutput) {
      readSourceMetadata();
      havePendingMetadataToOutput = maybeEmitPending(positionUs);
    }
  }

  @Override
  protected void onDisabled() {
    pendingMetadata = null;
    decoder = null;
    streamOffsetUs = C.TIME_UNSET;
  }

  @Override
  protected void onPositionReset(long positionUs, boolean joining) {
    // Clears the pending item and both end flags so reading restarts at the new position; the
    // decoder and stream offset are kept.
    pendingMetadata = null;
    inputEnded = false;
    outputEnded = false;
  }

  @Override
  protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs, final MediaSource.MediaPeriodId mediaPeriodId) {
    // The decoder is built from the first format of the new stream.
    decoder = decoderFactory.createDecoder(formats[0]);
    // Rebases a still-pending item from the old offset to the new one so its absolute time is
    // kept: relative 500 with old offset 1000 and new offset 1200 becomes 500 + 1000 - 1200 = 300.
    pendingMetadata = pendingMetadata != null ? pendingMetadata.copyWithPresentationTimeUs(
        (pendingMetadata.presentationTimeUs + streamOffsetUs - offsetUs)) : null;
    streamOffsetUs = offsetUs;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      // Code 1 is the only code dispatchMetadata posts, with the Metadata as payload; any other
      // code throws.
      case 1:
        emitMetadata((Metadata) msg.obj);
        return true;
      default:
        throw new IllegalStateException();
    }
  }

  /** Decodes metadata, adding decoded entries to {@code decodedEntries}. */
  private void decodeEntries(Metadata metadata, List decodedEntries) {
    for (int i = 0; i < metadata.length(); i++) {
      Format wrappedMetadataFormat = metadata.get(i).getWrappedMetadataFormat();
      // An entry is unwrapped only when it wraps a format the factory can decode; its bytes go
      // through a fresh decoder, and the result is decoded again, so nested wrappers end up
      // flattened.
      if (wrappedMetadataFormat != null && decoderFactory.supportsFormat(wrappedMetadataFormat)) {
        MetadataDecoder decoder = decoderFactory.createDecoder(wrappedMetadataFormat);
        byte[] wrappedMetadataBytes =
            Assertions.checkNotNull(metadata.get(i).getWrappedMetadataBytes());
        // The shared input buffer is cleared, filled with the wrapped bytes and flipped so the
        // decoder reads exactly those bytes.
        buffer.clear();
        buffer.ensureSpaceForWrite(wrappedMetadataBytes.length);
        ByteBuffer buffer = Util.castNonNull(this.buffer.data);
        buffer.put(wrappedMetadataBytes);
        this.buffer.flip();
        Metadata inPlaceMetadata = decoder.decode(this.buffer);
        if (inPlaceMetadata != null) {
          decodeEntries(inPlaceMetadata, decodedEntries);
        }
      } else {
        // Entries without a decodable wrapped format are kept as they are.
        decodedEntries.add(metadata.get(i));
      }
    }
  }

  private long toRelativeTime(long timeUs) {
    // Both the time and the offset must be set; e.g. a time of 5000 with an offset of 1000 gives
    // 4000.
    Assertions.checkArgument(timeUs != C.TIME_UNSET);
    Assertions.checkArgument(streamOffsetUs != C.TIME_UNSET);
    return timeUs - streamOffsetUs;
  }

  private void dispatchMetadata(Metadata metadata) {
    // With a handler, delivery is posted to the output looper as message 1; otherwise it happens
    // at once on the calling thread.
    if (outputHandler != null) {
      outputHandler.obtainMessage(1, metadata).sendToTarget();
    } else {
      emitMetadata(metadata);
    }
  }

  private void emitMetadata(Metadata metadata) {
    output.onMetadata(metadata);
  }

  /**
   * Outputs Metadata if there is pending one and conditions are satisfied.
   *
   * @return Whether an entry was output and therefore it may be possible to output further entries.
   */
  private boolean maybeEmitPending(long positionUs) {
    boolean metadataEmitted = false;
    // The item is due when outputEarly is set or its relative time is at or before the relative
    // position: an item at 4000 with position 6000 and offset 1000 compares 4000 <= 5000, so it is
    // emitted.
    if (pendingMetadata != null
        && (outputEarly || pendingMetadata.presentationTimeUs <= toRelativeTime(positionUs))) {
      dispatchMetadata(pendingMetadata);
      pendingMetadata = null;
      metadataEmitted = true;
    }
    // Output ends only after input has ended and nothing is left pending.
    if (inputEnded && pendingMetadata == null) {
      outputEnded = true;
    }
    return metadataEmitted;
  }

  /** Reads the next metadata sample from the source and decodes it. */
  private void readSourceMetadata() {
    // Reading stops while an item is pending, so at most one decoded sample is ever buffered.
    if (inputEnded || pendingMetadata != null) {
      return;
    }

    buffer.clear();
    FormatHolder formatHolder = getFormatHolder();
    int result = readSource(formatHolder, buffer, /* readFlags= */ 0);
    if (result == C.RESULT_FORMAT_READ) {
      // A format read only updates the subsample offset; no sample is decoded on this call.
      formatOffsetUs = Assertions.checkNotNull(formatHolder.format).subsampleOffsetUs;
    } else if (result == C.RESULT_BUFFER_READ) {
      if (buffer.isEndOfStream()) {
        inputEnded = true;
      } else if (buffer.timeUs >= getLastResetPositionUs()) {
        buffer.subsampleOffsetUs = formatOffsetUs;
        buffer.flip();
        Metadata metadata = Util.castNonNull(decoder).decode(buffer);
        if (metadata != null) {
          List entries = new ArrayList<>(metadata.length());
          decodeEntries(metadata, entries);
          // A sample that yields no entries leaves nothing pending, so the render loop stops and
          // the next sample is read on a later call.
          if (!entries.isEmpty()) {
            // The stored time is relative to the stream offset, which is the scale
            // maybeEmitPending compares against.
            pendingMetadata = new Metadata(toRelativeTime(buffer.timeUs), entries);
          }
        }
      }
    }
  }
}
