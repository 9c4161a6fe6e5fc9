// Stand-in for the APK expansion downloader library (not served here): the app's end of the
// connection to the download service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    /**
     * The messenger that hands the service's reports to the client.
     */
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
