/*
 * Builds the list of X509 certificates used to trust a directory server. It combines optional root
 * certificates, read from a signed JSON config parameter, with server certificates. The server
 * certificates come either from an explicit server id or from the id stored in the config
 * parameters. loadCertificates runs loadRootCertificates first, then one of two server paths; both
 * end in loadServerCertificates and the DirectoryServerRegistry lookup. Root loading reports every
 * failure as null. A server-loading failure propagates unless roots were found, in which case the
 * result holds only the roots.
 */
package app.certificates;

import atd.config.JsonConfigReader;
import atd.errors.DirectoryError;
import atd.errors.ErrorCategory;
import atd.security.CertificateFormat;
import atd.util.Preconditions;
import atd.util.StringCodec;
import atd.x509.X509CertificateFactory;

import com.adyen.threeds2.parameters.ConfigParameters;
import com.adyen.threeds2.util.AdyenConfigParameters;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class CertificateLoader {

    private static final String configKey = atd.strings.StringDecryptor.decrypt(-317664162848296L);

    /**
     * Never returns null: the result holds roots first, then server certificates. For example,
     * with two valid roots and an unknown server id, the lookup throws, the catch keeps the roots,
     * and the caller gets a list of two; with no roots, the same lookup failure reaches the
     * caller.
     */
    public static List<X509Certificate> loadCertificates(String serverId, ConfigParameters parameters) {
        List<X509Certificate> rootCertificates = loadRootCertificates(parameters);

        List<X509Certificate> serverCertificates;
        try {
            // A null or empty serverId means the id is taken from the DIRECTORY_SERVER_ID config
            // parameter instead of the argument.
            if (serverId == null || serverId.isEmpty())
                serverCertificates = loadCertificatesFromConfig(parameters);
            else
                serverCertificates = loadCertificatesFromServerId(serverId);
        } catch (Exception e) {
            // fall back to the root certificates if present.
            // else, re-throw
            if (rootCertificates == null) {
                throw e;
            } else {
                serverCertificates = null;
            }
        }

        // Roots are added before server certificates, so callers that walk the list meet the roots
        // first; if neither source produced anything, this stays empty.
        List<X509Certificate> combinedList = new ArrayList<>();
        if (rootCertificates != null) {
            combinedList.addAll(rootCertificates);
        }

        if (serverCertificates != null) {
            combinedList.addAll(serverCertificates);
        }

        return combinedList;
    }

    /**
     * Returns null to mean that no usable roots exist. That covers null parameters, a missing
     * parameter, any failure in parsing, signature checking or certificate creation, and an empty
     * array. loadCertificates relies on that single null signal to decide whether a server-lookup
     * failure may be swallowed.
     */
    private static List<X509Certificate> loadRootCertificates(ConfigParameters parameters) {
        if (parameters == null) {
            return null;
        }

        String configurationJson = AdyenConfigParameters.getParamValue(parameters, AdyenConfigParameters.DIRECTORY_SERVER_ROOT_CERTIFICATES);

        if (configurationJson == null) {
            return null;
        }

        final List<X509Certificate> rootCertificates = new ArrayList<>();
        try {
            JsonConfigReader config = JsonConfigReader.parse(configurationJson, CertificateFormat.SIGNED);
            String encodedCertificate = StringCodec.decode(atd.strings.StringDecryptor.decrypt(-334423125237288L));
            // The payload's signature is checked against a certificate built from an embedded
            // encoded string before the array is read; a failed check throws into the catch below,
            // so unverified roots are never used.
            config.verify(X509CertificateFactory.create(encodedCertificate));
            JSONArray rootCerts = config.getPayload().toJson().getJSONArray(atd.strings.StringDecryptor.decrypt(-317737177292328L));

            for (int i = 0; i < rootCerts.length(); i++) {
                rootCertificates.add(X509CertificateFactory.create(rootCerts.getString(i)));
            }
        } catch (Exception e) {
            // One malformed entry discards the certificates already collected, so roots are
            // all-or-nothing.
            return null;
        }

        // An empty array counts as no roots, so a later server-lookup failure still reaches the
        // caller instead of producing an empty list.
        if (rootCertificates.isEmpty()) {
            return null;
        } else {
            return rootCertificates;
        }
    }

    private static List<X509Certificate> loadCertificatesFromConfig(ConfigParameters parameters) {
        // The id read from the config parameters may itself be null; DirectoryServerRegistry then
        // finds no match, because equalsIgnoreCase(null) is false, and throws
        // UNKNOWN_DIRECTORY_SERVER.
        Preconditions.checkNotNull(parameters, ErrorCategory.CONFIG_PARAMETERS);

        String serverId = AdyenConfigParameters.getParamValue(parameters, AdyenConfigParameters.DIRECTORY_SERVER_ID);
        return loadServerCertificates(serverId);
    }

    private static List<X509Certificate> loadCertificatesFromServerId(String serverId) {
        Preconditions.checkNotEmpty(serverId, ErrorCategory.DIRECTORY_SERVER_ID);

        return loadServerCertificates(serverId);
    }

    /**
     * Converts every encoded certificate for the id in registry order; the first one that fails to
     * parse aborts the whole lookup as UNKNOWN_DIRECTORY_SERVER, keeping the CertificateException
     * as the cause.
     */
    private static List<X509Certificate> loadServerCertificates(String serverId) {
        List<X509Certificate> certificates = new ArrayList<>();

        for (String encodedCertificate : DirectoryServerRegistry.lookupCertificates(serverId)) {
            try {
                X509Certificate certificate = X509CertificateFactory.create(encodedCertificate);
                certificates.add(certificate);
            } catch (CertificateException e) {
                throw DirectoryError.UNKNOWN_DIRECTORY_SERVER.newExceptionWithCause(e);
            }
        }

        return certificates;
    }
}
