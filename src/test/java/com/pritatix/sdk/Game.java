package com.pritatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.activity.SplashActivity;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.facebook.FacebookSdkUser;
import com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.view.ActivateDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.util.ReflectionHelpers.setStaticField;

/**
 * Starts the app as a player does (splash, then the game activity, which initialises the SDK)
 * against the platform server stand-in, and waits for work that the SDK's threads post back.
 */
public final class Game {
    /** The shipped config points the SDK's servers at this port on 127.0.0.1. */
    public static final int PORT = 18080;
    private static PlatformServer server;

    private Game() {
    }

    public static synchronized PlatformServer server() {
        if (server == null) {
            try {
                server = PlatformServer.start(PORT);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // the config and consent-log hosts are reached through the stand-in as a proxy
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(PORT));
        }
        return server;
    }

    /** Splash, its animation, then GameActivity until the SDK has created its channels and plugs. */
    public static GameActivity launch() {
        reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null || !splash.get().isFinishing()) {
            throw new AssertionError("the splash did not start the game");
        }
        return startGame(next);
    }

    /** GameActivity started by the given intent, once the SDK has created its channels and plugs. */
    public static GameActivity startGame(Intent intent) {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        await(() -> PlugManager.getInstance().getMonitorPlugs() != null);
        return game;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The SDK keeps its state in statics; each start begins from a fresh process's state. */
    public static void reset() {
        server();
        setStaticField(PritatixSDK.class, "_instance", null);
        setStaticField(PritatixSDK.class, "mPritatixService", null);
        setStaticField(PritatixSDK.class, "mChannelService", null);
        setStaticField(PritatixSDK.class, "initFlag", false);
        setStaticField(SdkConfigManager.class, "mInstanse", null);
        setStaticField(PlugManager.class, "gPlugManager", null);
        setStaticField(PropertiesUtil.class, "_instance", null);
        setStaticField(PropertiesUtil.class, "properties", null);
        setStaticField(DbUtil.class, "_instance", null);
        setStaticField(SdkConfigUtil.class, "gSdkConfig", null);
        setStaticField(ProgressUtil.class, "pd", null);
        setStaticField(ProgressUtil.class, "pd_payTip", null);
        setStaticField(BaseObject.class, "reloadUrl", null);
        setStaticField(PritatixUserManagerLite.class, "_instance", null);
        setStaticField(ChannelSdkBase.class, "isPaying", false);
        setStaticField(ChannelSdkBase.class, "mLastPayTime", 0L);
        setStaticField(GoogleplaySdkUser.class, "isFast", true);
        setStaticField(FacebookSdkUser.class, "isFast", true);
        setStaticField(ActivateDialog.class, "myAsyncTask", null);
    }
}
