// Facebook SDK stand-in: FacebookCallback, the outcome of a login, share, game request or app
// invite page as handed on by CallbackManager.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
