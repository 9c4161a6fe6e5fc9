/*
 * Broadcast receiver for the expansion-file downloader's alarm that asks the library to restart
 * the download service when needed. Download notifications open the app's launch activity.
 */
package com.pritatix.sdk.plug.googleplaydownloader;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the expansion file download when the downloader's alarm goes off.
 */
public class DownloaderAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The download notification opens the app's launch activity.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // With FLAG_UPDATE_CURRENT and request code 0, each alarm reuses one pending intent
            // and refreshes its contents.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, GoogleplayDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed start is only printed; the receiver returns normally.
            e.printStackTrace();
        }
    }

}
