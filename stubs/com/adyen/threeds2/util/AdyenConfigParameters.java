// Stand-in for Adyen 3-D Secure 2's AdyenConfigParameters (com.adyen.threeds2:adyen-3ds2, not
// served): the names of the directory-server settings and their lookup.
package com.adyen.threeds2.util;

import com.adyen.threeds2.parameters.ConfigParameters;

public final class AdyenConfigParameters {
    public static final String DIRECTORY_SERVER_ID = "directoryServerId";
    public static final String DIRECTORY_SERVER_PUBLIC_KEY = "directoryServerPublicKey";
    public static final String DIRECTORY_SERVER_ROOT_CERTIFICATES = "directoryServerRootCertificates";

    private AdyenConfigParameters() {
    }

    public static String getParamValue(ConfigParameters parameters, String name) {
        return parameters.getParamValue(name);
    }
}
