/*
 * Opens the device camera to take a photo into a new JPEG file in the app's images directory, then
 * hands the result to a script completion function. execute returns false when no camera app can
 * take the intent, null when the file or its content URI cannot be made, and true once the capture
 * activity has been started. Before launching, it registers a LifecycleDelegate with
 * ActivityTracker that holds the URI and the completion function in the current variable scope.
 * When that delegate gets the activity result for REQUEST_IMAGE_CAPTURE, it calls the completion
 * and then unregisters itself.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.data.individual.image.EmbeddedImage;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.ui.ActivityTracker;
import cynelia.com.occasio.ui.DelegateActivity;
import cynelia.com.occasio.utils.FileUtils;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureImage extends JavaScriptBridge {
	public static final String TYPE = "capture_image";
	public static final String TAG = "CaptureImage";

	/**
	 * The request code that onActivityResult matches; any other code the delegate sees is only
	 * logged.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;

	@Override
	public JavaScriptValue execute(JavaScriptValue properties) {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(BaseOccasioApplication.getContext().getPackageManager()) == null) {
			Log.e(TAG, "No camera app found");
			return JavaScriptValueFactory.create(false);
		}

		File photoFile = null;
		File mediaStorageDir = new File(FileUtils.getFilesDirectory(), "images");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		// createTempFile adds its own unique part after this timestamped prefix, so two captures
		// in the same second still get separate files.
		String fileName = "selfie_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		Uri fileUri = null;

		try {
			photoFile = File.createTempFile(
					fileName,  /* prefix */
					".jpg",         /* suffix */
					mediaStorageDir      /* directory */
			);

			// The app's FileProvider is declared as the package name plus ".file".
			fileUri = FileProvider.getUriForFile(BaseOccasioApplication.getContext(),
					BaseOccasioApplication.getContext().getPackageName() + ".file",
					photoFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		Uri mCaptureUri = null;
		if (photoFile != null) {
			mCaptureUri = fileUri;
		}

		if (null == mCaptureUri) {
			Log.e(TAG, "null == mCaptureUri");
			return  null;
		}

		final JavaScriptFunction completion = properties.getProperty("completionHandler").asFunction();

		// The delegate is registered before the activity starts, so it is already listening when
		// the result comes back. As a strong listener, it stays registered until onCaptureImage
		// removes it.
		ActivityTracker.getInstance().addStrongListener(new LifecycleDelegate(JavaScriptEnvironment.getInstance().getVariableScope(), completion, mCaptureUri));

		// The camera app writes the full-size image to this URI instead of returning it in the
		// result intent.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,mCaptureUri);

		Log.v(TAG, "onCaptureImage uri: " + mCaptureUri);
		JavaScriptEnvironment.getInstance().useParent(parent -> parent.getMainActivity().startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE));

		return JavaScriptValueFactory.create(true);
	}



	private static class LifecycleDelegate extends Handlers.Completion implements ActivityTracker.LifecycleListener {

		private final Uri mCaptureUri;

		@Override
		public void onCreate(DelegateActivity delegateActivity) {

		}

		@Override
		public void onDestroy(DelegateActivity delegateActivity) {

		}

		/**
		 * A cancelled or failed capture calls the completion with no value. A successful one
		 * passes the photo as an embedded image value. In both cases the delegate then unregisters
		 * itself.
		 */
		private void onCaptureImage(int resultCode) {
			if (Activity.RESULT_OK != resultCode)
				finish();
			else
				finish(new ImageDataType(new EmbeddedImage(mCaptureUri)).createJavaScriptValue());

			ActivityTracker.getInstance().removeListener(this);
		}

		/**
		 * Only the activity result matters to this delegate; the lifecycle callbacks around it do
		 * nothing.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {

			switch (requestCode) {
				case REQUEST_IMAGE_CAPTURE:
					onCaptureImage(resultCode);
					break;
				default:
					Log.i(TAG, "onActivityResult, unsupported requestCode: " + requestCode);
					break;
			}
		}

		@Override
		public void onPause(DelegateActivity delegateActivity) {

		}


		@Override
		public void onStop(DelegateActivity delegateActivity) {

		}


		@Override
		public void onResume(DelegateActivity delegateActivity) {

		}


		@Override
		public void onStart(DelegateActivity delegateActivity) {

		}

		private LifecycleDelegate(VariableScope executionScope, JavaScriptFunction completion, Uri uri) {
			super(executionScope, completion);
			mCaptureUri = uri;
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		}
	}
}
