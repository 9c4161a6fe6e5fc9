// Stand-in for the AIHelp support-chat SDK (its servers are not reached from here): it keeps what it
// is given and shows the FAQ page as a view intent for the configured domain.
package com.miraro.chatbot.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ELvaChatServiceSdk {

    private static Activity sActivity;
    private static String sAppKey;
    private static String sDomain;
    private static String sAppId;

    private static String sName;
    private static String sUserId;
    private static String sUserName;
    private static String sServerId;

    public static void init(Activity activity, String appKey, String domain, String appId) {
        sActivity = activity;
        sAppKey = appKey;
        sDomain = domain;
        sAppId = appId;
    }

    public static void setName(String name) {
        sName = name;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setUserName(String userName) {
        sUserName = userName;
    }

    public static void setServerId(String serverId) {
        sServerId = serverId;
    }

    /**
     * The domain given to init (the chat servers' address).
     */
    public static String getDomain() {
        return sDomain;
    }

    /**
     * Opens the FAQ page of the configured domain: https://domain/?userId=..&userName=.. plus the
     * entries of config; a user value not set is left out.
     */
    public static void showFAQs(HashMap config) {
        // Unlike the AIHelp SDK, which shows FAQs in its own screens, this only opens a URL; the
        // user values set elsewhere go unsent.
        Uri.Builder builder = Uri.parse(sDomain.contains("://") ? sDomain : "https://" + sDomain).buildUpon();
        if (sUserId != null) {
            builder.appendQueryParameter("userId", sUserId);
        }
        if (sUserName != null) {
            builder.appendQueryParameter("userName", sUserName);
        }
        for (Object entry : config.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            builder.appendQueryParameter(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }
}
