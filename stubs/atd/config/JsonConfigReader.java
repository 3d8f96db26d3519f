// Stand-in for the signed-configuration reader of Adyen's 3-D Secure 2 SDK (not served): a compact
// JSON Web Signature whose payload is trusted only after verify checks its RS256 signature.
package atd.config;

import android.util.Base64;

import atd.security.CertificateFormat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConfigReader {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private final String[] parts;
    private final JSONObject header;
    private final Payload payload;

    private JsonConfigReader(String[] parts) throws JSONException {
        this.parts = parts;
        header = new JSONObject(new String(Base64.decode(parts[0], FLAGS), StandardCharsets.UTF_8));
        payload = new Payload(new JSONObject(new String(Base64.decode(parts[1], FLAGS), StandardCharsets.UTF_8)));
    }

    public static JsonConfigReader parse(String text, CertificateFormat format) throws JSONException {
        String[] parts = text.trim().split("\\.");
        if (parts.length != 3) {
            throw new JSONException("Not a " + format + " configuration");
        }
        return new JsonConfigReader(parts);
    }

    public void verify(X509Certificate certificate) throws GeneralSecurityException {
        if (!"RS256".equals(header.optString("alg"))) {
            throw new SignatureException("Unsupported algorithm " + header.optString("alg"));
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(certificate.getPublicKey());
        signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
        if (!signature.verify(Base64.decode(parts[2], FLAGS))) {
            throw new SignatureException("Signature does not verify");
        }
    }

    public Payload getPayload() {
        return payload;
    }

    public static final class Payload {
        private final JSONObject json;

        Payload(JSONObject json) {
            this.json = json;
        }

        public JSONObject toJson() {
            return json;
        }
    }
}
