/*
 * Starts a data refresh requested from JavaScript and reports the outcome through the
 * "successHandler" and "errorHandler" functions. The "bundle" type registers a DataUpdateManager
 * listener. The "live" type runs the live data runnable with a handler that forwards each callback
 * to LiveDataUpdate before notifying JavaScript. Missing or other types do nothing. execute always
 * returns null, and the outcome reaches JavaScript only through the handlers.
 */
package cynelia.com.occasio.javascript.action_bridges;

import app.bundle.DataUpdateManager;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;

public class UpdateData extends JavaScriptBridge {

    public static final String TAG = "UpdateData";
    public static final String TYPE = "update_data";

    public UpdateData() {
        super();
    }

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {
        String type = JavaScriptUtils.getString(value, "type");
        final JavaScriptFunction successHandler = JavaScriptUtils.getFunction(value, "successHandler");
        final JavaScriptFunction errorHandler = JavaScriptUtils.getFunction(value, "errorHandler");

        if(type != null) {
            if(type.equals("bundle")) {
                // Both handlers and the current variable scope are bound when the request is made.
                final Handlers.State handler = new Handlers.State(JavaScriptEnvironment.getInstance().getVariableScope(), successHandler, errorHandler);

                DataUpdateManager.getInstance().addUpdateListener(new DataUpdateManager.UpdateListener() {
                    @Override
                    public void onUpdateSuccess() {
                        handler.success();
                    }

                    @Override
                    public void onUpdateFailure(DataBundleResult.Unsuccessful result) {
                        // A NotModified result is reported as success. Every other unsuccessful
                        // result calls the error handler.
                        if (result instanceof DataBundleResult.NotModified) {
                            handler.success();
                        } else {
                            handler.error();
                        }
                    }
                }, true);
            } else if(type.equals("live")) {
                final Handlers.State handler = new Handlers.State(JavaScriptEnvironment.getInstance().getVariableScope(), successHandler, errorHandler);

                LiveDataUpdate.getInstance().getmLiveDataRunnable().run(new APILiveData.APILiveDataUpdateHandler() {
                    @Override
                    public void updateRequested() {
                        // A requested update is only forwarded, and JavaScript is not notified.
                        LiveDataUpdate.getInstance().updateRequested();
                    }

                    @Override
                    public void updateFailed() {
                        // LiveDataUpdate records the failure before the JavaScript error handler
                        // runs.
                        LiveDataUpdate.getInstance().updateFailed();
                        handler.error();
                    }

                    @Override
                    public void updateFetched(LiveData data) {
                        // The fetched data goes to LiveDataUpdate before the JavaScript success
                        // handler runs.
                        LiveDataUpdate.getInstance().updateFetched(data);
                        handler.success();
                    }
                });
            }
        }

        return null;
    }
}
