package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.pritatix.platform.PlatformServer;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.activity.SplashActivity;
import com.pritatix.sdk.callback.IPritaTixCallback;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/**
 * Starts the app as a player does (splash, then the game activity, which initialises the SDK)
 * against the platform server stand-in, and waits for work that the SDK's threads post back.
 */
public final class Game {
    /** The shipped config points the SDK's servers at this port on 127.0.0.1. */
    public static final int PORT = 18080;
    /**
     * Started once per JVM and never restarted by reset, so data it stores carries from one test
     * to the next.
     */
    private static PlatformServer server;

    private Game() {
    }

    public static synchronized PlatformServer server() {
        if (server == null) {
            try {
                // A port already in use fails the calling test at once.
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
        // Clears the SDK statics first, so the splash does not see state left by the previous
        // test.
        reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs only what the splash posts within three seconds of looper time; a longer delay
        // makes the check below fail.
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
        // The result is ignored: if the plugs never appear, the game is returned after ten seconds
        // anyway.
        await(() -> PlugManager.getInstance().getMonitorPlugs() != null);
        return game;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) {
        // The condition is tested at least once, even when idling alone takes past the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever the SDK's background threads have posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The sleep gives those threads time to post more work.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The SDK keeps its state in statics; each start begins from a fresh process's state. */
    public static void reset() {
        // Started before the SDK is cleared, so the proxy properties are set before its first
        // request.
        server();
        // These names must match the SDK's private statics exactly; a renamed field makes every
        // test fail here.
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
        // Fast login is the default again; a test that wants the channel's own login sets it after
        // reset.
        setStaticField(GoogleplaySdkUser.class, "isFast", true);
        setStaticField(FacebookSdkUser.class, "isFast", true);
        setStaticField(ActivateDialog.class, "myAsyncTask", null);
    }

    /** Resets the SDK and loads the game's properties, for the test to change before the game starts. */
    public static Properties properties() {
        reset();
        PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
        // This is the static object itself, so edits made before the game starts are what the SDK
        // reads.
        return getStaticField(PropertiesUtil.class, "properties");
    }

    /** Binds the Play Store's billing service stand-in; call it before the SDK starts. */
    public static PlayStoreBillingService billing() {
        PlayStoreBillingService store = Robolectric.buildService(PlayStoreBillingService.class).create().get();
        // Intent action and package must match the ones the SDK binds with, or its bind finds no
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayStore"), store.onBind(null));
        return store;
    }

    /** Permissions granted and free space on the device, as a player has. */
    public static GameActivity grant(GameActivity game) {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One thousand blocks, all of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        return game;
    }

    /** The player grants the permissions and logs in as a guest, agreeing to the privacy policy if asked; returns the login JSON. */
    public static String guestLogin(GameActivity game) {
        grant(game);
        // Counted first, so a login already in the log is not taken for this one.
        int before = toGame("login").size();
        // No callback is given; the result is read from GameActivity's log.
        PritatixSDK.getInstance().login(null);
        // Either a login arrives or the privacy dialog shows; only the dialog case needs agreeing.
        assertTrue(await(() -> toGame("login").size() > before
                || game.getFragmentManager().findFragmentByTag("privacyDialog") != null));
        if (toGame("login").size() == before) {
            agree(game);
        }
        return awaitToGame("login", before + 1);
    }

    /** The player agrees to the privacy policy shown; waits for the login the game then gets. */
    public static void agree(GameActivity game) {
        int before = toGame("login").size();
        click(fragmentView(game, "privacyDialog"), "btn_positive");
        assertTrue(await(() -> toGame("login").size() > before));
    }

    /** What the game's own callback was told (GameActivity logs each JSON as "<kind>: <json>"). */
    public static List<String> toGame(String kind) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameActivity")) {
            if (item.msg.startsWith(kind + ": ")) {
                // Strips the kind, colon and space: "login: {...}" with kind "login" drops 7
                // characters.
                out.add(item.msg.substring(kind.length() + 2));
            }
        }
        return out;
    }

    /** The count-th JSON of this kind the game was told, once it came. */
    public static String awaitToGame(String kind, int count) {
        assertTrue(kind + " #" + count, await(() -> toGame(kind).size() >= count));
        return toGame(kind).get(count - 1);
    }

    /** The view of the dialog fragment with this tag, once its dialog shows. */
    public static View fragmentView(GameActivity game, String tag) {
        assertTrue(tag, await(() -> {
            DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
            // The fragment can exist before its view or dialog, so all three are required.
            return f != null && f.getView() != null && f.getDialog().isShowing();
        }));
        return game.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The shown CustomAlertDialog whose message is this string resource. */
    public static View prompt(GameActivity game, String message) {
        // The message is given as a string resource name and compared by its text.
        String text = game.getString(game.getResources().getIdentifier(message, "string", game.getPackageName()));
        View[] found = new View[1];
        assertTrue(message, await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(id("alertdialog_message"));
                if (d.isShowing() && m != null && text.equals(m.getText().toString())) {
                    // The decor view lets findViewById reach the dialog's buttons.
                    found[0] = d.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Clicks the view with this id name under root, then runs what the click posted. */
    public static void click(View root, String idName) {
        root.findViewById(id(idName)).performClick();
        // A condition that is already true idles the looper exactly once.
        await(() -> true);
    }

    /** The app's resource id of this name. */
    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The background colour of a channel button. */
    public static int colour(View button) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    /** The Google account the player picks on the sign-in page. */
    public static Intent account(String id) {
        return new Intent().putExtra("id", id).putExtra("idToken", id);
    }

    /** Answers the Google sign-in page the SDK opened (null: the player backs out). */
    public static void signIn(GameActivity game, Intent answer) {
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, page.getAction());
        // A null answer becomes RESULT_CANCELED with no data.
        shadowOf(game).receiveResult(page, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    /** A game callback that records the login and quit JSONs it is given. */
    public static final class Calls implements IPritaTixCallback {
        /**
         * Only login and quit JSONs are kept; pay and logout ones are dropped.
         */
        public final List<String> logins = new ArrayList<>(), quits = new ArrayList<>();

        @Override
        public void loginCallBack(String json) {
            logins.add(json);
        }

        @Override
        public void payCallBack(String json) {
        }

        @Override
        public void loginOutCallBack(String json) {
        }

        @Override
        public void quitCallBack(String json) {
            quits.add(json);
        }
    }
}
