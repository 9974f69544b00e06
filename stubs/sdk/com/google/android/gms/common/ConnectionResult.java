// Stand-in for Google Play services (used by Google Sign-In): a failed connection (none fails here).
package com.google.android.gms.common;

public class ConnectionResult {
}
