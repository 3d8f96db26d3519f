/*
 * Obtains and caches an installation token and builds the Retrofit clients that use it.
 * getInstallationToken first checks the in-memory installation and SharedPreferences; if neither
 * has a token, it adds the caller's listener as a child of one shared parent callback and enqueues
 * a single installation request, so concurrent callers wait on the same call. On success the
 * parent stores the token in memory and preferences and sends the push token before running the
 * base success handling. getNewInstallationToken discards a rejected installation before asking
 * again. Requests carry platform, version and Authorization headers from BaseInterceptor or its
 * token-carrying subclass.
 */
package cynelia.com.occasio.api.retrofit.requests;

import app.bundle.DataManager;
import app.download.HttpClientFactory;

import android.os.Build;
import android.text.TextUtils;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.retrofit.ErrorResponse;
import cynelia.com.occasio.api.retrofit.LiveDataAPI;
import cynelia.com.occasio.api.retrofit.OccasioAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPI;
import cynelia.com.occasio.api.retrofit.OccasioInstalledAPIV2;
import cynelia.com.occasio.api.retrofit.OccasioInstalledDownloaderAPI;
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.IsoDateFormatter;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton; all token state lives in the one instance returned by getInstance.
 */
public class APIInstallation {

    private static final String LIVE_DATA_ENDPOINT = "https://live-data.parkapp.example/";
    public final static String APIV2Namespace = "v2/";
    public static final String APIDefaultNamespace = "v1/";
    public static final String APIEndpoint = "https://api.parkapp.example/";
    public static final String AuthEndpoint = "https://auth.parkapp.example/";
    /**
     * Formed by appending a namespace to the base endpoint, so it keeps the trailing slash that
     * Retrofit base URLs require.
     */
    public static final String APIEndpointDefaultNamespace = APIEndpoint + APIDefaultNamespace;
    public static final String APIEndpointV2Namespace = APIEndpoint + APIV2Namespace;
    /**
     * Preference key under which the token survives restarts.
     */
    public static final String SP_INSTALLATION_TOKEN = "SP_INSTALLATION_TOKEN";
    /**
     * Preference key for a random UUID created once by userIdentifier.
     */
    private static final String SP_OCCASIO_USER_ID = "OccasioUserIdentifier";
    private static final String TAG = "APIInstallation";
    private static APIInstallation mInstance;

    /**
     * Non-null while an installation request is in flight; each parent callback resets it so a
     * later getInstallationToken can enqueue again.
     */
    private Call<InstallationResponse> currentlyRunningCall;
    /**
     * In-memory cache, loaded lazily from preferences.
     */
    private Installation installation;

    private APIInstallation() { }

    /**
     * Synchronized so two threads cannot create separate instances.
     */
    public synchronized static APIInstallation getInstance() {
        if (mInstance == null) {
            mInstance = new APIInstallation();
        }
        return mInstance;
    }

    public boolean hasExistingInstallationToken() {
        // A stored token counts even before it has been loaded into memory.
        return installation != null || BaseOccasioApplication.getSharedPreferences().contains(SP_INSTALLATION_TOKEN);
    }

    public String getExistingInstallationToken(IUpdatables requester) {
        // With no stored token, this reads from a new Installation built with a null token instead
        // of failing.
        return (String) getExistingOccasioInstallation().getTokenContainer().getOptionalValue(requester);
    }

