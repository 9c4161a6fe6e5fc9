// Stand-in for Google Play services' Status: the outcome of a call (Google Play services is an app
// these machines lack). Code 0 is success.
package com.google.android.gms.common.api;

public final class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        // Only 0 is success here; Play services also counts negative codes as success.
        return mStatusCode == 0;
    }
}
