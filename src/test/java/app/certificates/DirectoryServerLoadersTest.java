/*
 * Exercises the loaders for directory servers and certificates with JSON keys and server ids given
 * as config parameters. It checks the fields that are built and the two error messages. The public
 * key is passed Base64-encoded, so invalid Base64 and text that is not JSON give different errors.
 */
package app.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.util.Base64;

import atd.model.DirectoryServerInfo;
import atd.strings.StringDecryptor;

import com.adyen.threeds2.parameters.ConfigParameters;
import com.adyen.threeds2.util.AdyenConfigParameters;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DirectoryServerLoadersTest {
    /**
     * Encodes without line breaks, so the parameter is a single Base64 line.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void directoryServerComesFromTheConfiguredPublicKey() throws Exception {
        // Adds an id together with a key that decodes to JSON.
        ConfigParameters parameters = new ConfigParameters();
        parameters.addParam(AdyenConfigParameters.DIRECTORY_SERVER_ID, "F000000001");
        parameters.addParam(AdyenConfigParameters.DIRECTORY_SERVER_PUBLIC_KEY, base64("{\"kty\":\"RSA\",\"kid\":\"park-1\"}"));

        // Loading with a null first argument uses the configured parameters, and the key's "kid"
        // reaches the server's JSON.
        JSONObject info = DirectoryServerConfigLoader.loadDirectoryServer(null, parameters).toJson();

        assertEquals("park-1", info.getString("kid"));
        // The id goes in under the SDK's own (hidden) field name.
        assertEquals("F000000001", info.getString(StringDecryptor.decrypt(-815051440496168L)));

        // Later addParam calls under the same key change what the next load reads: here the key is
        // valid Base64 but its text is not JSON.
        parameters.addParam(AdyenConfigParameters.DIRECTORY_SERVER_PUBLIC_KEY, base64("not json"));
        // That case fails as an unknown directory server, even when the first argument is the
        // empty string.
        assertEquals("UNKNOWN_DIRECTORY_SERVER", assertThrows(IllegalStateException.class,
                () -> DirectoryServerConfigLoader.loadDirectoryServer("", parameters)).getMessage());
        // "%%%" is not valid Base64, so the key cannot be decoded at all.
        parameters.addParam(AdyenConfigParameters.DIRECTORY_SERVER_PUBLIC_KEY, "%%%");
        // Input that cannot be decoded is reported as invalid configuration, with a different
        // exception type.
        assertEquals("Invalid CONFIG_PARAMETERS", assertThrows(IllegalArgumentException.class,
                () -> DirectoryServerConfigLoader.loadDirectoryServer(null, parameters)).getMessage());
    }

    @Test
    public void certificatesOfAnUnknownServerFail() {
        // An id with no parameters is not a known server.
        assertEquals("UNKNOWN_DIRECTORY_SERVER", assertThrows(IllegalStateException.class,
                () -> CertificateLoader.loadCertificates("F000000001", null)).getMessage());
        // With neither an id nor parameters, the configuration counts as invalid.
        assertEquals("Invalid CONFIG_PARAMETERS", assertThrows(IllegalArgumentException.class,
                () -> CertificateLoader.loadCertificates(null, null)).getMessage());
        ConfigParameters parameters = new ConfigParameters();
        parameters.addParam(AdyenConfigParameters.DIRECTORY_SERVER_ID, "F000000001");
        // Parameters that hold only an id, with no key, still fail as an unknown server.
        assertEquals("UNKNOWN_DIRECTORY_SERVER", assertThrows(IllegalStateException.class,
                () -> CertificateLoader.loadCertificates(null, parameters)).getMessage());
    }
}
