/*
 * Sends the app's log calls to Bugsnag and, when the static debugMode flag is false, also to
 * Logcat. initialize has to run first: it builds a Bugsnag Configuration and a PerformanceConfig
 * with the same key, version and version code, starts Bugsnag, and then starts performance
 * monitoring. After that, errors and exceptions become Bugsnag notify calls, and breadcrumbs and
 * metadata go straight to the Bugsnag client. Debug and verbose messages go only to Logcat.
 */
package app.crashreport;

import app.performance.InstrumentationLevel;
import performance.PerformanceConfig;
import performance.PerformanceMonitoring;

import android.provider.Settings;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.OccasioLoggerCallback;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.Event;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApplicationLogger implements OccasioLoggerCallback{
    // when true, the first API key is used and Logcat output is suppressed
    private static final boolean debugMode = true;
    /**
     * Passed to setMaxBreadcrumbs, so it caps how many breadcrumbs Bugsnag keeps for an event.
     */
    private static final Integer maxBreadcrumbs = 100;

    static {
        // Runs once, when the class is first loaded, so this shutdown always comes before the
        // PerformanceMonitoring.start in configureBugsnag.
        PerformanceMonitoring.shutdown();
    }

    /**
     * Body of the per-event Bugsnag callback: copies each map entry into the event's context_data
     * tab, reading keys as Strings. Returning true keeps the event, so it is still sent, and an
     * empty map adds nothing.
     */
    private static boolean addContextData(Map values, Event event){
        Iterator<String> iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            event.addMetadata("context_data", key, values.get(key));
        }
        return true;
    }

    private void configureBugsnag(){

        BaseOccasioApplication context = BaseOccasioApplication.getContext();

        Configuration bugsnagConfig;
        PerformanceConfig bugsnagPerformanceConfig;

        // Both configs take their key from the same branch, so crash data and performance data are
        // always reported under one key.
        if(debugMode) {
            bugsnagConfig = new Configuration("BUGSNAG_API_KEY_PLACEHOLDER_A");
            bugsnagPerformanceConfig = PerformanceConfig.create(context,"BUGSNAG_API_KEY_PLACEHOLDER_A");
        }
        else {
            bugsnagConfig = new Configuration("BUGSNAG_API_KEY_PLACEHOLDER_B");
            bugsnagPerformanceConfig = PerformanceConfig.create(context, "BUGSNAG_API_KEY_PLACEHOLDER_B");
        }
        bugsnagConfig.setAppVersion("1.0.161+61c358a");
        bugsnagConfig.setVersionCode(1000161);
        bugsnagConfig.setMaxBreadcrumbs(maxBreadcrumbs);


        // Metadata set on the Configuration goes with every event under the app tab. The test-lab
        // entry compares with "true".equals, so if the setting is missing (null) it yields false
        // instead of throwing.
        bugsnagConfig.addMetadata("app","OCCASIO_APPLICATION_ID",context.getPackageName());
        bugsnagConfig.addMetadata("app","OCCASIO_VERSION_NAME",context.getAppVersionName());
        bugsnagConfig.addMetadata("app","OCCASIO_VERSION_CODE",context.getAppVersionCode());
        bugsnagConfig.addMetadata("app","OCCASIO_RESORT_NAME", context.getFlavourName());
        bugsnagConfig.addMetadata("app","OCCASIO_TEST_LAB",("true".equals(Settings.System.getString(context.getContentResolver(),"firebase.test.lab"))));
        bugsnagConfig.addMetadata("app","OCCASIO_INSTALLER_PACKAGE_NAME", context.getPackageManager().getInstallerPackageName(context.getPackageName()));


        // Every logging method below calls the Bugsnag client, so initialize must have run before
        // any of them. Performance monitoring starts only after this call, with instrumentation
        // set to OFF.
        Bugsnag.start(context, bugsnagConfig);

        bugsnagPerformanceConfig.setAppVersion("1.0.161+61c358a");
        bugsnagPerformanceConfig.setVersionCode(1000161L);
        bugsnagPerformanceConfig.setInstrumentationLevel(InstrumentationLevel.OFF);
        PerformanceMonitoring.start(bugsnagPerformanceConfig);
    }

    public void initialize(){
        configureBugsnag();
    }


    @Override
    public void leaveBreadcrumb(String message){
        Bugsnag.leaveBreadcrumb(message);
        if(!debugMode)
            Log.d("LEAVING BREADCRUMB",message);
    }

    @Override
    public void logDebugWithTag(String tag, String message) {
        if(!debugMode)
            Log.d("OccasioLoggerDebug","TAG: " + tag + " MESSAGE: " + message);
    }



    @Override
    public void logError(String message) {
        // Wrapping the message in a RuntimeException gives Bugsnag a throwable whose stack trace
        // starts here. In Logcat, a null message is printed as the text null.
        Bugsnag.notify(new RuntimeException(message));
        if(!debugMode)
            Log.e("OccasioLoggerError", message != null ? message : "null");
    }

    @Override
    public void logErrorWithTag(String errorMessage, Map metaData) {
        // The metaData entries are added only to this one event, through addContextData.
        Bugsnag.notify(new RuntimeException(errorMessage), (event) -> addContextData(metaData,event));
        if(!debugMode)
            Log.e("OccasioLoggerError", errorMessage + " " + metaData.toString());
    }

    @Override
    public void logException(Throwable exception) {
        Bugsnag.notify(exception);
        if(!debugMode)
            Log.e("OccasioLoggerError", "", exception);
    }

    @Override
    public void logVerboseWithTag(String tag, String message) {
        if(!debugMode)
            Log.v("OccasioLoggerVerbose","TAG: " + tag + " MESSAGE: " + message);
    }

    @Override
    public void setExtraMetaData(String tab, String key, String value) {
        // Adds to Bugsnag's global metadata, so the value goes with every event reported after
        // this call.
        Bugsnag.addMetadata(tab,key,value);
    }

    @Override
    public void leaveBreadcrumb(String breadcrumbName, HashMap metaData) {
        // Breadcrumbs made here are typed LOG and carry the given map as their metadata.
        Bugsnag.leaveBreadcrumb(breadcrumbName, metaData, BreadcrumbType.LOG);

        if(!debugMode)
            Log.d("LEAVING BREADCRUMB",breadcrumbName + " with meta data " + metaData.toString());
    }
}
