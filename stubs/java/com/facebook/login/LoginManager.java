// Facebook SDK stand-in: LoginManager. Login needs Facebook's app or servers, so it starts this
// stand-in's login page for result and keeps the current AccessToken from its answer until logOut.
// Page: action "com.facebook.standin.LOGIN", request code 0xFB01, extra "permissions" (ArrayList<String>);
// it answers RESULT_OK with extras "token" and "userId", RESULT_CANCELED, or an "error" extra.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "userId";

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * A foreign CallbackManager fails with ClassCastException here; the SDK throws
     * FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback,
                new CallbackManagerImpl.ResultReader<LoginResult>() {
                    @Override
                    public LoginResult read(Intent data) {
                        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                                data.getStringExtra(EXTRA_USER_ID));
                        AccessToken.setCurrentAccessToken(accessToken);
                        return new LoginResult(accessToken);
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
