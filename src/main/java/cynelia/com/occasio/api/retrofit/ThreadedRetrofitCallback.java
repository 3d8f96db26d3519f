/*
 * Splits each Retrofit outcome into a parsing step and a delivery step. The onAsync* methods turn
 * the body or error body into a result on the thread that received the response. The onThreaded*
 * methods then receive that result on the looper of the thread that built the callback, through
 * HandlerBase.postRunnable. A 202 reply schedules a re-send instead of delivering anything. Parent
 * fans one outcome out to registered Child listeners, and RetryingThreadedCallback re-sends failed
 * calls a fixed number of times.
 */
package cynelia.com.occasio.api.retrofit;

import cynelia.com.occasio.api.ApiUtils;
import cynelia.com.occasio.api.HandlerBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ThreadedRetrofitCallback<T, R, E extends ErrorResponse> extends HandlerBase implements Callback<T> {

	protected ThreadedRetrofitCallback() {
		super();
	}

	@Override
	public final void onFailure(final Call<T> call, final Throwable t) {
		// Transport failures skip parsing and go straight to onThreadedFailure on the handler's
		// thread.
		postRunnable(new Runnable() {
			@Override
			public void run() {
				onThreadedFailure(call, t);
			}
		});
	}

	@Override
	public final void onResponse(final Call<T> call, Response<T> response) {
		try {
			if (response.isSuccessful()) {
				// A 202 counts as successful in Retrofit, so it is checked before the body is
				// parsed.
				if (response.code() == 202) {
					// request accepted but not ready yet: retry after the server's delay
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A Call runs only once, so a clone is queued with this same callback;
							// the retry delay is Retry-After seconds, for example "3" gives 3000
							// ms, or 10000 ms without the header.
							call.clone().enqueue(ThreadedRetrofitCallback.this);
						}
					}, ApiUtils.parseSecondsToMillis(response.headers().get("Retry-After"), 10));
					// Nothing is delivered for the 202 itself; only the retried call's outcome
					// reaches the threaded methods.
					return;
				}

				// Parsing runs here, before the hand-off, so the handler thread receives only the
				// finished result.
				final R result = onAsyncResponseSuccessful(response.body());
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseSuccessful(result);
					}
				});
			} else {
				// The error body is parsed into E here, before the hand-off, in the same way as a
				// success.
				final E errorResponse = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseUnsuccessful(errorResponse);
					}
				});
			}
		} catch (IOException | JSONException t) {
			// Parse errors follow the same path as transport failures, so a retrying subclass also
			// retries them.
			onFailure(call, t);
		}
	}

	/**
	 * The onThreaded methods run on the callback's handler thread; the onAsync methods run inside
	 * onResponse before any posting.
	 */
	public abstract void onThreadedFailure(Call<T> call, Throwable t);
	public abstract R onAsyncResponseSuccessful(T result) throws IOException, JSONException;
	public abstract void onThreadedResponseSuccessful(R result);
	public abstract void onThreadedResponseUnsuccessful(E errorResponse);
	public abstract E onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody) throws IOException;

	/**
	 * Parent forwards each outcome to every Child added so far, then empties the list, so each
	 * child is notified at most once.
	 */
	public static abstract class Parent<T, R> extends ThreadedRetrofitCallback<T, R, ErrorResponse> {
		protected Parent() {
			super();
		}

		/**
		 * Each Child is its own HandlerBase, so it receives results on the looper of the thread
		 * that created it, not the Parent's.
		 */
		public static abstract class Child<T, R> extends HandlerBase {

			public abstract void onThreadedFailure(Call<T> call, Throwable t);
			public abstract void onThreadedResponseSuccessful(R result);
			public abstract void onThreadedResponseUnsuccessful(ErrorResponse errorResponse);

			private void notifySuccess(final R data) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseSuccessful(data);
					}
				});
			}

			private void notifyUnsuccessful(final ErrorResponse data) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseUnsuccessful(data);
					}
				});
			}

			private void onFailure(final Call<T> call, final Throwable t) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedFailure(call, t);
					}
				});
			}

			/**
			 * These static helpers let Parent reach the Child's private notify methods.
			 */
			static <T, R> void dispatchSuccess(Child<T, R> child, R data) {
				child.notifySuccess(data);
			}

			static void dispatchUnsuccessful(Child child, ErrorResponse data) {
				child.notifyUnsuccessful(data);
			}

			static <T, R> void dispatchFailure(Child<T, R> child, Call<T> call, Throwable t) {
				child.onFailure(call, t);
			}

		}

		/**
		 * Children added after an outcome is delivered wait for the next outcome of this same
		 * Parent.
		 */
		public void add(Child<T, R> child) {
			children.add(child);
		}

		private final List<Child<T, R>> children = new ArrayList<>();

		@Override
		public void onThreadedFailure(Call<T> call, Throwable t) {
			for (Child<T, R> child : children) {
				Child.dispatchFailure(child, call, t);
			}
			// Clearing after the loop ends every child's registration once it has had one outcome.
			children.clear();
		}

		@Override
		public void onThreadedResponseSuccessful(R result) {
			for (Child<T, R> child : children) {
				Child.dispatchSuccess(child, result);
			}
			children.clear();
		}

		@Override
		public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
			for (Child<T, R> child : children) {
				Child.dispatchUnsuccessful(child, errorResponse);
			}
			children.clear();
		}
	}

	/**
	 * Re-sends the failed call until retryCount re-sends are used up. With retryCount 2, the first
	 * two failures re-enqueue clones and the third calls onThreadedFailureAfterRetries.
	 * retryAttempts is never reset, so the budget covers the instance's whole life.
	 */
	public static abstract class RetryingThreadedCallback<T, R, E extends ErrorResponse> extends ThreadedRetrofitCallback<T, R, E> {
		private final int retryCount;
		private int retryAttempts = 0;

		protected RetryingThreadedCallback(int retryCount) {
			super();
			this.retryCount = retryCount;
		}

		public abstract void onThreadedFailureAfterRetries(Call<T> call, Throwable t);

		@Override
		public final void onThreadedFailure(Call<T> call, Throwable t) {
			if (retryCount > retryAttempts) {
				retryAttempts++;
				call.clone().enqueue(this);
			} else {
				onThreadedFailureAfterRetries(call, t);
			}
		}
	}
}
