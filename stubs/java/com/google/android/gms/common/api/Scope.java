// Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for (Google Play
// services is an app these machines lack).
package com.google.android.gms.common.api;

public final class Scope {
    private final String mUri;

    public Scope(String uri) {
        mUri = uri;
    }

    @Override
    public String toString() {
        return mUri;
    }
}
