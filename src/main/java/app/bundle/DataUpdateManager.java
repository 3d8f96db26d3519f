/*
 * Coordinates the download, install and reload stages of a data bundle update and passes each
 * outcome to the callers waiting on that stage. Each stage keeps a weak-keyed map of waiters.
 * runPendingTasks starts a stage when it has waiters and TaskType finds no conflicting stage in
 * activeTasks. Each completion callback notifies the matching waiters, removes the stage from
 * activeTasks and calls runPendingTasks again. addUpdateListener chains the stages through a
 * WeakUpdateListener: it waits on the download, then becomes an install waiter with the downloaded
 * result, then a reload waiter with the installed request, and finally reports to the shared
 * UpdateObserverSet held in pendingUpdate.
 */
package app.bundle;

import app.bundle.DataReloadTask.ReloadRequest;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The Data update manager manages three background tasks: downloading a new data bundle,
 * installing that bundle, and reloading in its data.
 * 
 * A task does not start while a conflicting task is running; an install never runs
 * alongside any other task.
 * 
 * Tasks are started when another class asks DataUpdateManager to notify it
 * when a task is complete. The manager then asks the required task to execute. If the requested
 * task is already being executed in the background, it does nothing.
 */
public class DataUpdateManager implements DataDownloader.DownloadCallback, DataInstallTask.InstallListener, DataReloadTask.ReloadListener {
	/*
	 * Stage 1:
	 * DataDownloader.DownloadCallback
	 * 
	 * Stage 2:
	 * DataInstallTask.InstallListener
	 * 
	 * Stage 3:
	 * DataReloadTask.ReloadListener
	 * 
	 * DataUpdateManager is a listener for each class whose interface it implements.
	 */


	/*
	 * Session metadata
	 * 
	 * Singleton object stores information about tasks being running in a background thread
	 */
	private static DataUpdateManager instance;

	/**
	 * Blocking rules: Download and Reload may run together, but Install runs alone. For example,
	 * with activeTasks = {Download}, Install is blocked and Reload is not.
	 */
	private enum TaskType {

		Download {
			@Override
			protected boolean isBlocked(Set<TaskType> activeTasks) {
				return activeTasks.contains(TaskType.Download) || activeTasks.contains(TaskType.Install);
			}
		}, Install {
			@Override
			protected boolean isBlocked(Set<TaskType> activeTasks) {
				return activeTasks.contains(TaskType.Install) || activeTasks.contains(TaskType.Download) || activeTasks.contains(TaskType.Reload);
			}
		}, Reload {
			@Override
			protected boolean isBlocked(Set<TaskType> activeTasks) {
				return activeTasks.contains(TaskType.Reload) || activeTasks.contains(TaskType.Install);
			}
		};

		protected abstract boolean isBlocked(Set<TaskType> activeTasks);

	}

// Declarations of callback interfaces

	public interface DownloadListener {
		void onDownloadFailure(DataBundleResult.Unsuccessful unsuccessful);
		void onDownloadSuccess(DataBundleResult.ModifiedSuccess modifiedSuccess);
	}

	public interface InstallListener {
		void onInstallFailure(Throwable e);
		void onInstallSuccess(ReloadRequest request);
	}

	public interface ReloadCompletionListener {
		void onReloadComplete();
		void onReloadFailed(Throwable e);
	}

