// Facebook SDK stand-in: ShareDialog. Sharing needs Facebook's app or servers, so show starts this
// stand-in's share page for result; it answers RESULT_OK (Sharer.Result), RESULT_CANCELED or "error".
// Page: action "com.facebook.standin.SHARE", request code 0xFB02, extras of ShareLinkContent,
// SharePhotoContent or ShareVideoContent. canShow is true: the page takes every kind of content.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends PageDialog<ShareContent, Sharer.Result> {
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final int REQUEST_CODE = 0xFB02;

    public ShareDialog(Activity activity) {
        super(activity, ACTION_SHARE, REQUEST_CODE);
    }

    /**
     * contentType is ignored; the SDK answers per content type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    Sharer.Result newResult() {
        return new Sharer.Result();
    }
}
