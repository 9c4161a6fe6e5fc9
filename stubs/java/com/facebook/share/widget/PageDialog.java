// Facebook SDK stand-in: what the three dialogs share. show(content) starts the dialog's page for
// result (its action, the content's fields as extras, its request code); RESULT_OK gives a RESULT.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.PageContent;

abstract class PageDialog<CONTENT extends PageContent, RESULT> {
    private final Activity mActivity;
    private final String mAction;
    private final int mRequestCode;

    PageDialog(Activity activity, String action, int requestCode) {
        mActivity = activity;
        mAction = action;
        mRequestCode = requestCode;
    }

    abstract RESULT newResult();

    /**
     * A foreign CallbackManager gives ClassCastException here; the SDK throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(mRequestCode, callback,
                new CallbackManagerImpl.ResultReader<RESULT>() {
                    @Override
                    public RESULT read(Intent data) {
                        return newResult();
                    }
                });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(mAction);
        content.putExtras(intent);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
