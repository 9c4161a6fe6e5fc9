// Stand-in for Google Play services' ConnectionResult (Google Play services is an app these
// machines lack). The resolution page is the activity action ACTION_RESOLVE with the error code.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final String ACTION_RESOLVE = "com.google.android.gms.common.RESOLVE_CONNECTION";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        Intent intent = new Intent(ACTION_RESOLVE);
        intent.putExtra(EXTRA_ERROR_CODE, mErrorCode);
        // Starts an activity by action; Play services sends the result's resolution PendingIntent
        // instead.
        activity.startActivityForResult(intent, requestCode);
    }
}
