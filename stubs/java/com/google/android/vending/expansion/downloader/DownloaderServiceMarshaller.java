// Stand-in for the APK expansion downloader library (not served here): carries the app's requests
// to the download service as android.os.Message through the service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

    private static final String TAG = "DownloaderService";

    /**
     * Request: report to the client whose messenger is in replyTo.
     */
    private static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    /**
     * The app's side: requests sent to the service behind serviceMessenger.
     */
    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                msg.replyTo = clientMessenger;
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.w(TAG, "service gone", e);
                }
            }
        };
    }

    /**
     * The service's side: a messenger (main looper) that hands the requests to service.
     */
    public static Messenger CreateStub(final IDownloaderService service) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REQUEST_CLIENT_UPDATE) {
                    service.onClientUpdated(msg.replyTo);
                }
            }
        });
    }
}
