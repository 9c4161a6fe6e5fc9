// Facebook SDK stand-in: SharePhoto, one photo of a SharePhotoContent, given as a Bitmap (a local
// file) or an image URL; on the share page's intent it is a Bundle with "bitmap" and "imageUrl".
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public final class SharePhoto {
    public static final String EXTRA_BITMAP = "bitmap";
    public static final String EXTRA_IMAGE_URL = "imageUrl";

    private final Bitmap mBitmap;
    private final Uri mImageUrl;

    private SharePhoto(Builder builder) {
        mBitmap = builder.mBitmap;
        mImageUrl = builder.mImageUrl;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BITMAP, mBitmap);
        bundle.putParcelable(EXTRA_IMAGE_URL, mImageUrl);
        return bundle;
    }

    public static final class Builder {
        private Bitmap mBitmap;
        private Uri mImageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
