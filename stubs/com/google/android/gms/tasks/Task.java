// Working replacement for Play services tasks, which no registry here serves: a task that is
// complete when it is made, with its outcome.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final boolean successful;
    private final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    /**
     * Called at once, not posted to the main thread as in Play services.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
