/*
 * Fetches the signed SDK configuration from a remote service on a background thread, checks its
 * token and required fields, and keeps the result in the static gSdkConfig. The outcome goes to a
 * Handler as STATUS_FAIL, STATUS_SUCCESS or STATUS_INVALID. A verified response is also saved
 * under the SDK directory. After three network attempts, configSdk instead loads that saved copy,
 * or one stored in the properties, through loadDefaultSdkConfig. PropertiesUtil must already be
 * loaded, because the game, version, channel and check-list values come from it.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkConfigUtil {

    /**
     * Counts network attempts in this process and rises after each one, whether it succeeded or
     * failed; nothing resets it.
     */
    private static int mRetryTime = 0;


    /**
     * Stays null until a configuration passes validateAndGetConfig.
     */
    private static SdkConfig gSdkConfig;

    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_INVALID = 2;
    public static final int TIMEOUT_DEFAULT = 3000;
    public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";

    public static void configSdk (final Handler sdkConfigHandler){
        String paramsCheckList = PropertiesUtil.getPropertiesValue("paramsCheckList");
        // Comma-separated names of fields that must be non-empty in the fetched config;
        // validateParam trims each name.
        final String[] paramsCheckArray = paramsCheckList.split(",");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // From the fourth call on, no network request is made and only the local copies
                // are tried.
                if (mRetryTime >=3){
                    loadDefaultSdkConfig(PritatixSDK.getSdkDirectory());

                    if (gSdkConfig != null)
                        sdkConfigHandler.sendEmptyMessage(STATUS_SUCCESS);
                    else
                        sdkConfigHandler.sendEmptyMessage(STATUS_INVALID);
                    return;
                }else {
                    String game = PropertiesUtil.getPropertiesValue("game");
                    String version = PropertiesUtil.getPropertiesValue(game + "_version");
                    // The request path is built from the game name and the value of its
                    // "<game>_version" property.
                    StringBuffer sdkConfigUrlBuffer = new StringBuffer().append("http://cfgsdk.example").append("/").append(game).append("/").append(version);
                    String response = HttpUtil.httpGet(sdkConfigUrlBuffer.toString(), TIMEOUT_DEFAULT);
                    gSdkConfig = validateAndGetConfig(response);
                    if (gSdkConfig != null) {

                        // A config missing a required field is discarded and reported as
                        // STATUS_FAIL, the same as an invalid response.
                        if (paramsCheckArray!=null && !validateParam(gSdkConfig, paramsCheckArray)){
                            gSdkConfig = null;
                            sdkConfigHandler.sendEmptyMessage(STATUS_FAIL);
                        }else {
                            // The Handler is notified before the backup is written, and a failure
                            // to save is only printed.
                            sdkConfigHandler.sendEmptyMessage(STATUS_SUCCESS);
                            //保存备份
                            String sdkDir = PritatixSDK.getSdkDirectory();
                            // For channel c1 and game g1 the backup file is c1_g1_sdkconfig.txt;
                            // loadDefaultSdkConfig rebuilds the same name.
                            StringBuffer sdkConfigPathBuffer = new StringBuffer().append(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE)).append("_").append(game).append("_").append(SDKCONFIG_SAVE_FILE);
                            try {
                                FileUtil.saveData(response, sdkDir, sdkConfigPathBuffer.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        sdkConfigHandler.sendEmptyMessage(STATUS_FAIL);
                    }
                    mRetryTime++;
                }

            }
        }).start();
    }

    /**
     * Never returns null; when nothing is loaded each call returns a new empty SdkConfig, so
     * changes made to it are not kept.
     */
    public static SdkConfig getSdkConfig (){
        if (gSdkConfig != null){
            return gSdkConfig;
        }
        return new SdkConfig();
    }

    private static boolean validateParam(SdkConfig config, String[] paramsCheckList){
        if (config == null)
            return false;

        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        try {
            // Turns config.toString() into JSON by replacing the leading SdkConfig{ with {, then
            // parses it into a map; a parse failure returns false.
            map = gson.fromJson(config.toString().replace("SdkConfig{","{"), map.getClass());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if(map != null) {
            for (String str : paramsCheckList) {
                String value = map.get(str.trim());
                // A field holding the text "null" counts as missing, just like an absent or empty
                // one.
                if (value == null || "null".equals(value) || "".equals(value)) {
                    return false;
                }
            }
        }else
            return false;
        return true;
    }

    private static SdkConfig validateAndGetConfig (String response){
        if (response == null)
            return null;

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        try {
            map = gson.fromJson(response, map.getClass());
            if(map != null) {
                // The response must hold "token" and "SdkConfig" fields. The decrypted token must
                // equal the MD5 of the encrypted config text plus a fixed salt, and only then is
                // that text decrypted and parsed. A missing field or a failed decrypt throws and
                // ends in null.
                String desmd5Token = DesUtil.decrypt((String) map.get("token"), "DES_KEY_PLACEHOLDER");
                String configStr = map.get(SDK_CONFIG).toString();
                String md5Token = MD5Util.getMD5(configStr + "MD5_SALT_PLACEHOLDER");
                if(md5Token != null && desmd5Token.equals(md5Token)) {
                    String configJsonStr = DesUtil.decrypt(configStr, "DES_KEY_PLACEHOLDER");
                    if (configJsonStr != null) {
                        return gson.fromJson(configJsonStr, SdkConfig.class);
                    }
                }
            }else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void loadDefaultSdkConfig (String sdkDir){
        try {
            // Uses the same channel_game_sdkconfig.txt name that configSdk writes its backup
            // under.
            StringBuffer sdkConfigPathBuffer = new StringBuffer().append(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE)).append("_").append(PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME)).append("_").append(SDKCONFIG_SAVE_FILE);
            String content = FileUtil.loadData(sdkDir, sdkConfigPathBuffer.toString());

            if (content != null){
                gSdkConfig = validateAndGetConfig(content);
                if (gSdkConfig != null){
                    return;
                }
            }

            // Falls back to the property whose key is the game name itself, so for game g1 the
            // value of key g1 is checked the same way.
            content = PropertiesUtil.getPropertiesValue(PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
            gSdkConfig = validateAndGetConfig(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadDefaultSdkConfig (Context context){
        // The SDK directory is pritatixSdk inside the app's private files directory.
        String sdkDir = context.getFilesDir().getPath() + "/pritatixSdk";
        loadDefaultSdkConfig(sdkDir);
    }

    /**
     * Name of the response field that holds the encrypted configuration text.
     */
    private static final String SDK_CONFIG = "SdkConfig";
}
