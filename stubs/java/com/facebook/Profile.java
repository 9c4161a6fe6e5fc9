// Facebook SDK stand-in: Profile of the logged-in user, there while a current AccessToken is kept
// (from a successful login until LoginManager.logOut) and null otherwise.
package com.facebook;

public final class Profile {
    private final String mId;

    private Profile(String id) {
        mId = id;
    }

    /**
     * Made from the current token here, not the SDK's cached profile.
     */
    public static Profile getCurrentProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null ? new Profile(accessToken.getUserId()) : null;
    }
}
