/*
 * getClient builds one shared client on first use and returns it afterwards; being synchronized,
 * concurrent first calls build only one. createBuilder returns a fresh builder on each call, so
 * changes to it do not reach the shared client.
 */
package app.download;

import okhttp3.OkHttpClient;

/**
 * Where the app's OkHttp clients come from: the API clients build on createBuilder() (the same
 * plain builder as OccasioApplication.getOkHttpClientBuilder()), plain requests share getClient().
 */
public final class HttpClientFactory {

    private static OkHttpClient client;

    private HttpClientFactory() {
    }

    public static OkHttpClient.Builder createBuilder() {
        return new OkHttpClient.Builder();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = createBuilder().build();
        }
        return client;
    }
}
