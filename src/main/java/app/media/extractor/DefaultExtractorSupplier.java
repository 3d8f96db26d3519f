package app.media.extractor;

import extraction.ContainerExtractor;
import extraction.ExtractorSupplier;
import extraction.ExtractorSupplierDefaults;

import android.net.Uri;

import java.util.Map;

import parsing.ContentParser;

/**
 * Each method except createExtractors hands itself to the shared defaults, which call back into
 * this supplier for the actual extractor list.
 */
public final class DefaultExtractorSupplier implements ExtractorSupplier {
    @Override
    public ExtractorSupplier withParserFactory(ContentParser.Factory parserFactory) {
        return ExtractorSupplierDefaults.withParserFactory(this, parserFactory);
    }

    @Override
    public final ContainerExtractor[] createExtractors() {
        return ExtractorProvider.createExtractors();
    }

    @Override
    public ExtractorSupplier setOptionEnabled(boolean enabled) {
        return ExtractorSupplierDefaults.setOptionEnabled(this, enabled);
    }

    @Override
    public ContainerExtractor[] createExtractorsFor(Uri uri, Map map) {
        return ExtractorSupplierDefaults.createExtractorsFor(this, uri, map);
    }
}
