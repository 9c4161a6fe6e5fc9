// Stand-in for the AIHelp chat's MQTT connection (its servers are not reached from here): it keeps
// that the chatbot connection was asked for.
package com.miraro.chatbot.core.mqtt;

import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.miraro.chatbot.utils.Log;

public class NetMQTT {

    /**
     * MQTT's standard port.
     */
    private static final int MQTT_PORT = 1883;

    private static NetMQTT sInstance;

    private boolean mConnectAsked;

    public static synchronized NetMQTT getInstance() {
        if (sInstance == null) {
            sInstance = new NetMQTT();
        }
        return sInstance;
    }

    /**
     * The chat servers' address: the domain given to ELvaChatServiceSdk.init.
     */
    public static String getIP() {
        return ELvaChatServiceSdk.getDomain();
    }

    public static int getPort() {
        return MQTT_PORT;
    }

    public void connectAIBot(boolean aiBot) {
        mConnectAsked = true;
        Log.o().out1("NetMQTT connectAIBot(" + aiBot + ") to " + getIP() + ":" + getPort());
    }

    /**
     * Whether connectAIBot was called on this instance.
     */
    public boolean isConnectAsked() {
        return mConnectAsked;
    }
}
