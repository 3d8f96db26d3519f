/*
 * A Media3 ExtractorsFactory that offers only WAV extraction, with the remaining overrides just
 * calling the interface defaults.
 */
package app.media.extractor;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.wav.WavExtractor;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorSupplier implements ExtractorsFactory {
    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory parserFactory) {
        return ExtractorsFactory.super.setSubtitleParserFactory(parserFactory);
    }

    @Override
    public final Extractor[] createExtractors() {
        // A new array and a fresh WavExtractor are built on every call, so no extractor instance
        // is shared between extractions.
        return new Extractor[] {new WavExtractor()};
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        return ExtractorsFactory.super.experimentalSetTextTrackTranscodingEnabled(enabled);
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Uses the interface default, so the Uri and headers do not change the WAV-only result.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }
}
