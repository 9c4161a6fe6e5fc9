/*
 * Tests account binding through GooglePlayButton and bindAccount, and the activation-code dialog.
 * After a guest login, a click on the button goes through Game.signIn with an invented Google
 * account id and the bind prompt is answered. The test then checks the button colour (LTGRAY when
 * not connected, BLUE when connected), the latest toast, and the server's binding record read
 * through boundAccount with channel type "1". Ids are made unique with System.nanoTime so repeated
 * runs do not collide on the server.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.GooglePlayButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindActivateTest {
    private GameActivity game;

    @Test
    public void googlePlayButtonBindsThenSwitchCreatesAnAccountAndDisconnects() {
        game = Game.launch();
        Game.guestLogin(game);
        String guest = PritatixUserManagerLite.getInstance().getLoginUser().getUsername();
        String cid = "g" + System.nanoTime(), other = cid + "b";
        GooglePlayButton button = new GooglePlayButton(game, Robolectric.buildAttributeSet().build());
        // A new button is not connected.
        assertEquals(Color.LTGRAY, Game.colour(button));

        button.performClick();
        Game.signIn(game, Game.account(cid));
        Game.click(Game.prompt(game, "lt_bind_remind_msg"), "btn_negative");
        assertTrue(Game.await(() -> Game.colour(button) == Color.BLUE));
        assertEquals(ResUtil.getString(game, "lt_bind_success_msg"), ShadowToast.getTextOfLatestToast());
        // The server now maps the Google id under channel type "1" to the guest's username.
        assertEquals(guest, Game.server().boundAccount("1", cid));

        PritatixSDK.getInstance().bindAccount(null);
        // A bind while already bound offers lt_account_switch_msg; its negative button goes on to
        // a new sign-in.
        Game.click(Game.prompt(game, "lt_account_switch_msg"), "btn_negative");
        Game.signIn(game, Game.account(other));
        // The second Google id is not bound yet, so lt_register_bind_msg offers a new account
        // bound to it.
        Game.click(Game.prompt(game, "lt_register_bind_msg"), "btn_negative");
        Game.agree(game);
        String created = Game.server().boundAccount("1", other);
        assertNotNull(created);
        assertNotEquals(guest, created);
        // The newest login message sent to the game names that new account.
        assertTrue(Game.toGame("login").get(Game.toGame("login").size() - 1).contains("\"userName\":\"" + created + "\""));

        // Clicking a connected button disconnects it without a sign-in.
        button.performClick();
        assertEquals(Color.LTGRAY, Game.colour(button));
        int before = Game.toGame("login").size();
        button.performClick();
        Game.signIn(game, Game.account(other));
        // Signing in with an id that is already bound logs that account in again: the button turns
        // blue and a new login message arrives.
        assertTrue(Game.await(() -> Game.colour(button) == Color.BLUE && Game.toGame("login").size() > before));
    }

    @Test
    public void bindRefusedByTheServerIsShownAndLeavesTheButtonDisconnected() {
        game = Game.launch();
        Game.guestLogin(game);
        String guest = PritatixUserManagerLite.getInstance().getLoginUser().getUsername();
        String cid = "r" + System.nanoTime();
        // The guest is first bound to another id (cid plus "a") on channel type 1 by a direct
        // request, so the bind to cid below is refused.
        HttpUtil.httpPostJson(Map.class, SdkConfigManager.getInstanse().getLoginUrl() + "/login/bindAccount.do",
                "username=" + guest + "&cid=" + cid + "a&channelType=1", 5000);
        GooglePlayButton button = new GooglePlayButton(game, Robolectric.buildAttributeSet().build());
        button.performClick();
        Game.signIn(game, Game.account(cid));
        Game.click(Game.prompt(game, "lt_bind_remind_msg"), "btn_negative");
        // Expected toast: the text for code 10009 with its XXX placeholder replaced by
        // lt_bind_text; the check below also requires "(" right after it.
        String shown = ResUtil.getErrorcodeString(game, "10009").replace("XXX", ResUtil.getString(game, "lt_bind_text"));
        assertTrue(Game.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(shown + "(")));
        assertEquals(Color.LTGRAY, Game.colour(button));
        assertNull(Game.server().boundAccount("1", cid));
    }

    @Test
    public void activationCodeIsRefusedAndTheDialogShowsWhy() {
        game = Game.launch();
        PritatixSDK.getInstance().activate(null);
        // Runs pending main-thread work so the dialog fragment is attached before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = game.getFragmentManager().findFragmentByTag("activateDialog").getView();
        View submit = dialog.findViewById(Game.id("activate_submit_text"));
        submit.performClick();
        // An empty code is refused on the device and asks for input.
        assertEquals(ResUtil.getString(game, "lt_input_activate_msg"), ShadowToast.getTextOfLatestToast());

        String code = "C" + System.nanoTime();
        ((EditText) dialog.findViewById(Game.id("activate_edt"))).setText(code);
        submit.performClick();
        assertTrue(Game.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(code)));
        // A refused code leaves the dialog open for another try.
        assertTrue(game.getFragmentManager().findFragmentByTag("activateDialog").isAdded());
    }
}
