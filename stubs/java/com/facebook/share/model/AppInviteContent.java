// Facebook SDK stand-in: AppInviteContent, an app invite to send; on the app invite page's intent
// its fields are the extras "applinkUrl" and "previewImageUrl".
package com.facebook.share.model;

import android.content.Intent;

/**
 * The SDK's class also carries promotion text and code and has getters; this stub keeps only the
 * two URLs, handed on as intent extras.
 */
public final class AppInviteContent implements PageContent {
    public static final String EXTRA_APPLINK_URL = "applinkUrl";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "previewImageUrl";

    private final String mApplinkUrl;
    private final String mPreviewImageUrl;

    private AppInviteContent(Builder builder) {
        mApplinkUrl = builder.mApplinkUrl;
        mPreviewImageUrl = builder.mPreviewImageUrl;
    }

    @Override
    public void putExtras(Intent intent) {
        intent.putExtra(EXTRA_APPLINK_URL, mApplinkUrl);
        intent.putExtra(EXTRA_PREVIEW_IMAGE_URL, mPreviewImageUrl);
    }

    public static final class Builder {
        private String mApplinkUrl;
        private String mPreviewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            mApplinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            mPreviewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
