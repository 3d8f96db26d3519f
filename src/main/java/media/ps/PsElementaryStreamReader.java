/*
 * Writes each chunk of section data as one key-frame sample on a metadata track, stamped with the
 * timestamp adjuster's last adjusted time. init must run first: it keeps the adjuster, creates the
 * track and sends the initial format, and consume checks both before use.
 */
package media.ps;

import static androidx.media3.common.util.Assertions.checkStateNotNull;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.ts.SectionPayloadReader;
import androidx.media3.extractor.ts.TsPayloadReader;

/** Passes section data through as samples of a single metadata track. */
public final class PsElementaryStreamReader implements SectionPayloadReader {

  private Format format;
  private TimestampAdjuster output;
  private TrackOutput trackOutput;

  public PsElementaryStreamReader(String mimeType) {
    format = new Format.Builder().setSampleMimeType(mimeType).build();
  }

  private void assertInitialized() {
    checkStateNotNull(output);
    Util.castNonNull(trackOutput);
  }

  @Override
  public void consume(ParsableByteArray data) {
    assertInitialized();
    long pesTimeUs = output.getLastAdjustedTimestampUs();
    long subsampleOffsetUs = output.getTimestampOffsetUs();
    // Data arriving before the adjuster has both a timestamp and an offset is dropped, not queued.
    if (pesTimeUs == C.TIME_UNSET || subsampleOffsetUs == C.TIME_UNSET) {
      return;
    }

    // The format is re-sent only when the adjuster's offset changes, so the track's subsample
    // offset follows it without a new format per sample.
    if (subsampleOffsetUs != format.subsampleOffsetUs) {
      format = format.buildUpon().setSubsampleOffsetUs(subsampleOffsetUs).build();
      trackOutput.format(format);
    }
    int sampleSize = data.bytesLeft();
    trackOutput.sampleData(data, sampleSize);
    trackOutput.sampleMetadata(pesTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleSize, /* offset= */ 0, null);
  }

  @Override
  public void init(
      TimestampAdjuster timestampAdjuster,
      ExtractorOutput extractorOutput,
      TsPayloadReader.TrackIdGenerator idGenerator) {
    this.output = timestampAdjuster;
    // A new ID must be generated before getTrackId returns one.
    idGenerator.generateNewId();
    trackOutput = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_METADATA);
    trackOutput.format(format);
  }
}
