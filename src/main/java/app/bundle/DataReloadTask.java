/*
 * Builds a database from a bundle source off the main thread, then on the main thread makes it the
 * app's current data and reports the outcome to a listener. start runs the task on the shared
 * thread pool. doInBackground reads the source's records and collections, builds the Database in
 * loadDatabase, and wraps the outcome in a ReloadResult. onPostExecute passes that result to
 * dispatchResult, which sends it either to applyReload or to the listener's failure callback. The
 * listener is held only through a weak reference.
 */
package app.bundle;

import android.os.AsyncTask;

import app.bundle.BundleManifest.BundleVersion;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Schema;
import cynelia.com.occasio.update_notifications.StringUpdateManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task handles loading data from a bundle. It takes in a bundle source, reads its data,
 * and loads them into a database for use by the app.
 */
public class DataReloadTask extends AsyncTask<DataReloadTask.ReloadRequest, Void, DataReloadTask.ReloadResult> {

	/**
	 * Pairs the bundle source to load with the data keys to pass to StringUpdateManager once the
	 * merge completes; a null key set skips that notification.
	 */
	public static class ReloadRequest {
		private final ContentSource.BundleSource source;
		private final Set<String> dataKeys;

		public ReloadRequest(ContentSource.BundleSource source, Set<String> dataKeys) {
			this.source = source;
			this.dataKeys = dataKeys;
		}

		static ContentSource.BundleSource sourceOf(ReloadRequest request) {
			return request.source;
		}

		public Set<String> getDataKeys() { return this.dataKeys; }

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ReloadRequest && ((ReloadRequest)obj).source.getManifest().getVersion() == this.source.getManifest().getVersion();
		}
	}

	public interface ReloadListener {
		void onReloadSuccess(ReloadRequest request);
		void onReloadFailure(ReloadRequest request, Throwable e);
	}

	/**
	 * Weak, so a pending task does not by itself keep its listener reachable.
	 */
	private final WeakReference<ReloadListener> listenerRef;

	private DataReloadTask(ReloadListener listener) {
		listenerRef = new WeakReference<>(listener);
	}
	
