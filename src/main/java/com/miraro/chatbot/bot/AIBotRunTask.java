/*
 * Logs the shared MQTT client's server IP, port and device id, then asks that client to connect
 * the AI bot; meant to run on another thread, and it reports any failure only as a stack trace.
 */
package com.miraro.chatbot.bot;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.utils.Log;

public class AIBotRunTask implements Runnable{

    /**
     * Used only in the log message in run.
     */
    private int type;

    public AIBotRunTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        try{
            NetMQTT net = NetMQTT.getInstance();

            StringBuilder connect = new StringBuilder();
            connect.append("RunTask connect to server IP = ").append(NetMQTT.getIP())
                    .append("\n Port = ").append(NetMQTT.getPort())
                    .append("\n DeviceId = ").append(ElvaServiceController.getInstance().getDeviceInfo().getDeviceId());
            Log.o().out1("AIBotRunTask RunTask.run(). type="+type+"..."+connect.toString());
            net.connectAIBot(true);
        }catch (Throwable t){
            // Catches every Throwable, Errors included, and does not rethrow it, so the thread
            // running this task ends normally.
            t.printStackTrace();
        }
    }
}
