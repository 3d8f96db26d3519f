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

/**
 * Runs parsing off the main thread in the onAsync* methods, then delivers results through
 * onThreaded* on the thread that built the callback.
 */
public abstract class ThreadedRetrofitCallback extends HandlerBase implements Callback {

	protected ThreadedRetrofitCallback() {
		super();
	}

	@Override
	public final void onFailure(final Call call, final Throwable t) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				onThreadedFailure(call, t);
			}
		});
	}

	@Override
	public final void onResponse(final Call call, Response response) {
		try {
			if (response.isSuccessful()) {
				// A 202 counts as successful but carries no result yet, so the call is retried
				// rather than parsed.
				if (response.code() == 202) {
					// request accepted but not ready yet: retry after the server's delay
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A Retrofit call can only run once, so a clone is enqueued; the delay
							// is Retry-After seconds, default 10. This repeats for as long as the
							// server answers 202.
							call.clone().enqueue(ThreadedRetrofitCallback.this);
						}
					}, ApiUtils.parseSecondsToMillis(response.headers().get("Retry-After"), 10));
					return;
				}

				final Object result = onAsyncResponseSuccessful(response.body());
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseSuccessful(result);
					}
				});
			} else {
				final ErrorResponse errorResponse = onAsyncResponseUnsuccessful(response.code(), response.errorBody());
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedResponseUnsuccessful(errorResponse);
					}
				});
			}
		} catch (IOException | JSONException t) {
			onFailure(call, t);
		}
	}

	public abstract void onThreadedFailure(Call call, Throwable t);
	public abstract Object onAsyncResponseSuccessful(Object result) throws IOException, JSONException;
	public abstract void onThreadedResponseSuccessful(Object result);
	public abstract void onThreadedResponseUnsuccessful(ErrorResponse errorResponse);
	public abstract ErrorResponse onAsyncResponseUnsuccessful(int errorCode, ResponseBody errorBody);

	/**
	 * Shares one request's outcome with every added child, each on its own thread.
	 */
	public static abstract class Parent extends ThreadedRetrofitCallback {
		protected Parent() {
			super();
		}

		public static abstract class Child extends HandlerBase {

			public abstract void onThreadedFailure(Call call, Throwable t);
			public abstract void onThreadedResponseSuccessful(Object result);
			public abstract void onThreadedResponseUnsuccessful(ErrorResponse errorResponse);

			private void notifySuccess(final Object data) {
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

			private void onFailure(final Call call, final Throwable t) {
				postRunnable(new Runnable() {
					@Override
					public void run() {
						onThreadedFailure(call, t);
					}
				});
			}

			static void dispatchSuccess(Child child, Object data) {
				child.notifySuccess(data);
			}

			static void dispatchUnsuccessful(Child child, ErrorResponse data) {
				child.notifyUnsuccessful(data);
			}

			static void dispatchFailure(Child child, Call call, Throwable t) {
				child.onFailure(call, t);
			}

		}

		public void add(Child child) {
			children.add(child);
		}

		private final List<Child> children = new ArrayList<>();

		@Override
		public void onThreadedFailure(Call call, Throwable t) {
			for (Child child : children) {
				Child.dispatchFailure(child, call, t);
			}
			// Children are cleared after one dispatch, so each is notified at most once and must
			// be re-added for a later request.
			children.clear();
		}

		@Override
		public void onThreadedResponseSuccessful(Object result) {
			for (Child child : children) {
				Child.dispatchSuccess(child, result);
			}
			children.clear();
		}

		@Override
		public void onThreadedResponseUnsuccessful(ErrorResponse errorResponse) {
			for (Child child : children) {
				Child.dispatchUnsuccessful(child, errorResponse);
			}
			children.clear();
		}
	}

	/**
	 * Re-enqueues a clone on failure up to retryCount times, e.g. 2 gives three attempts in all,
	 * before reporting the final failure.
	 */
	public static abstract class RetryingThreadedCallback extends ThreadedRetrofitCallback {
		private final int retryCount;
		private int retryAttempts = 0;

		protected RetryingThreadedCallback(int retryCount) {
			super();
			this.retryCount = retryCount;
		}

		public abstract void onThreadedFailureAfterRetries(Call call, Throwable t);

		@Override
		public final void onThreadedFailure(Call call, Throwable t) {
			// Only transport failures are retried; unsuccessful HTTP responses are not.
			if (retryCount > retryAttempts) {
				retryAttempts++;
				call.clone().enqueue(this);
			} else {
				onThreadedFailureAfterRetries(call, t);
			}
		}
	}
}
