/*
 * Schedules a JavaScript handler to run after a delay. For action "set", execute turns "duration"
 * from seconds into milliseconds. callTimer then posts a TimerRunnable on an Android Handler, and
 * the runnable calls finish on a Handlers.Completion built from the current variable scope and the
 * handler. Other actions do nothing, and the result is always null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.os.Handler;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class TimerAction extends JavaScriptBridge {

    public static final String TYPE = "timer";

    public static final String TAG = "TimerAction";

    public TimerAction() {
        super();
    }

    @Override
    public JavaScriptValue execute(final JavaScriptValue value) {
        String action = JavaScriptUtils.getString(value, "action");
        // The action name is compared without regard to case, so "SET" also schedules the timer.
        if (action.equalsIgnoreCase("set")) {
            // duration is given in seconds
            double seconds = value.getProperty("duration").asNumber().doubleValue();
            // The delay is rounded to the nearest millisecond. For example, 1.5 seconds gives 1500
            // ms and 0.0004 seconds gives 0 ms.
            long duration = Math.round(seconds * 1000.0);

            callTimer(duration, JavaScriptUtils.getFunction(value, "handler"));
        }
        return null;
    }

    private void callTimer (long delayInMilliseconds, JavaScriptFunction handler) {
        // A Handler created without arguments is bound to the Looper of the calling thread, so the
        // handler runs on that thread. The constructor throws when the thread has no Looper.
        Handler timerHandler = new Handler();
        // The variable scope is captured when the timer is set, not when it fires.
        Runnable timerAction = new TimerRunnable(new Handlers.Completion(JavaScriptEnvironment.getInstance().getVariableScope(), handler));
        timerHandler.postDelayed(timerAction, delayInMilliseconds);
    }

    private static class TimerRunnable implements Runnable {

        private final Handlers.Completion handlers;

        private TimerRunnable(Handlers.Completion handlers) {
            this.handlers = handlers;
        }

        @Override
        public void run() {
            handlers.finish();
        }
    }
}
