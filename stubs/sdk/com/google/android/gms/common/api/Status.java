// Stand-in for Google Play services (used by Google Sign-In): the status of a call.
package com.google.android.gms.common.api;

public class Status {
}
