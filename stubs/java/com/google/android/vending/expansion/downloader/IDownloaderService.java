// Stand-in for the APK expansion downloader library (not served here): what the app asks of the
// download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    /**
     * From now on the service reports to clientMessenger; it is sent the current state at once.
     */
    void onClientUpdated(Messenger clientMessenger);
}
