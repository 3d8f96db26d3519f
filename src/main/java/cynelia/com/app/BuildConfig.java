package cynelia.com.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.wildpark";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wildparkProduction";
    public static final String FLAVOR_environment = "production";
    public static final String FLAVOR_resort = "wildpark";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.1.1";
    public static final int BUGSNAG_VERSION_CODE = 1000161;
    public static final String BUGSNAG_VERSION_NAME = "1.0.161+61c358a";

    public static final String API_KEY = "YOUR_API_KEY";
    
}
