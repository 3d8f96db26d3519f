/*
 * Polls for live data on the main thread. The constructor posts the runnable to a main-looper
 * Handler straight away; each run calls fetchLiveData with a callback that forwards to the handler
 * object given to the constructor. After a failed or fetched result it reschedules itself one
 * minute later, so polling continues until it is cleared.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Handler;
import android.os.Looper;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.utils.WeakRunnable;

import java.util.concurrent.TimeUnit;

public class LiveDataRunnable extends WeakRunnable {
    private final Handler handler;

    public LiveDataRunnable(APILiveData.APILiveDataUpdateHandler instanceOfT) {
        super(instanceOfT);
        handler = new Handler(Looper.getMainLooper());
        handler.post(this);
    }

    @Override
    public void run(Object mInstanceOfT) {
        // The argument is the object handed to the WeakRunnable constructor, cast back to the
        // update handler type.
        final APILiveData.APILiveDataUpdateHandler instanceOfT = (APILiveData.APILiveDataUpdateHandler) mInstanceOfT;

        APILiveData.fetchLiveData(new APILiveData.APILiveDataUpdateHandler() {
            @Override
            public void updateFailed() {
                instanceOfT.updateFailed();
                // Removing pending posts first keeps at most one queued run of this runnable on
                // the handler.
                handler.removeCallbacks(LiveDataRunnable.this);
                handler.postDelayed(LiveDataRunnable.this, TimeUnit.MINUTES.toMillis(1));
            }

            @Override
            public void updateFetched(LiveData livedata) {
                instanceOfT.updateFetched(livedata);
                handler.removeCallbacks(LiveDataRunnable.this);
                handler.postDelayed(LiveDataRunnable.this, TimeUnit.MINUTES.toMillis(1));
            }

            @Override
            public void updateRequested() {
                // A request does not reschedule; only a failed or fetched result queues the next
                // poll.
                instanceOfT.updateRequested();
            }
        });
    }
}
