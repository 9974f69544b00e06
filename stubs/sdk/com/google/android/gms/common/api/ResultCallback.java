// Stand-in for Google Play services (used by Google Sign-In): receives a pending result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
