/*
 * OkHttp calls onResponse or onFailure on its own thread, and onAsyncResponse does the reading
 * there. onThreadedResponse or onThreadedFailure then runs on the main thread through a Handler
 * bound to the main looper.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that reads the response on OkHttp's thread (onAsyncResponse) and hands the
 * result, or the failure, to the main thread.
 */
public abstract class ResponseCallback<T> implements Callback {

    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public abstract T onAsyncResponse(Call call, Response response) throws IOException;

    public abstract void onThreadedResponse(T result);

    public abstract void onThreadedFailure(Call call, IOException e);

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            final T result = onAsyncResponse(call, response);
            mainThread.post(() -> onThreadedResponse(result));
        } catch (IOException e) {
            // A read failure is reported like a network failure, through the same main-thread
            // path.
            onFailure(call, e);
        } finally {
            // The response is closed once onAsyncResponse returns or throws, so the result must
            // not rely on the body staying open.
            response.close();
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        mainThread.post(() -> onThreadedFailure(call, e));
    }
}