	public interface UpdateListener {
		void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful);
		void onUpdateSuccess();
	}


	/*
	 * listeners waiting on state of blocking tasks
	 */
	private final WeakHashMap<Object, DownloadListener> listeners = new WeakHashMap<>();
	/**
	 * Keys are weak, so a waiter that becomes unreachable drops out without being notified. The
	 * Boolean values carry no meaning.
	 */
	private final WeakHashMap<DownloadListener, Boolean> downloadWaiters = new WeakHashMap<>();
	/**
	 * Maps each install waiter to the downloaded bundle it wants installed. Install callbacks
	 * match waiters against this value with equals.
	 */
	private final WeakHashMap<InstallListener, DataBundleResult.ModifiedSuccess> installWaiters = new WeakHashMap<>();
	/**
	 * Maps each reload waiter to the request it waits for, which may be null. Replies are matched
	 * through sameRequest.
	 */
	private final WeakHashMap<ReloadCompletionListener, ReloadRequest> reloadWaiters = new WeakHashMap<>();

	private final Set<TaskType> activeTasks = new HashSet<>();

	/**
	 * The update in progress, shared by every addUpdateListener call until it finishes. Its
	 * overridden callbacks reset this field to null, so the next call starts a new chain.
	 */
	private UpdateObserverSet pendingUpdate;

	/*
	 * Singleton methods
	 */
	public static DataUpdateManager getInstance() {
		if (null == instance) {
			instance = new DataUpdateManager();
		}

		return instance;
	}
	
	private DataUpdateManager() {}

	private static boolean sameRequest(ReloadRequest a, ReloadRequest b) {
		// Two nulls match. A non-null a is compared with ReloadRequest.equals, which returns false
		// for a null b. A null a never matches a non-null b.
		return (null == a && null == b) ||
				(null != a && a.equals(b));
	}

