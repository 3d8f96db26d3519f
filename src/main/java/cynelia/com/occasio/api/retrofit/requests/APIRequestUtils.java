package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class APIRequestUtils {

    /**
     * Fixed separator for every multipart body built here; it is repeated in the Content-Type
     * header, so both must always use this same constant.
     */
    public static final String BOUNDARY = "s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8" +
            "N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc";

    /**
     * Create the request body in a `multipart/form-data` type, using {@link #BOUNDARY}
     * to separate the fields.
     *
     * @param requestBodyParams the form fields; each value is written as its string form.
     * @return the request body, or null if there are no fields.
     */
    public static RequestBody createFormDataRequestBody(final Map<String, Object> requestBodyParams) {

        // An empty map yields no body at all, so callers must accept a null RequestBody.
        if (requestBodyParams.size() == 0) {
            return null;
        }

        final Set<String> keys = requestBodyParams.keySet();

        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Parts are written in the map's iteration order, which for a HashMap is not the
            // insertion order.
            for (final String key : keys) {
                final Object val = requestBodyParams.get(key);
                // Each part opens with CRLF, two dashes and the boundary, then CRLF, as
                // multipart/form-data requires.
                byteArrayOutputStream.write(String.format("\r\n--%1$s\r\n", BOUNDARY).getBytes());
                byteArrayOutputStream.write(String.format("Content-Disposition: form-data; " +
                        "name=\"%1$s\"\r\n\r\n", key).getBytes());
                // Values go through String.valueOf, so a null value is sent as the text "null";
                // bytes use the platform default charset.
                byteArrayOutputStream.write(String.valueOf(val).getBytes());
            }
            // The closing delimiter has two trailing dashes after the boundary; without it the
            // server cannot find the end of the last part.
            byteArrayOutputStream.write(String.format("\r\n--%1$s--\r\n", BOUNDARY).getBytes());
        } catch (IOException e) {
            // A ByteArrayOutputStream write does not fail in practice, so the body is still built
            // from whatever was written.
            e.printStackTrace();
        }

        return RequestBody.create(
                //content-type in the request-header
                okhttp3.MediaType.get("multipart/form-data; boundary=" + BOUNDARY),
                //content-data
                byteArrayOutputStream.toByteArray());
    }

    public static String getHttpMethodType(String httpMethodType) {
        // Uppercases with the formatter's locale rather than the device default, so method names
        // do not depend on the user's language.
        return httpMethodType.toUpperCase(IsoDateFormatter.getInstance().locale);
    }

    /**
     * The installation may have been deleted on the server. In this case a new
     * installation will need to be created.
     *
     * @param error          Instance of ErrorResponse.
     * @param installation   The local installation data.
     * @param dataBundleListener Callbacks to notify the class which makes a request.
     * @return True if an unknown installation error was found, false if not.
     */
    public static boolean handleServerError(ErrorResponse error, APIInstallation.Installation installation, APIInstallation.Listener dataBundleListener) {

        // Only this flag triggers recovery; any other error returns false and is left for the
        // caller to handle.
        if (error.hasFlag("authorization_unknown_installation")) {
            // The installation is unknown to the server so attempt to create a
            // new one.
            APIInstallation.getInstance().getNewInstallationToken(installation, dataBundleListener);
            return true;
        }

        return false;
    }

}
