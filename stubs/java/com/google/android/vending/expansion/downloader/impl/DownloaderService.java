// Stand-in for the expansion downloader's download service (Google Play's files and licence server are
// not served here): the licence is always refused, so a download ends in STATE_FAILED_UNLICENSED.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

public abstract class DownloaderService extends Service implements IDownloaderService {

    private static final String TAG = "DownloaderService";

    private final Messenger mServiceMessenger = DownloaderServiceMarshaller.CreateStub(this);

    private Messenger mClientMessenger;

    /**
     * The last download state; 0 until there is one.
     */
    private int mState;

    /**
     * The app's licensing public key (Base64) from the Play Console.
     */
    public abstract String getPublicKey();

    /**
     * Salt for the cached licence answer.
     */
    public abstract byte[] getSALT();

    /**
     * The receiver that restarts a paused download.
     */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The licence server's answer names the files to download and where from.
        if (!checkLicense(getPublicKey(), getSALT())) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Google Play's licence server stand-in: it refuses every request.
     */
    private boolean checkLicense(String publicKey, byte[] salt) {
        Log.i(TAG, "licence check for " + getPackageName() + ": not licensed");
        return false;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        mClientMessenger = clientMessenger;
        if (mState != 0) {
            sendState();
        }
    }

    private void setState(int state) {
        mState = state;
        if (mClientMessenger != null) {
            sendState();
        }
    }

    private void sendState() {
        try {
            mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
        } catch (RemoteException e) {
            Log.w(TAG, "client gone", e);
        }
    }
}
