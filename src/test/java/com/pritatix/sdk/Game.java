package com.pritatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.activity.SplashActivity;
import com.pritatix.sdk.plug.PlugManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
            } catch (java.io.IOException e) {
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
        server();
        resetSdk();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null || !splash.get().isFinishing()) {
            throw new AssertionError("the splash did not start the game");
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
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

    public static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK keeps its state in statics; each launch starts from a fresh process's state. */
    private static void resetSdk() {
        set("com.pritatix.sdk.PritatixSDK", "_instance", null);
        set("com.pritatix.sdk.PritatixSDK", "mPritatixService", null);
        set("com.pritatix.sdk.PritatixSDK", "mChannelService", null);
        set("com.pritatix.sdk.PritatixSDK", "initFlag", false);
        set("com.pritatix.sdk.SdkConfigManager", "mInstanse", null);
        set("com.pritatix.sdk.plug.PlugManager", "gPlugManager", null);
        set("com.pritatix.sdk.util.PropertiesUtil", "_instance", null);
        set("com.pritatix.sdk.util.PropertiesUtil", "properties", null);
        set("com.pritatix.sdk.util.DbUtil", "_instance", null);
        set("com.pritatix.sdk.util.SdkConfigUtil", "gSdkConfig", null);
        set("com.pritatix.sdk.util.ProgressUtil", "pd", null);
        set("com.pritatix.sdk.util.ProgressUtil", "pd_payTip", null);
        set("com.pritatix.sdk.object.BaseObject", "reloadUrl", null);
        set("com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite", "_instance", null);
        set("com.pritatix.sdk.channel.ChannelSdkBase", "isPaying", false);
        set("com.pritatix.sdk.channel.ChannelSdkBase", "mLastPayTime", 0L);
        set("com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser", "isFast", true);
        set("com.pritatix.sdk.channel.facebook.FacebookSdkUser", "isFast", true);
        set("com.pritatix.sdk.view.ActivateDialog", "myAsyncTask", null);
    }

    private static void set(String className, String name, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ClassNotFoundException e) {
            // a part that is not in this build
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
