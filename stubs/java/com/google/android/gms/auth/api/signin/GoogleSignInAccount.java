// Stand-in for Google Play services' GoogleSignInAccount: the signed-in Google user as the sign-in
// page returned it (Google Play services is an app these machines lack).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;

    GoogleSignInAccount(String id, String idToken) {
        mId = id;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
