package cynelia.com.occasio.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Captures a Handler bound to the constructing thread's looper so callbacks can be delivered back
 * onto that thread.
 */
public abstract class HandlerBase {

	private final Handler handler;

	protected HandlerBase() {
		// A thread without a looper delivers on the main looper, since Handler() would otherwise throw.
		Looper looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}

		handler = new Handler(looper);
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Runs inline when already on the handler's thread; otherwise posts, and if the post is
	 * refused it runs on the current thread.
	 */
	protected void postRunnable(Runnable runnable) {
		if (handler.getLooper() == Looper.myLooper()) {
			runnable.run();
		} else if (!handler.post(runnable)) {
			Log.w(getClass().getSimpleName(), "Warining! Callback maybe running on non-constructor thread!!!");
			runnable.run();
		}
	}
}