    private Installation getExistingOccasioInstallation() {
        if (installation == null) {

            String storedToken = BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null);
            // A null-token Installation is returned without caching, so a token saved later is
            // still picked up.
            if (storedToken == null) {
                return new Installation(null);
            }
            installation = new Installation(storedToken);
        }
        return installation;
    }

    private void setInstallationToken(Installation installation) {
        this.installation = installation;
        // commit() writes synchronously, so the token is on disk before the parent notifies its
        // children.
        BaseOccasioApplication.getSharedPreferences().edit().
                putString(SP_INSTALLATION_TOKEN, installation.getToken(CoordinateFormat.INSTANCE)).commit();
    }

    private void clearInstallation(Installation canceller) {
        // The stored token is removed only if it still equals the canceller's (ignoring case), so
        // a newer token saved meanwhile survives; the canceller must hold a non-null token.
        if (canceller.getToken(CoordinateFormat.INSTANCE).equalsIgnoreCase(BaseOccasioApplication.getSharedPreferences().getString(SP_INSTALLATION_TOKEN, null))) {
            BaseOccasioApplication.getSharedPreferences().edit().remove(SP_INSTALLATION_TOKEN).commit();
        }
        // Reference comparison: only that exact object is dropped from the cache.
        if (this.installation == canceller) {
            this.installation = null;
        }
    }

    /**
     * Each call builds a fresh request with a new random UUID and the device, user and app-version
     * fields.
     */
    private static Call<InstallationResponse> getCall() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_identifier", deviceIdentifier());
        params.put("user_identifier", userIdentifier());
        params.put("app_build", BaseOccasioApplication.getContext().getAppVersionCode());
        params.put("app_version", BaseOccasioApplication.getContext().getAppVersionName());

        RequestBody requestBody = APIRequestUtils.createFormDataRequestBody(params);
        return getOccasioAPI().postInstallation(ApiUtils.randomUuid(), requestBody);
    }

    private static String deviceIdentifier() {
        return "123";
    }

    /**
     * A new client is built on each call, using only BaseInterceptor, so Authorization carries the
     * API key but no installation token; callbacks run on a new single-thread executor.
     */
    private static OccasioAPI getOccasioAPI() {
        OkHttpClient okHttpClient = HttpClientFactory.createBuilder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new V3JobInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ApiUtils.endpoint(APIEndpointDefaultNamespace))
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(OccasioAPI.class);
    }

    private static String userIdentifier() {
        // Generated and committed once, then reused, so every installation request sends the same
        // user identifier until app data is cleared.
        String userId = BaseOccasioApplication.getSharedPreferences().getString(SP_OCCASIO_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            BaseOccasioApplication.getSharedPreferences().edit().putString(SP_OCCASIO_USER_ID, userId).commit();
        }
        return userId;
    }

    /**
     * One long-lived parent shared by all waiting callers; each getInstallationToken without a
     * token adds a child to it.
     */
    private final ThreadedRetrofitCallback.Parent<InstallationResponse, Installation> parentInstallationCallback = new ThreadedRetrofitCallback.Parent<InstallationResponse, Installation>() {
        @Override
        public ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) {
            return new ErrorResponse(errorCode, errorBody);
        }

        @Override
        public void onThreadedFailure(Call<InstallationResponse> call, Throwable t) {
            // Cleared before children run, so a retry started from a child's callback enqueues a
            // fresh call instead of waiting on the finished one.
            currentlyRunningCall = null;
            super.onThreadedFailure(call, t);
        }

        @Override
        public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
            currentlyRunningCall = null;
            super.onThreadedResponseUnsuccessful(errorResponse);

        }

        @Override
        public void onThreadedResponseSuccessful(Installation output) {
            // Uses the same lock as getInstallationToken, so a concurrent caller either sees the
            // stored token or joins as a child before the call is cleared.
            synchronized (APIInstallation.this) {
                currentlyRunningCall = null;
                setInstallationToken(output);
            }
            // The push token is sent before the base success handling runs.
            APIPushToken.sendPushToken();
            super.onThreadedResponseSuccessful(output);

        }

        @Override
        public Installation onAsyncResponseSuccessful(InstallationResponse safeBody) {
            // Builds the Installation, and with it all its API clients, from the returned token.
            return new Installation(safeBody.token);
        }
    };

    /**
     * Disabled APIs fail at once. With an existing token the listener is called synchronously on
     * the caller's thread, receiving itself as its second argument.
     */
    public synchronized void getInstallationToken(final Listener listener) {
        if (BaseOccasioApplication.getGlobalProperties().isNativeApiDisabled()) {
            listener.onInitiationFailure(new Exception("Global properties has disabled the native APIs"));
            return;
        }
        if (hasExistingInstallationToken()) {
            listener.onInitiationSuccess(getExistingOccasioInstallation(), listener);
            return;
        }

        // The child is added even when a call is already running, so it joins the request in
        // flight.
        parentInstallationCallback.add(new ThreadedRetrofitCallback.Parent.Child<InstallationResponse, Installation>() {
            @Override
            public void onThreadedResponseSuccessful(Installation output) {
                listener.onInitiationSuccess(output, listener);
            }

            @Override
            public void onThreadedFailure(Call<InstallationResponse> call, Throwable t) {
                listener.onInitiationFailure(t);

            }

            @Override
            public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
                listener.onInitiationFailure(errorResponse.getThrowable());
            }
        });
        // Only the first caller without a token enqueues; later callers just add children until a
        // callback clears this field.
        if (currentlyRunningCall == null) {
            currentlyRunningCall = getCall();
            currentlyRunningCall.enqueue(parentInstallationCallback);
        }
    }

    /**
     * If the stored token differs from the canceller's, it is kept, so the listener receives the
     * current installation without a new request.
     */
    public synchronized void getNewInstallationToken(Installation canceller, final Listener listener) {
        clearInstallation(canceller);
        getInstallationToken(listener);
    }

    /**
     * Same headers as BaseInterceptor, with the installation token added to Authorization.
     */
    private static class InstalledInterceptor extends BaseInterceptor {
        private final String apiInstallationToken;

        @Override
        protected final String getAuthorizationHeader() {
            return String.format("ParkApp api-key=\"%1$s\", installation-token=\"%2$s\"", BaseOccasioApplication.getContext().getApiKey(), apiInstallationToken);
        }

        private InstalledInterceptor(String apiInstallationToken) {
            this.apiInstallationToken = apiInstallationToken;
        }
    }

    /**
     * Holds the token and four API clients built for it.
     */
    public static class Installation {
        private final OccasioInstalledAPI occasioInstalledAPI;
        private final OccasioInstalledAPIV2 occasioInstalledAPIV2;
        private final OccasioInstalledDownloaderAPI occasioInstalledDownloaderAPI;
        private final LiveDataAPI liveDataAPI;

        /**
         * Two null tokens are equal; otherwise the comparison is case-sensitive, unlike
         * Installation.equals.
         */
        private Container<String> token = new Container<String>(null) {
            @Override
            public boolean equals(String frst, String scnd) {
                return frst == null && scnd == null || frst != null && frst.equals(scnd);
            }
        };

        final Container getTokenContainer() {
            return token;
        }

        @Override
        public boolean equals(Object obj) {
            // Tokens are compared ignoring case; the other installation's token must be non-null.
            return obj instanceof Installation
                    && ((Installation) obj).token.getOptionalValueIgnoringUpdates().equalsIgnoreCase(this.token.getOptionalValueIgnoringUpdates());
        }

        public LiveDataAPI getLiveDataAPI() {
            return liveDataAPI;
        }

        public OccasioInstalledAPI getOccasioInstalledAPI() {
            return occasioInstalledAPI;
        }

        public OccasioInstalledAPIV2 getOccasioInstalledAPIV2() {
            return occasioInstalledAPIV2;
        }

        public OccasioInstalledDownloaderAPI getOccasioInstalledDownloaderAPI() {
            return occasioInstalledDownloaderAPI;
        }

        public String getToken(IUpdatables requester) {
            return token.getOptionalValue(requester);
        }

        /**
         * Each client gets its own OkHttp client and callback executor; the token is set last.
         */
        private Installation(String apiInstallationToken) {
            this.occasioInstalledAPI = createOccasioInstalledAPI(apiInstallationToken, OccasioInstalledAPI.class, true, APIEndpointDefaultNamespace, true);
            this.occasioInstalledAPIV2 = createOccasioInstalledAPI(apiInstallationToken, OccasioInstalledAPIV2.class, true, APIEndpointV2Namespace, true);
            this.occasioInstalledDownloaderAPI = createOccasioInstalledAPI(apiInstallationToken, OccasioInstalledDownloaderAPI.class, false, APIEndpointDefaultNamespace, true);
            this.liveDataAPI = createOccasioInstalledAPI(apiInstallationToken, LiveDataAPI.class, true, LIVE_DATA_ENDPOINT, false);
            this.token.setValue(apiInstallationToken);
        }

        /**
         * The downloader client skips Gson so it can handle raw bodies; the live-data client skips
         * the installed interceptor and so sends none of its headers.
         */
        private static <T> T createOccasioInstalledAPI(String apiInstallationToken, Class<T> apiClass, boolean addGsonConverter, String endpoint, boolean includeInstalledHeaders) {
            OkHttpClient.Builder apiInstallationClientBuilder = HttpClientFactory.createBuilder();
            if (includeInstalledHeaders) {
                apiInstallationClientBuilder.addInterceptor(new InstalledInterceptor(apiInstallationToken));
            }
            OkHttpClient okHttpClient = apiInstallationClientBuilder
                    .addInterceptor(new V3JobInterceptor())
                    .build();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(okHttpClient)
                    .callbackExecutor(Executors.newSingleThreadExecutor())
                    .baseUrl(ApiUtils.endpoint(endpoint));
            if (addGsonConverter) {
                builder.addConverterFactory(GsonConverterFactory.create());
            }
            return builder.build().create(apiClass);
        }

    }

    public static class InstallationResponse {
        public final String token;

        public InstallationResponse(String token) {
            this.token = token;
        }

    }

    /**
     * The second argument hands the listener back so receivers can pass it on, as APIDevice does
     * for server errors.
     */
    public interface Listener {
        void onInitiationFailure(Throwable error);

        void onInitiationSuccess(Installation installation, Listener listener);
    }

    private static class BaseInterceptor implements Interceptor {

        protected String getAuthorizationHeader() {
            return String.format("ParkApp api-key=\"%1$s\"", BaseOccasioApplication.getContext().getApiKey());
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            Request.Builder builder = original.newBuilder()
                    .addHeader("Occasio-Platform", "Android")
                    .addHeader("Occasio-Platform-Version", Build.VERSION.RELEASE)
                    .addHeader("Authorization", getAuthorizationHeader())
                    .addHeader("Occasio-Data-Version", DataManager.currentSource().getManifest().getVersion().getVersion())
                    .addHeader("Occasio-Native-Version", "1.0.161+61c358a")
                    .addHeader("Occasio-App-Version", BaseOccasioApplication.getContext().getAppVersionName())
                    .addHeader("Occasio-App-Build", String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode()));
            // Date is added only when the request lacks one.
            if (TextUtils.isEmpty(chain.request().header("Date"))) {
                builder.addHeader("Date", IsoDateFormatter.getInstance().formatCalendar(Calendar.getInstance()));
            }
            // Content-type is added only for bodies with a positive known length; a length of 0 or
            // an unknown length (-1) leaves it off.
            if (chain.request().body() != null && chain.request().body().contentLength() > 0) {
                builder.addHeader("Content-type", "multipart/form-data; boundary=s47UC4ujBvwu4tUZny16oB9EYPIK2lYen2gqiaI3cG8N2xg2xG4CuZ88uVFUzeVBcHglTSA5twz4fJCrDwgWt1vy0Ff8gIwp3DPc");
            }
            Request request = builder.build();

            return chain.proceed(request);
        }
    }

}
