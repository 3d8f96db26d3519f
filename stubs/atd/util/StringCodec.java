// Stand-in for a text codec of Adyen's 3-D Secure 2 SDK (not served): the SDK's tables hold their
// entries Base64-encoded; decode gives the UTF-8 text (IllegalArgumentException for
// what isn't Base64).
package atd.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(String encoded) {
        return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
    }
}
