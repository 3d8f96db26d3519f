// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks, not served): the
// outcome of an asynchronous call, here always already known.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final boolean canceled;

    public Task(T result, boolean canceled) {
        this.result = result;
        this.canceled = canceled;
    }

    public boolean isComplete() {
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuccessful() {
        return !canceled && result != null;
    }

    public T getResult() {
        return result;
    }
}
