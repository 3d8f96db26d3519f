package cynelia.com.occasio;

import okhttp3.OkHttpClient;

/**
 * Application base for Occasio apps. Subclasses provide the app-specific settings required by
 * BaseOccasioApplication.
 */
public abstract class OccasioApplication extends BaseOccasioApplication {

    /**
     * getOkHttpClientBuilder: returns OkHttpClientBuilder instance
     *
     * @return OkHttpClientBuilder instance
     */
    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }

}
