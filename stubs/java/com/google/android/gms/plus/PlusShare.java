// Stand-in for Google+ sharing (served by the Google Play services app, which these machines lack):
// the builder makes a plain ACTION_SEND intent with the text and the link under EXTRA_CONTENT_URL.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";

    private PlusShare() {
    }

    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
        }

        public Builder setType(String mimeType) {
            mIntent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mIntent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
