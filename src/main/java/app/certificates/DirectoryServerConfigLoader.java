/*
 * Resolves a DirectoryServerInfo for a directory server, choosing the source the same way
 * CertificateLoader does. A null or empty serverId reads the id and the public-key JSON from the
 * config parameters; otherwise the JSON comes from DirectoryServerNameMap. Both paths go through
 * parseServerInfo, which adds the server id to the JSON when it is absent before building the
 * model. JSON errors are reported as an unknown directory server.
 */
package app.certificates;

import atd.errors.DirectoryError;
import atd.errors.ErrorCategory;
import atd.model.DirectoryServerInfo;
import atd.util.JsonDecoder;
import atd.util.Preconditions;

import com.adyen.threeds2.parameters.ConfigParameters;
import com.adyen.threeds2.util.AdyenConfigParameters;

import org.json.JSONException;
import org.json.JSONObject;

public final class DirectoryServerConfigLoader {

    public static DirectoryServerInfo loadDirectoryServer(String serverId, ConfigParameters parameters) {
        if (serverId == null || serverId.isEmpty()) {
            return loadFromConfig(parameters);
        } else {
            return loadFromServerId(serverId);
        }
    }

    private static DirectoryServerInfo loadFromConfig(ConfigParameters parameters) {
        Preconditions.checkNotNull(parameters, ErrorCategory.CONFIG_PARAMETERS);

        String serverId = AdyenConfigParameters.getParamValue(parameters, AdyenConfigParameters.DIRECTORY_SERVER_ID);
        String publicKey = AdyenConfigParameters.getParamValue(parameters, AdyenConfigParameters.DIRECTORY_SERVER_PUBLIC_KEY);
        // An IllegalArgumentException raised while decoding or building is reported as invalid
        // config parameters rather than as an unknown server, so the two failure kinds stay
        // distinguishable to callers.
        try {
            return parseServerInfo(JsonDecoder.getInstance().decodeJson(publicKey), serverId);
        } catch (JSONException e) {
            throw DirectoryError.UNKNOWN_DIRECTORY_SERVER.newExceptionWithCause(e);
        } catch (IllegalArgumentException e) {
            throw ErrorCategory.CONFIG_PARAMETERS.invalidException();
        }
    }

    private static DirectoryServerInfo loadFromServerId(String serverId) {
        Preconditions.checkNotEmpty(serverId, ErrorCategory.DIRECTORY_SERVER_ID);

        // An unrecognised id throws UNKNOWN_DIRECTORY_SERVER here, before any JSON parsing
        // happens.
        String json = DirectoryServerNameMap.lookupConfig(serverId);
        try {
            return parseServerInfo(new JSONObject(json), serverId);
        } catch (JSONException e) {
            throw DirectoryError.UNKNOWN_DIRECTORY_SERVER.newExceptionWithCause(e);
        }
    }

    /**
     * Mutates the given JSONObject in place. The argument id is written only when the checked key
     * is missing, so an id already inside the JSON is kept over the argument.
     */
    private static DirectoryServerInfo parseServerInfo(JSONObject json, String serverId) throws JSONException {
        if (!json.has(atd.strings.StringDecryptor.decrypt(-815068620365352L))) {
            json.put(atd.strings.StringDecryptor.decrypt(-815051440496168L), serverId);
        }

        return DirectoryServerInfo.fromJson(json);
    }
}
