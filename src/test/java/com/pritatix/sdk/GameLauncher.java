/*
 * Launches the game the way the tests do and prints what the SDK came up with: version, directory,
 * game properties, the channels it created, its plugs, the configured server URLs and the
 * activity's orientation. It asserts nothing, so a run only shows the state after start-up.
 */
package com.pritatix.sdk;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.plug.PlugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Starts the app in its host (Robolectric) with the platform server stand-in and prints what the
 * SDK reports. Run with: mvn -B test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void run() {
        GameActivity game = Game.launch();
        SdkConfigManager config = SdkConfigManager.getInstanse();
        System.out.println("SDK version: " + PritatixSDK.getVersion());
        System.out.println("SDK directory: " + PritatixSDK.getSdkDirectory());
        System.out.println("game: " + PritatixSDK.getInstance().getPropertiesValue("game")
                + ", channel number: " + PritatixSDK.getInstance().getPropertiesValue("channelType"));
        System.out.println("service: " + PritatixSDK.getInstance().getClass().getName());
        // The channel map and the tool plug map are read by reflection, and only their keys are
        // printed.
        System.out.println("channels created: " + ((Map<?, ?>) ReflectionHelpers.getField(PritatixSDK.getInstance(), "mChannelMap")).keySet());
        System.out.println("monitor plugs: " + PlugManager.getInstance().getMonitorPlugs().keySet()
                + ", tool plugs: " + ((Map<?, ?>) ReflectionHelpers.getField(PlugManager.getInstance(), "mToolPlugMap")).keySet());
        // These URLs are read from SdkConfigManager after launch, so they show the configuration
        // the SDK loaded.
        System.out.println("config: login " + config.getLoginUrl() + ", pay " + config.getPayUrl()
                + ", kernel " + config.getKernelUrl() + ", help " + config.getHelpUrl()
                + ", account " + config.getAccountUrl() + ", log " + config.getLogUrl());
        System.out.println("activity: " + game.getLocalClassName() + ", orientation " + game.getRequestedOrientation());
    }
}