// Async methods

	public static void start(ReloadListener listener, ReloadRequest request) {
		(new DataReloadTask(listener)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	@Override
	protected ReloadResult doInBackground(ReloadRequest... params) {
		return loadDatabase(params);
	}

	@Override
	protected void onPostExecute(ReloadResult reloadResult) {
		dispatchResult(reloadResult);
	}

// Private evaluation and post execution methods

	protected ReloadResult loadDatabase(ReloadRequest... params) {
		// Only the first request is read; start always passes exactly one.
		ReloadRequest reloadRequest = params[0];

		try {
			JSONObject records = ReloadRequest.sourceOf(reloadRequest).readRecords();
			JSONArray collections = ReloadRequest.sourceOf(reloadRequest).readCollections();

			Schema schema = BaseOccasioApplication.getSchema();

			Database database;
			// Errors while building the Database are logged with the bundle's data version as a
			// tag. Anything else thrown, such as while reading the source, falls to the outer
			// catch, which only leaves a breadcrumb. Both paths return a FailedReload.
			try {
				database = new Database(schema, records, collections);
			} catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive e)
			{
				Map<String, String> map = new HashMap<>();
				map.put("Occasio-Data-Version", ReloadRequest.sourceOf(reloadRequest).getManifest().getVersion().getVersion());

				Logger.logErrorWithTag(e.getMessage(), map);
				e.printStackTrace();
				return new ReloadResult.FailedReload(reloadRequest, e);
			}

			return new ReloadResult.SuccessfulReload(reloadRequest, records, collections, database);
		} catch (Exception e) {
			Logger.leaveBreadcrumb("DataReloadTask | Exception: " + e.getMessage());

			e.printStackTrace();
			return new ReloadResult.FailedReload(reloadRequest, e);
		}
	}

	protected void dispatchResult(ReloadResult reloadResult) {
		super.onPostExecute(reloadResult);

		// A SuccessfulReload goes through applyReload, which calls notifySuccess itself at its
		// end. A FailedReload goes straight to notifyFailure with its stored exception.
		if (reloadResult instanceof ReloadResult.SuccessfulReload) {
			applyReload(((ReloadResult.SuccessfulReload) reloadResult));
		} else if (reloadResult instanceof ReloadResult.FailedReload) {
			notifyFailure(reloadResult.getRequest(), ReloadResult.FailedReload.errorOf((ReloadResult.FailedReload)reloadResult));
		}
	}

	private void applyReload(ReloadResult.SuccessfulReload reloadResult) {
		final Schema schema = BaseOccasioApplication.getSchema();

		Database newDB = ReloadResult.SuccessfulReload.databaseOf(reloadResult);
		if(newDB == null) {
			return;
		}

		cynelia.com.occasio.utils.FileUtils.deletePath(
				cynelia.com.occasio.utils.FileUtils.joinPaths(
						ReloadRequest.sourceOf(reloadResult.getRequest()).getDataRoot(),
						"PENDING_VALIDATION"));
		
		// Read before setCurrentBundle, because afterwards currentSource returns the new bundle
		// and the breadcrumb would show the same version twice.
		final BundleVersion previousVersion = DataManager.currentSource().getManifest().getVersion();
		DataManager.setCurrentBundle(ReloadRequest.sourceOf(reloadResult.getRequest()));
		schema.mergeDatabase(newDB);

		// Runs the script function didMergeDataBundle with no arguments in the environment's
		// variable scope, only after the new database has been merged into the schema.
		JavaScriptEnvironment.getInstance().run("didMergeDataBundle",JavaScriptEnvironment.getInstance().getVariableScope(), new Object[0]);

		if (reloadResult.getRequest() != null && reloadResult.getRequest().getDataKeys() != null) {
			StringUpdateManager.getInstance().notifyKeys(reloadResult.getRequest().getDataKeys());
		}

		final BundleVersion newVersion = DataManager.currentSource().getManifest().getVersion();
		Logger.leaveBreadcrumb("DataBundleUpdate", new HashMap<String, Object>() {{
			this.put("Previous Version", previousVersion.getDate());
			this.put("New Version", newVersion.getDate());
		}});

		// The update manager is triggered, and the listener told, only after the new bundle is
		// current and merged.
		DataManager.updateManager.triggerUpdate();

		notifySuccess(reloadResult.getRequest());
	}

// Private notification methods

	private void notifySuccess(ReloadRequest request) {
		final ReloadListener listener = listenerRef.get();

		if (null == listener)
			throw new RuntimeException();

		listener.onReloadSuccess(request);
	}

	private void notifyFailure(ReloadRequest request, Throwable e) {
		final ReloadListener listener = listenerRef.get();

		if (null == listener)
			throw new RuntimeException();

		listener.onReloadFailure(request, e);
	}


	/**
	 * Subtypes of ReloadResult represent different possible outcomes of data bundle evaluation.
	 */
	public static abstract class ReloadResult {
		private final ReloadRequest request;

		/**
		 * The private constructor limits subclasses to the nested FailedReload and
		 * SuccessfulReload, which dispatchResult tells apart with instanceof.
		 */
		private ReloadResult(ReloadRequest request) {
			this.request = request;
		}

		protected ReloadRequest getRequest() {
			return request;
		}

		private static class FailedReload extends ReloadResult {
			private final Exception error;

			private FailedReload(ReloadRequest request, Exception error) {
				super(request);

				this.error = error;
			}

			private Exception getError() {
				return this.error;
			}

			static Exception errorOf(FailedReload failedReload) {
				return failedReload.getError();
			}
		}

		private static class SuccessfulReload extends ReloadResult {
			private final JSONObject jsonObject;
			private final JSONArray jsonArray;
			private final Database database;

			private SuccessfulReload(ReloadRequest request, JSONObject jsonObject, JSONArray jsonArray, Database database) {
				super(request);

				this.jsonObject = jsonObject;
				this.jsonArray = jsonArray;
				this.database = database;
			}

			private Database getDatabase() {
				return this.database;
			}

			static Database databaseOf(SuccessfulReload successfulReload) {
				return successfulReload.getDatabase();
			}
		}
	}
}
