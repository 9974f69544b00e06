// Stand-in for Google Play services (used by Google Sign-In): a pending result that is always done at once.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back synchronously; Play services posts it instead.
        callback.onResult(result);
    }
}
