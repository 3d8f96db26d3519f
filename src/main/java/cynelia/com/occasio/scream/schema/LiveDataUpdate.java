/*
 * Lazily created singleton that runs live-data polling while an activity is resumed and exposes
 * loading state and the latest fetch time as Containers. When live-data updates are enabled it
 * registers as a lifecycle listener: onResume starts a new LiveDataRunnable with this object as
 * callback target, and onPause clears and drops it. Fetch callbacks set mIsLoading; a non-null
 * result is handed to the schema inside one update batch, then the "didMergeLiveData" script runs.
 */
package cynelia.com.occasio.scream.schema;

import android.content.Intent;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.ui.ActivityTracker;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateBatcher;

public class LiveDataUpdate implements APILiveData.APILiveDataUpdateHandler, ActivityTracker.LifecycleListener {

	private static final String TAG = "LiveDataUpdate";

	private static LiveDataUpdate instanceOf;

	private LiveDataRunnable mLiveDataRunnable;

	/**
	 * Stays null until the first successful fetch; the override compares values null-safely.
	 */
	private Container<TStamp> mLatestLiveData = new Container<TStamp>(null) {
		@Override
		public boolean equals(TStamp a, TStamp b) {
			return a == null && b == null || a != null && a.equals(b);
		}
	};

	/**
	 * Starts false, becomes true on updateRequested and returns to false on failure, a null result
	 * or after a merge.
	 */
	private Container<Bool> mIsLoading = new Container<Bool>(new Bool(false)) {
		@Override
		public boolean equals(Bool a, Bool b) {
			return a == null && b == null || a != null && a.equals(b);
		}
	};

	/**
	 * Synchronized so concurrent first calls create just one instance.
	 */
	public static synchronized LiveDataUpdate getInstance() {
		if (instanceOf == null) {
			instanceOf = new LiveDataUpdate();
		}
		return instanceOf;
	}

	private LiveDataUpdate() {
		// When updates are disabled the listener is never registered, so lifecycle events never
		// start polling.
		if (BaseOccasioApplication.getGlobalProperties().isLiveDataUpdateEnabled()) {
			ActivityTracker.getInstance().addWeakListener(this);
		}
	}

	public Bool getIsLoading(IUpdatables updateView) {
		return mIsLoading.getOptionalValue(updateView);
	}

	public TStamp getLatestLiveData(IUpdatables updateView) {
		return mLatestLiveData.getOptionalValue(updateView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onCreate(DelegateActivity delegateActivity) {}

	@Override
	public void onDestroy(DelegateActivity delegateActivity) {}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	@Override
	public void onStart(DelegateActivity delegateActivity) {}

	@Override
	public void onPause(DelegateActivity delegateActivity) {
		if (mLiveDataRunnable != null) {
			// The runnable is cleared before the reference is dropped so it stops rescheduling
			// itself.
			mLiveDataRunnable.clear();
			mLiveDataRunnable = null;
		}
	}

	@Override
	public void onResume(DelegateActivity delegateActivity) {
		// The new runnable posts its first fetch immediately; any earlier runnable is cleared only
		// in onPause, not here.
		mLiveDataRunnable = new LiveDataRunnable(this);
	}

	@Override
	public void onStop(DelegateActivity delegateActivity) {}

	@Override
	public void updateFailed() {
		mIsLoading.setValue(new Bool(false));
		Log.v(TAG, "updateFetched == null");
	}

	@Override
	public void updateFetched(LiveData liveData) {
		if (liveData != null) {
			// Schema update and both container changes run in one batch, so observers see the new
			// data and the finished loading state together.
			UpdateBatcher.getInstance().runBatched(new UpdateBatcher.BatchTask() {
				@Override
				public Void run() {
					Log.v(TAG, "updateFetched: " + liveData);
					BaseOccasioApplication.getSchema().setLiveData(liveData);
					mLatestLiveData.setValue(new TStamp(liveData.getDate()));
					mIsLoading.setValue(new Bool(false)); // after merging liveData
					return null;
				}
			});
			// Runs after runBatched returns, outside the batch, and only for a non-null result.
			JavaScriptEnvironment.getInstance().run("didMergeLiveData", JavaScriptEnvironment.getInstance().getVariableScope(), new Object[0]);
		} else {
			mIsLoading.setValue(new Bool(false));
			Log.v(TAG, "updateFetched == null");
		}
	}

	@Override
	public void updateRequested() {
		mIsLoading.setValue(new Bool(true));
	}

	public LiveDataRunnable getmLiveDataRunnable() {
		return mLiveDataRunnable;
	}
}
