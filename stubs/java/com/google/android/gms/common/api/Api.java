// Stand-in for Google Play services' Api: names an API added to a GoogleApiClient (Google Play
// services is an app these machines lack). O is the type of the options given with it.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
