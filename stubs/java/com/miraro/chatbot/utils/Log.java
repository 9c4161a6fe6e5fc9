// Stand-in for the AIHelp chat's logger: it writes to android.util.Log.
package com.miraro.chatbot.utils;

public class Log {

    private static final String TAG = "ELva";

    private static final Log sInstance = new Log();

    public static Log o() {
        return sInstance;
    }

    public void out1(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
