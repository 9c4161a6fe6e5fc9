// Stand-in for the AIHelp chat's service controller: it gives this device's chat id, made once per
// process.
package com.miraro.chatbot.controller;

import java.util.UUID;

public class ElvaServiceController {

    private static ElvaServiceController sInstance;

    private final DeviceInfo mDeviceInfo = new DeviceInfo(UUID.randomUUID().toString());

    public static synchronized ElvaServiceController getInstance() {
        if (sInstance == null) {
            sInstance = new ElvaServiceController();
        }
        return sInstance;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public static class DeviceInfo {

        private final String mDeviceId;

        DeviceInfo(String deviceId) {
            mDeviceId = deviceId;
        }

        public String getDeviceId() {
            return mDeviceId;
        }
    }
}
