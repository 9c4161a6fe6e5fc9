// Facebook SDK stand-in: AccessToken, the token and user id the login page answered with; the
// current one is kept from a successful login until LoginManager.logOut.
package com.facebook;

public final class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    /**
     * Package-private here, unlike the SDK's public method.
     */
    static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
