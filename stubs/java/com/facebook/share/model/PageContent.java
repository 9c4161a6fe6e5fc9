// Facebook SDK stand-in: content a stand-in Facebook page is shown (share, game request, app
// invite); it puts its fields on the page's intent as extras.
package com.facebook.share.model;

import android.content.Intent;

public interface PageContent {

    void putExtras(Intent intent);
}
