/*
 * Turns a bridge name string into the matching JavaScriptBridge object, which a caller then runs
 * through execute with its arguments packed into one JavaScriptValue, getting a JavaScriptValue
 * back or a JavaScriptBridgeException. Lookup is a single string switch: every case but "zappar"
 * builds a new bridge object on each call, while "zappar" takes its object from the application
 * context. Names with no case are logged and produce null, so a caller must look a bridge up and
 * null-check it before calling execute.
 */
package cynelia.com.occasio.javascript;

import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.action_bridges.APIRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Alert;
import cynelia.com.occasio.javascript.action_bridges.AnalyticsEventBridge;
import cynelia.com.occasio.javascript.action_bridges.CaptureImage;
import cynelia.com.occasio.javascript.action_bridges.Clipboard;
import cynelia.com.occasio.javascript.action_bridges.ConfigurationAction;
import cynelia.com.occasio.javascript.action_bridges.ConsoleLog;
import cynelia.com.occasio.javascript.action_bridges.ConvertTimeZone;
import cynelia.com.occasio.javascript.action_bridges.Environment;
import cynelia.com.occasio.javascript.action_bridges.Focus;
import cynelia.com.occasio.javascript.action_bridges.HTTPRequestAction;
import cynelia.com.occasio.javascript.action_bridges.Locale;
import cynelia.com.occasio.javascript.action_bridges.Localized;
import cynelia.com.occasio.javascript.action_bridges.LocationAction;
import cynelia.com.occasio.javascript.action_bridges.MapInfo;
import cynelia.com.occasio.javascript.action_bridges.MapZoom;
import cynelia.com.occasio.javascript.action_bridges.MemberLookup;
import cynelia.com.occasio.javascript.action_bridges.ModalPopBridge;
import cynelia.com.occasio.javascript.action_bridges.NotificationBridgeAction;
import cynelia.com.occasio.javascript.action_bridges.ObjectVariableSet;
import cynelia.com.occasio.javascript.action_bridges.Permission;
import cynelia.com.occasio.javascript.action_bridges.PrimitiveAction;
import cynelia.com.occasio.javascript.action_bridges.RecordQuery;
import cynelia.com.occasio.javascript.action_bridges.RecordSync;
import cynelia.com.occasio.javascript.action_bridges.ReviewRequest;
import cynelia.com.occasio.javascript.action_bridges.RunAction;
import cynelia.com.occasio.javascript.action_bridges.ScopeVariableAction;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.javascript.action_bridges.SetText;
import cynelia.com.occasio.javascript.action_bridges.TimerAction;
import cynelia.com.occasio.javascript.action_bridges.UUID;
import cynelia.com.occasio.javascript.action_bridges.UpdateData;
import cynelia.com.occasio.javascript.action_bridges.UserDataCollectionAction;
import cynelia.com.occasio.javascript.action_bridges.WebAuthentication;
import cynelia.com.occasio.javascript.action_bridges.global_player.GlobalPlayer;

/**
 * A JavaScript action
 */

public abstract class JavaScriptBridge {
  /**
   * Log tag used for the unknown-name warning in getBridgeFunction.
   */
  private static final String TAG = "JavaScriptBridge";

  /**
   * Basic empty bridge constructor
   */
  protected JavaScriptBridge() {

  }

  /**
   * Retrieves a JavaScript bridge function
   *
   * @param functionName the JavaScript bridge function's name
   * @return a JavaScript bridge object
   */
  public static JavaScriptBridge getBridgeFunction(String functionName) {
    // Each case assigns action before breaking, and the default assigns null, so the single return
    // at the end always sees a definite value.
    JavaScriptBridge action;
    // A Java string switch matches with equals, so names must match exactly and case-sensitively,
    // e.g. "Log" falls through to default; a null functionName throws NullPointerException here
    // instead of reaching default.
    switch (functionName) {
      // These cases construct a new object on every lookup, so two lookups of the same name, e.g.
      // "log" twice, return two distinct instances.
      case "primitive":
        action = new PrimitiveAction();
        break;

      case "environment":
        action = new Environment();
        break;

      case "location":
        action = new LocationAction();
        break;

      case "map_info":
        action = new MapInfo();
        break;

      case "configuration":
        action = new ConfigurationAction();
        break;

      case "log":
        action = new ConsoleLog();
        break;

      case "analytics_event":
        action = new AnalyticsEventBridge();
        break;

      case "timer":
        action = new TimerAction();
        break;

      case "uuid":
        action = new UUID();
        break;

      case "alert":
        action = new Alert();
        break;

      case "modal_pop":
        action = new ModalPopBridge();
        break;

      case "clipboard":
        action = new Clipboard();
        break;

      case "update_data":
        action = new UpdateData();
        break;

      case "review_request":
        action = new ReviewRequest();
        break;

      case "record_sync":
        action = new RecordSync();
        break;

      case "record_query":
        action = new RecordQuery();
        break;

      case "capture_image":
        action = new CaptureImage();
        break;

      case "global_player":
        action = new GlobalPlayer();
        break;

      case "notification":
        action = new NotificationBridgeAction();
        break;

      case "permission":
        action = new Permission();
        break;

      case "locale":
        action = new Locale();
        break;

      case "localized":
        action = new Localized();
        break;

      case "map_zoom":
        action = new MapZoom();
        break;

      case "http":
        action = new HTTPRequestAction();
        break;

      case "object_variable_set":
        action = new ObjectVariableSet();
        break;

      case "api":
        action = new APIRequestAction();
        break;

      case "run_action":
        action = new RunAction();
        break;

      case "scroll":
        action = new Scroll();
        break;

      case "scope":
        action = new ScopeVariableAction();
        break;

      // Unlike the other cases, this one constructs nothing and returns whatever getZapparInstance
      // on the application context supplies, which must be a JavaScriptBridge for this assignment
      // to compile.
      case "zappar":
        action = BaseOccasioApplication.getContext().getZapparInstance();
        break;

      case "member_lookup":
        action = new MemberLookup();
        break;

      case "focus":
        action = new Focus();
        break;

      case "convert_time_zone":
        action = new ConvertTimeZone();
        break;

      case "set_text":
        action = new SetText();
        break;

      case "user_data_collection":
        action = new UserDataCollectionAction();
        break;

      case "web_authentication":
        action = new WebAuthentication();
        break;

      // An unrecognised name is reported at error level together with the requested name and
      // yields null rather than an exception, e.g. "maps_info" logs the warning and returns null.
      default:
        Log.e(TAG, "WARNING: Attempt to call unknown JavaScript action: " + functionName);
        action = null;
    }

    // Callers must check for null before calling execute, because the default branch leaves no
    // bridge to run.
    return action;
  }

  /**
   * Executes some JavaScript
   *
   * @param arguments arguments of a function
   * @return a return value
   */
  public abstract JavaScriptValue execute(JavaScriptValue arguments) throws JavaScriptBridgeException;

  /**
   * An exception that happens in the JavaScriptBridges
   */
  public static class JavaScriptBridgeException extends Exception {
  }
}
