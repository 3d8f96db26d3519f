/*
 * Base activity that reports each lifecycle step, each activity result and each permission result
 * to the ActivityTracker singleton.
 */
package cynelia.com.occasio.ui;

import android.content.Intent;
import android.os.Bundle;

import app.interactive.screens.ThemedActivity;

public abstract class DelegateActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.getInstance().activityCreated(this);
	}

	@Override
	protected void onStart() {
		// onStart, onPause, onStop and onDestroy notify the tracker before calling super, while
		// onCreate and onResume notify it after super has run.
		ActivityTracker.getInstance().activityStarted(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.getInstance().activityResumed(this);
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().activityPaused(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ActivityTracker.getInstance().activityStopped(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.getInstance().activityDestroyed(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results reach the tracker only after the superclass has handled them.
		ActivityTracker.getInstance().dispatchActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ActivityTracker.getInstance().dispatchPermissionsResult(requestCode, permissions, grantResults);
	}
}