// Listener methods

	public void addDownloadListener(DownloadListener downloadListener) {
		this.downloadWaiters.put(downloadListener, true);
		runPendingTasks();
	}

	public void addInstallWaiter(InstallListener installListener, DataBundleResult.ModifiedSuccess modifiedSuccess) {
		this.installWaiters.put(installListener, modifiedSuccess);
		runPendingTasks();
	}

	public void addUpdateListener(UpdateListener updateListener, boolean strong) {
		// Only the first listener of an update creates the observer set and the chain behind it.
		// Later listeners join the running set, so one download serves them all.
		if (null == this.pendingUpdate) {
			UpdateObserverSet updateObserverSet = new UpdateObserverSet() {
				@Override
				public void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful) {
					pendingUpdate = null;

					super.onUpdateFailure(unsuccessful);
				}

				@Override
				public void onUpdateSuccess() {
					pendingUpdate = null;

					super.onUpdateSuccess();
				}
			};

			UpdateObserverSet.register(updateObserverSet, updateListener, strong);

			this.pendingUpdate = updateObserverSet;

			wrapListener(this.pendingUpdate);
		} else {
			UpdateObserverSet.register(this.pendingUpdate, updateListener, strong);
		}
	}

	public void addReloadWaiter(ReloadCompletionListener reloadCompletionListener, ReloadRequest explicitRequest) {
		this.reloadWaiters.put(reloadCompletionListener, explicitRequest);
		runPendingTasks();
	}

	private void wrapListener(UpdateListener updateListener) {
		WeakUpdateListener weakUpdateListener = new WeakUpdateListener(updateListener);

		// The listeners map holds the WeakUpdateListener strongly for as long as the observer set
		// is reachable, and pendingUpdate keeps the set reachable until the update finishes. The
		// waiter maps hold it only as a weak key, so without this entry it could be collected
		// partway through the chain.
		this.listeners.put(updateListener, weakUpdateListener);
		this.addDownloadListener(weakUpdateListener);
	}

	private void runPendingTasks() {
		// Start each task type that has waiters, unless a conflicting task is already running.

		TaskType taskType;
		// Stages are checked in order, and each one started is added to activeTasks at once. For
		// example, with download and install waiters and nothing running, Download starts, Install
		// is then blocked by it, and Reload may still start.
		if (!(taskType = TaskType.Download).isBlocked(this.activeTasks) && !this.downloadWaiters.isEmpty()) {
			this.activeTasks.add(taskType);

			DataDownloader.download(this);
		}
		if (!(taskType = TaskType.Install).isBlocked(this.activeTasks) && !this.installWaiters.isEmpty()) {
			this.activeTasks.add(taskType);

			// Starts one install per run, using the bundle of whichever waiter the map yields
			// first. Waiters for other bundles stay queued and get their turn after this install
			// completes.
			DataInstallTask.execute(this, this.installWaiters.values().iterator().next());
		}
		if (!(taskType = TaskType.Reload).isBlocked(this.activeTasks) && !this.reloadWaiters.isEmpty()) {
			this.activeTasks.add(taskType);

			Iterator<ReloadRequest> iterator = this.reloadWaiters.values().iterator();
			// If no entry remains by the time the map is iterated, the reload starts with a null
			// request.
			DataReloadTask.start(this, iterator.hasNext() ? iterator.next() : null);
		}
	}

	// Callback interface implementations

	@Override
	public void onFailure(DataBundleResult.Unsuccessful unsuccessful) {
		// Iterates over a copy because entries are removed, and listeners may add waiters, while
		// being notified. Every download waiter gets the same outcome, since they all share one
		// download.
		for (DownloadListener downloadListener : new HashSet<>(this.downloadWaiters.keySet())) {
			downloadListener.onDownloadFailure(unsuccessful);

			this.downloadWaiters.remove(downloadListener);
		}

		// mark the task as complete
		this.activeTasks.remove(TaskType.Download);

		// Download is removed only after notifying. An install waiter added from onDownloadSuccess
		// is therefore blocked at first, and this call starts it.
		runPendingTasks();
	}

	@Override
	public void onSuccess(DataBundleResult.ModifiedSuccess modifiedSuccess) {
		Logger.leaveBreadcrumb("DataDownloadTask | Successful bundle download");

		for (DownloadListener downloadListener : new HashSet<>(this.downloadWaiters.keySet())) {
			downloadListener.onDownloadSuccess(modifiedSuccess);

			this.downloadWaiters.remove(downloadListener);
		}

		// mark the task as complete
		this.activeTasks.remove(TaskType.Download);

		runPendingTasks();
	}

	@Override
	public void onInstallSuccess(DataInstallTask.InstallResult.InstallSuccess installSuccess) {
		Logger.leaveBreadcrumb("DataInstallTask | Successful install");

		for (Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess> waiters : new HashSet<>(this.installWaiters.entrySet())) {
			// Only waiters for the installed bundle are answered; the others stay queued for a
			// later install.
			if (waiters.getValue().equals(installSuccess.getModifiedSuccess())) {
				InstallListener listener = waiters.getKey();

				listener.onInstallSuccess(installSuccess.getBundle());

				this.installWaiters.remove(listener);
			}
		}

		// mark the task as complete
		this.activeTasks.remove(TaskType.Install);

		runPendingTasks();
	}

	@Override
	public void onInstallFailure(DataInstallTask.InstallResult.InstallFailure installFailure) {
		Logger.leaveBreadcrumb("DataInstallTask | Unsuccessful install");

		for (Map.Entry<InstallListener, DataBundleResult.ModifiedSuccess> waiters : new HashSet<>(this.installWaiters.entrySet())) {
			if (waiters.getValue().equals(installFailure.getModifiedSuccess())) {
				InstallListener listener = waiters.getKey();

				listener.onInstallFailure(installFailure.getException());

				this.installWaiters.remove(listener);
			}
		}

		// mark the task as complete
		this.activeTasks.remove(TaskType.Install);

		runPendingTasks();
	}

	@Override
	public void onReloadSuccess(ReloadRequest request) {
		Logger.leaveBreadcrumb("DataReloadTask | Successful reload");

		for (Map.Entry<ReloadCompletionListener, ReloadRequest> waiters : new HashSet<>(this.reloadWaiters.entrySet())) {
			// Matched by request, so waiters for a different request keep waiting for their own
			// reload.
			if (sameRequest(waiters.getValue(), request)) {
				ReloadCompletionListener listener = waiters.getKey();

				listener.onReloadComplete();

				this.reloadWaiters.remove(listener);
			}
		}

		// mark the task as complete
		this.activeTasks.remove(TaskType.Reload);

		runPendingTasks();
	}

	@Override
	public void onReloadFailure(ReloadRequest request, Throwable e) {
		Logger.leaveBreadcrumb("DataReloadTask | Unsuccessful reload");

		for (Map.Entry<ReloadCompletionListener, ReloadRequest> waiters : new HashSet<>(this.reloadWaiters.entrySet())) {
			if (sameRequest(waiters.getValue(), request)) {
				ReloadCompletionListener listener = waiters.getKey();

				listener.onReloadFailed(e);

				this.reloadWaiters.remove(listener);
			}
		}
		
		// mark the task as complete
		this.activeTasks.remove(TaskType.Reload);

		runPendingTasks();
	}

	/**
	 * Passes update outcomes on to its listeners. Weak listeners drop out once unreachable, while
	 * strong ones are kept for the life of the set. Weak keys are copied before iterating because
	 * the map may change while listeners run.
	 */
	private static abstract class UpdateObserverSet implements UpdateListener {
		private final WeakHashMap<UpdateListener, Boolean> weakListeners = new WeakHashMap<>();
		private final Set<UpdateListener> strongListeners = new HashSet<>();

		static void register(UpdateObserverSet observerSet, UpdateListener updateListener, boolean strong) {
			observerSet.addListener(updateListener, strong);
		}

		private UpdateObserverSet() { }

		private void addListener(UpdateListener updateListener, boolean strong) {
			if (strong) {
				this.strongListeners.add(updateListener);
			} else {
				this.weakListeners.put(updateListener, true);
			}
		}

		@Override
		public void onUpdateFailure(DataBundleResult.Unsuccessful unsuccessful) {
			for (UpdateListener newDataListener : new HashSet<>(this.weakListeners.keySet())) {
				newDataListener.onUpdateFailure(unsuccessful);
			}
			for (UpdateListener newDataListener : this.strongListeners) {
				newDataListener.onUpdateFailure(unsuccessful);
			}
		}

		@Override
		public void onUpdateSuccess() {
			for (UpdateListener newDataListener : new HashSet<>(this.weakListeners.keySet())) {
				newDataListener.onUpdateSuccess();
			}
			for (UpdateListener newDataListener : this.strongListeners) {
				newDataListener.onUpdateSuccess();
			}
		}
	}

	private static final class WeakUpdateListener implements DownloadListener, InstallListener, ReloadCompletionListener {
		private final WeakReference<UpdateListener> listenerRef;

		private WeakUpdateListener(UpdateListener updateListener) {
			this.listenerRef = new WeakReference<>(updateListener);
		}

		private void notifyFailure(DataBundleResult.Unsuccessful unsuccessful) {
			UpdateListener updateListener = this.listenerRef.get();

			// If the update listener has been collected, the outcome is dropped without notice.
			if (null != updateListener) {
				updateListener.onUpdateFailure(unsuccessful);
			}
		}

		private void notifySuccess() {
			UpdateListener updateListener = this.listenerRef.get();

			if (null != updateListener) {
				updateListener.onUpdateSuccess();
			}
		}

		@Override
		public void onDownloadFailure(DataBundleResult.Unsuccessful unsuccessful) {
			notifyFailure(unsuccessful);
		}

		@Override
		public void onDownloadSuccess(DataBundleResult.ModifiedSuccess modifiedSuccess) {
			// Moves this listener on to the install stage with the downloaded bundle. The install
			// itself starts once the download is marked finished.
			DataUpdateManager.getInstance().addInstallWaiter(this, modifiedSuccess);
		}

		@Override
		public void onReloadComplete() {
			notifySuccess();
		}

		@Override
		public void onInstallFailure(Throwable e) {
			// Install and reload Throwables are wrapped so that every failure reaches
			// UpdateListener as a DataBundleResult.Unsuccessful.
			notifyFailure(new DataBundleResult.Throwable(e));
		}

		@Override
		public void onReloadFailed(Throwable e) {
			notifyFailure(new DataBundleResult.Throwable(e));
		}

		@Override
		public void onInstallSuccess(ReloadRequest request) {
			DataUpdateManager.getInstance().addReloadWaiter(this, request);
		}
	}
}
