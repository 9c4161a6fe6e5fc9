/*
 * Drives the SDK's login flows end to end under Robolectric. Each test launches GameActivity
 * through the Game helper, calls a PritatixSDK entry point, and clicks the dialogs and prompts
 * that appear. It then checks three things: the JSON messages passed to the game, the events
 * Kochava's Tracker sent, and the state PritatixUserManagerLite keeps. Accounts are made directly
 * on the local test server through account and post, under names made unique by System.nanoTime,
 * so tests do not share users. Server answers arrive asynchronously, so checks poll with
 * Game.await and Game.awaitToGame instead of reading state at once.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kochava.base.Tracker;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Permission;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Password of every account made by account(); submitting any other string, such as "wrong",
     * makes the server refuse the login.
     */
    private static final String PWD = "secret12";

    @Test
    public void guestLoginRegistersOnceThenUsesTheSavedGuest() throws Exception {
        GameActivity game = Game.launch();
        JSONObject guest = new JSONObject(Game.guestLogin(game));
        assertEquals("1", guest.getString("isGuest"));
        // The first guest login counts as a registration: the custom value of the first Register
        // event equals the first login message sent to the game.
        assertEquals(Game.toGame("login").get(0), tracked("Register").get(0));
        String sid = guest.getString("userId");
        // The server's consent log gets an entry for the new guest's id after the login returns,
        // hence the polling.
        assertTrue(Game.await(() -> Game.server().consentLog().stream().anyMatch(e -> sid.equals(e.get("account")))));
        PritatixSDK.getInstance().logout(null);
        // After logout, a plain login must reuse the saved guest instead of registering again, so
        // name and id stay the same.
        PritatixSDK.getInstance().login(null);
        JSONObject again = new JSONObject(Game.awaitToGame("login", 2));
        assertEquals(guest.getString("userName"), again.getString("userName"));
        assertEquals(sid, again.getString("userId"));
        // This second login is tracked as a Login event whose value is "userId:" plus the id.
        assertEquals("userId:" + sid, tracked("Login").get(0));
    }

    @Test
    public void rememberedAccountLogsInAndAnUnknownOneOffersGuestLogin() throws Exception {
        GameActivity game = Game.grant(Game.launch());
        // A saved user the server does not know: a fresh name with sid 99999999, stored as the
        // newest user so login tries it first.
        UserBean gone = new UserBean();
        gone.setUsername("gone" + System.nanoTime());
        gone.setSid("99999999");
        PritatixUserManagerLite.getInstance().saveNewUser(game, gone);
        PritatixSDK.getInstance().login(null);
        // The auto-login attempt fails and shows lt_auto_login_fail_msg; its negative button leads
        // on to a guest login.
        Game.click(Game.prompt(game, "lt_auto_login_fail_msg"), "btn_negative");
        Game.agree(game);
        JSONObject guest = new JSONObject(Game.awaitToGame("login", 2));
        assertEquals("1", guest.getString("isGuest"));
        // On the next launch the guest from the previous step is the remembered user and is logged
        // in without a dialog.
        Game.launch();
        PritatixSDK.getInstance().login(null);
        JSONObject auto = new JSONObject(Game.awaitToGame("login", 3));
        assertEquals(guest.getString("userName"), auto.getString("userName"));
        assertEquals("userId:" + guest.getString("userId"), tracked("Login").get(0));
    }

    @Test
    public void accountDialogShowsErrorsRemembersAndAsksBeforeSwitching() throws Exception {
        GameActivity game = Game.grant(Game.launch());
        String first = account(true), second = account(true);
        PritatixSDK.getInstance().pritatixLogin(null);
        // A wrong password keeps the dialog open and writes the server's reason into login_tip.
        View dialog = submit(game, first, "wrong");
        TextView tip = dialog.findViewById(Game.id("login_tip"));
        assertTrue(Game.await(() -> tip.getText().toString().startsWith("login failed: wrong password")));
        submit(game, first, PWD);
        Game.agree(game);
        assertEquals(first, new JSONObject(Game.awaitToGame("login", 2)).getString("userName"));
        PritatixSDK.getInstance().pritatixLogin(null);
        // After a successful login, reopening the dialog lists that account first in listView1.
        ListView remembered = Game.fragmentView(game, "loginDialog").findViewById(Game.id("listView1"));
        assertEquals(first, remembered.getAdapter().getItem(0));
        submit(game, second, PWD);
        // Logging in as another account while one is logged in asks lt_switch_remind_msg; the
        // positive button cancels, so the first user stays logged in.
        Game.click(Game.prompt(game, "lt_switch_remind_msg"), "btn_positive");
        assertEquals(first, PritatixUserManagerLite.getInstance().getLoginUser().getUsername());
        PritatixSDK.getInstance().pritatixLogin(null);
        submit(game, second, PWD);
        // The negative button goes ahead with the switch to the second account.
        Game.click(Game.prompt(game, "lt_switch_remind_msg"), "btn_negative");
        Game.agree(game);
        assertEquals(second, new JSONObject(Game.awaitToGame("login", 3)).getString("userName"));
    }

    @Test
    public void aLoginDialogRestoredWithTheActivityCloses() {
        Game.reset();
        // The activity is built here rather than through Game.launch so the test keeps the
        // controller and can recreate it.
        ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
        // Monitor plugs are set once SDK start-up is done; the login dialog is opened only after
        // that.
        assertTrue(Game.await(() -> PlugManager.getInstance().getMonitorPlugs() != null));
        PritatixSDK.getInstance().pritatixLogin(null);
        Game.fragmentView(host.get(), "loginDialog");
        // Recreation restores the dialog fragment; the SDK must remove it, not show it again.
        host.recreate();
        assertTrue(Game.await(() -> host.get().getFragmentManager().findFragmentByTag("loginDialog") == null));
    }

    @Test
    public void unactivatedAccountUpgradesTheGuestOrActivatesWithTheServersCookie() throws Exception {
        GameActivity game = Game.launch();
        String guestSid = new JSONObject(Game.guestLogin(game)).getString("userId");
        String upgraded = account(false), activated = account(false);
        PritatixSDK.getInstance().pritatixLogin(null);
        submit(game, upgraded, PWD);
        // While a guest is logged in, an unactivated account asks lt_guest_upgrade_msg; its
        // negative button upgrades the guest, so the guest's userId is kept under the new name.
        Game.click(Game.prompt(game, "lt_guest_upgrade_msg"), "btn_negative");
        JSONObject up = new JSONObject(Game.awaitToGame("login", 2));
        assertEquals("1", up.getString("status"));
        assertEquals(upgraded, up.getString("userName"));
        assertEquals(guestSid, up.getString("userId"));
        // The token handed to the game is the server's cookie for this userId and timestamp.
        assertEquals(serverCookie(up), up.getString("token"));
        PritatixSDK.getInstance().pritatixLogin(null);
        submit(game, activated, PWD);
        // With no guest logged in, an unactivated account asks lt_activate_game_msg instead, and
        // its negative button activates it.
        Game.click(Game.prompt(game, "lt_activate_game_msg"), "btn_negative");
        Game.agree(game);
        JSONObject act = new JSONObject(Game.awaitToGame("login", 3));
        assertEquals("1", act.getString("status"));
        assertEquals(activated, act.getString("userName"));
        assertEquals(serverCookie(act), act.getString("token"));
    }

    @Test
    public void logoutAndQuitReachTheGame() throws Exception {
        GameActivity game = Game.launch();
        Game.guestLogin(game);
        PritatixSDK.getInstance().logout(null);
        JSONObject logout = new JSONObject(Game.awaitToGame("logout", 1));
        assertEquals("1", logout.getString("status"));
        assertEquals("Logout successful", logout.getString("memo"));
        // Logout also clears the saved auto-login user, so the next login would not pick it.
        assertFalse(PritatixUserManagerLite.getInstance().isUserLogin());
        assertNull(PritatixUserManagerLite.getInstance().getAutoLoginUser(game));
        PritatixSDK.getInstance().quit(null);
        JSONObject quit = new JSONObject(Game.awaitToGame("quit", 1));
        assertEquals("3", quit.getString("status"));
        assertEquals("Quit successful", quit.getString("memo"));
    }

    @Test
    public void accountCenterShowsThePrivacyManagePageOnceLoggedIn() throws Exception {
        GameActivity game = Game.launch();
        PritatixSDK.getInstance().accountCenter(null);
        // Before any login, the account center only shows this toast.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        Game.guestLogin(game);
        PritatixSDK.getInstance().accountCenter(null);
        View page = Game.fragmentView(game, "privacyDialog");
        // Opened from the account center, the privacy page shows its back button.
        assertEquals(View.VISIBLE, page.findViewById(Game.id("back_image")).getVisibility());
        Game.click(page, "btn_negative");
        // The positive answer to lt_cancel_privacy_policy_msg closes the page and keeps the user
        // logged in.
        Game.click(Game.prompt(game, "lt_cancel_privacy_policy_msg"), "btn_positive");
        assertTrue(Game.await(() -> game.getFragmentManager().findFragmentByTag("privacyDialog") == null));
        assertTrue(PritatixUserManagerLite.getInstance().isUserLogin());

        PritatixSDK.getInstance().accountCenter(null);
        Game.click(Game.fragmentView(game, "privacyDialog"), "btn_negative");
        View withdraw = Game.prompt(game, "lt_cancel_privacy_policy_msg");
        // the confirm ends the process after logging out: the exit is refused so the test sees the rest
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission check passes, including the reset in the
            // finally block.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception thrown out of the click, carrying the exit
                // status.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Game.click(withdraw, "btn_negative");
            fail("the withdraw confirm did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The user was logged out before the exit was attempted.
        assertFalse(PritatixUserManagerLite.getInstance().isUserLogin());
    }

    /**
     * Collects, in send order, the value each sent event named name stores under that same name in
     * its "custom" map; String.valueOf gives "null" when the value is missing.
     */
    private static List<String> tracked(String name) {
        List<String> out = new ArrayList<>();
        for (Tracker.Event event : Tracker.getSentEvents()) {
            if (name.equals(event.getData().get("name"))) {
                out.add(String.valueOf(((Map<?, ?>) event.getData().get("custom")).get(name)));
            }
        }
        return out;
    }

    /**
     * Fills and submits the login dialog; the dialog is returned so callers can read login_tip
     * afterwards.
     */
    private static View submit(GameActivity game, String username, String pwd) {
        View dialog = Game.fragmentView(game, "loginDialog");
        ((EditText) dialog.findViewById(Game.id("username"))).setText(username);
        ((EditText) dialog.findViewById(Game.id("password"))).setText(pwd);
        Game.click(dialog, "login_submit_text");
        return dialog;
    }

    /** The cookie the server issues with a login. */
    private static String serverCookie(JSONObject login) throws Exception {
        // For example, userId 5 and timestamp 100 give the MD5 of "(5%100%cookie)".
        return MD5Util.getMD5("(" + login.getString("userId") + "%" + login.getString("timestamp") + "%cookie)");
    }

    /** A new email account, its password sent as RegisterFragment does. */
    private static String account(boolean activated) throws Exception {
        String name = "p" + System.nanoTime() + "@mail.example";
        // Only the encrypted password is URL-encoded; the generated name is sent as it is.
        String form = "username=" + name + "&userpwd=" + URLEncoder.encode(DesUtil.encrypt(PWD, "pritatix"), "UTF-8");
        post("/login/emailRegister.do", form);
        if (activated) {
            // Without this activation, logging in with the account leads to the upgrade or
            // activation prompts used in the unactivated test.
            post("/login/activateGame.do", form);
        }
        return name;
    }

    private static void post(String path, String form) throws Exception {
        // Goes straight to the test server on Game.PORT, bypassing the SDK.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Game.PORT + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at setup, before the SDK is involved.
        assertEquals(HttpURLConnection.HTTP_OK, c.getResponseCode());
        c.getInputStream().close();
    }
}
