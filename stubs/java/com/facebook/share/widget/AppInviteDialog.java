// Facebook SDK stand-in: AppInviteDialog. App invites need Facebook's app or servers, so show starts
// this stand-in's app invite page for result; it answers RESULT_OK (Result), RESULT_CANCELED or "error".
// Page: action "com.facebook.standin.APP_INVITE", request code 0xFB04, extras of AppInviteContent.
// canShow is true: the page is always there.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog extends PageDialog<AppInviteContent, AppInviteDialog.Result> {
    public static final String ACTION_APP_INVITE = "com.facebook.standin.APP_INVITE";
    public static final int REQUEST_CODE = 0xFB04;

    public AppInviteDialog(Activity activity) {
        super(activity, ACTION_APP_INVITE, REQUEST_CODE);
    }

    /**
     * Always true; the SDK checks a dialog can show.
     */
    public static boolean canShow() {
        return true;
    }

    @Override
    Result newResult() {
        return new Result();
    }

    public static final class Result {
        private Result() {
        }
    }
}
