// Stand-in for Adyen 3-D Secure 2's ConfigParameters (com.adyen.threeds2:adyen-3ds2, not served):
// named configuration values handed to the SDK.
package com.adyen.threeds2.parameters;

import java.util.HashMap;
import java.util.Map;

public class ConfigParameters {
    private final Map<String, String> params = new HashMap<>();

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public String getParamValue(String name) {
        return params.get(name);
    }
}
