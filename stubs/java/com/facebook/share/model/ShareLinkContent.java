// Facebook SDK stand-in: ShareLinkContent, a link to share; on the share page's intent its URL is
// the extra "contentUrl" (Uri).
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public static final String EXTRA_CONTENT_URL = "contentUrl";

    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
    }

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra(EXTRA_CONTENT_URL, mContentUrl);
    }

    public static final class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
