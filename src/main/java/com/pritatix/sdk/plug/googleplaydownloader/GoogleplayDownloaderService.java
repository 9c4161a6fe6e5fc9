/*
 * Configures the expansion-file DownloaderService with its licensing public key, salt bytes and
 * alarm receiver class name, each returned from a fixed value.
 */
package com.pritatix.sdk.plug.googleplaydownloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 谷歌Apk扩展包下载器
 */
public class GoogleplayDownloaderService extends DownloaderService {

     // 谷歌提供的授权公钥
     public static final String BASE64_PUBLIC_KEY =
     "YOUR_BASE64_PUBLIC_KEY";

    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // Derived from the class literal through getName, so the fully qualified name follows any
        // rename or move of the receiver.
        return DownloaderAlarmReceiver.class.getName();
    }

}
