// Stand-in for Adyen checkout 4.x's Environment (com.adyen.checkout, not served): the Adyen region a
// client key belongs to, named by its checkout base URL.
package com.adyen.checkout.core.api;

public final class Environment {
    public static final Environment TEST = new Environment("https://checkoutshopper-test.adyen.com/checkoutshopper/");
    public static final Environment EUROPE = new Environment("https://checkoutshopper-live.adyen.com/checkoutshopper/");
    public static final Environment UNITED_STATES = new Environment("https://checkoutshopper-live-us.adyen.com/checkoutshopper/");
    public static final Environment AUSTRALIA = new Environment("https://checkoutshopper-live-au.adyen.com/checkoutshopper/");
    public static final Environment INDIA = new Environment("https://checkoutshopper-live-in.adyen.com/checkoutshopper/");
    public static final Environment APSE = new Environment("https://checkoutshopper-live-apse.adyen.com/checkoutshopper/");

    private final String baseUrl;

    private Environment(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
