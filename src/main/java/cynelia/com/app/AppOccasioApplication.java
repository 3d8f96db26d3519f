/*
 * Supplies the app-specific configuration that the OccasioApplication base class asks for: build
 * constants from BuildConfig, strings from resources, asset-based content source locations, the
 * two Occasio asset files read as text, a ZapparBridge JavaScript bridge, and deep-link handling
 * passed to DeepLinkHandler. All methods are overrides. The one piece of state is a logger created
 * with the application object and initialized at the start of onCreate.
 */
package cynelia.com.app;

import app.crashreport.ApplicationLogger;

import android.net.Uri;

import app.bundle.ContentSource;
import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.utils.DeepLinkHandler;
import cynelia.com.occasio.utils.FileUtils;
import zappar.ZapparBridge;

public class AppOccasioApplication extends OccasioApplication {

    /**
     * Created once with the application object and returned by every getOccasioLogger call, so all
     * callers share this one instance.
     */
    private ApplicationLogger occasioLogger = new ApplicationLogger();

    @Override
    public String getApiKey() {
        return BuildConfig.API_KEY;
    }

    @Override
    public String getAppAuthorizationScheme() {
        return getString(R.string.app_authorization_scheme);
    }

    @Override
    public String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public ContentSource.AssetBundleSource getBinaryDirectory() throws ManifestUnloadableException {
        // A new asset-based source object named "data" is built on every call.
        return new ContentSource.AssetBundleSource(ContentSource.SourceType.AssetBased, "data");
    }

    @Override
    public String getFlavourName() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getResourceLocale() {
        return getResources().getString(R.string.default_localization);
    }

    @Override
    public OccasioLoggerCallback getOccasioLogger() {
        return occasioLogger;
    }

    @Override
    public ContentSource.StaticSource getStaticDirectory() {
        return new ContentSource.StaticSource(ContentSource.SourceType.AssetBased, "statics");
    }

    @Override
    public JavaScriptBridge getZapparInstance() {
        // Returns a fresh bridge on each call rather than a shared one.
        return new ZapparBridge();
    }

    @Override
    public boolean handleData(Uri uri) {
        return DeepLinkHandler.handle(uri);
    }

    @Override
    public boolean allowMissingStoryboardInterfaces() {
        // Missing storyboard interfaces are allowed only in debug builds.
        return BuildConfig.DEBUG;
    }

    @Override
    public String getOccasioJs() {
        // Reads the whole asset on every call; no result is cached here.
        return FileUtils.readAssetAsString(getAssets(), "Occasio.js");
    }

    @Override
    public String getOccasioJson() {
        return FileUtils.readAssetAsString(getAssets(), "Occasio.json");
    }

    @Override
    public int getAppVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public void onCreate() {
        // The logger is initialized before the superclass onCreate runs, so it is ready for any
        // work done inside that call.
        this.occasioLogger.initialize();
        super.onCreate();
    }
}
