// Stand-in for Bugsnag Performance's PerformanceConfiguration (com.bugsnag:bugsnag-android-performance,
// not served), under the name the app's logger uses: the settings handed to PerformanceMonitoring.start.
package performance;

import android.content.Context;

import app.performance.InstrumentationLevel;

public class PerformanceConfig {
    final Context context;
    final String apiKey;
    String appVersion;
    long versionCode;
    InstrumentationLevel instrumentationLevel = InstrumentationLevel.FULL;

    private PerformanceConfig(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static PerformanceConfig create(Context context, String apiKey) {
        return new PerformanceConfig(context, apiKey);
    }

    public Context getContext() {
        return context;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstrumentationLevel(InstrumentationLevel level) {
        this.instrumentationLevel = level;
    }
}
