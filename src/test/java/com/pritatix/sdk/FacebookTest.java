/*
 * Runs the SDK's Facebook channel under Robolectric. Each test starts the game through Game, then
 * either calls the SDK or clicks a FacebookButton. It then answers the Facebook page the SDK
 * started for a result, as a user would, and checks what the callbacks, toasts, buttons and
 * platform server were left with. The answer helper takes the next page started for a result,
 * checks its action and request code, and feeds the result back to the game. So each SDK call that
 * opens a page must be answered before the next call. Game.launch or Game.reset clears the SDK's
 * statics at the start of each test.
 */
package com.pritatix.sdk;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.channel.facebook.FacebookSdkUser;
import com.pritatix.sdk.channel.view.ChannelButton;
import com.pritatix.sdk.view.FacebookButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void facebookButtonBindsTheGuestThenSwitchesAndDisconnects() throws Exception {
        GameActivity game = Game.launch();
        JSONObject registered = new JSONObject(Game.guestLogin(game));
        assertEquals("1", registered.getString("isGuest"));
        String guest = registered.getString("userName");
        FacebookButton bind = new FacebookButton(game, Robolectric.buildAttributeSet().build());
        assertEquals(Color.LTGRAY, Game.colour(bind));
        bind.performClick();
        // nanoTime keeps the Facebook id new, so the platform server, which Game creates once and
        // keeps, holds no earlier binding for it.
        String cid = "fb" + System.nanoTime();
        answer(game, LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, RESULT_OK, login(cid));
        // The SDK shows a bind reminder. The test dismisses it with its negative button and still
        // expects the bind checked below.
        Game.click(Game.prompt(game, "lt_bind_remind_msg"), "btn_negative");
        assertTrue(Game.await(() -> Game.colour(bind) == Color.BLUE));
        assertEquals(ChannelButton.BIND_CONNECT_STATUS, (int) ReflectionHelpers.getField(bind, "mStatus"));
        // The server must now map this id, under channel "2", to the guest's user name.
        assertEquals(guest, Game.server().boundAccount("2", cid));

        FacebookButton other = new FacebookButton(game, Robolectric.buildAttributeSet().build());
        other.performClick();
        // No login page is answered for this click. The wait ends once the button is blue and the
        // game has been told a second login, the first being the guest login.
        assertTrue(Game.await(() -> Game.colour(other) == Color.BLUE && Game.toGame("login").size() == 2));
        assertEquals(ChannelButton.SWITCH_CONNECT_STATUS, (int) ReflectionHelpers.getField(other, "mStatus"));
        assertEquals(guest, new JSONObject(Game.toGame("login").get(1)).getString("userName"));
        // A click on a connected button disconnects it, and the colour is back to LTGRAY without
        // any wait.
        other.performClick();
        assertEquals(Color.LTGRAY, Game.colour(other));
    }

    @Test
    public void facebookOwnLoginAnswersReachTheGame() throws Exception {
        Game.reset();
        // Game.reset sets isFast back to true, so this must come after it and before the game
        // starts.
        FacebookSdkUser.setLoginType(false);
        GameActivity game = Game.startGame(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        Game.Calls player = new Game.Calls();
        IChannelService facebook = PritatixSDK.getInstance("facebook");
        facebook.login(player);
        answer(game, LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, RESULT_CANCELED, null);
        facebook.login(player);
        answer(game, LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, RESULT_OK, new Intent().putExtra("error", "denied"));
        String cid = "fb" + System.nanoTime();
        facebook.login(player);
        answer(game, LoginManager.ACTION_LOGIN, LoginManager.REQUEST_CODE, RESULT_OK, login(cid));
        assertTrue(Game.await(() -> player.logins.size() == 3));
        assertEquals("{\"status\":\"-2\",\"memo\":\"Login cancelled\"}", player.logins.get(0));
        assertEquals("{\"status\":\"-1\",\"memo\":\"Authorization failed\"}", player.logins.get(1));
        JSONObject login = new JSONObject(player.logins.get(2));
        assertEquals("1", login.getString("status"));
        assertFalse(login.getString("token").isEmpty());
        // A Facebook id never bound before is given a new account whose name starts with "guest".
        assertTrue(Game.server().boundAccount("2", cid).startsWith("guest"));
    }

    @Test
    public void everyShareKindRequestAndInviteSucceed() {
        GameActivity game = Game.launch();
        IChannelService sdk = PritatixSDK.getInstance();
        List<String> got = new ArrayList<>();
        sdk.share("facebook", "{\"type\":\"link\",\"linkUrl\":\"https://example.com/a\"}", got::add);
        assertEquals(Uri.parse("https://example.com/a"), ok(game, ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE).getParcelableExtra("contentUrl"));
        sdk.share("facebook", "{\"type\":\"photo\",\"photoUri\":\"https://example.com/p.png\"}", got::add);
        // A photo share carries a list of Bundles under "photos", and the first one holds the
        // image URL as "imageUrl".
        Bundle photo = ok(game, ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE).<Bundle>getParcelableArrayListExtra("photos").get(0);
        assertEquals(Uri.parse("https://example.com/p.png"), photo.getParcelable("imageUrl"));
        sdk.share("facebook", "{\"type\":\"video\",\"videoUri\":\"file:///sdcard/v.mp4\"}", got::add);
        assertEquals(Uri.parse("file:///sdcard/v.mp4"), ok(game, ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE).getParcelableExtra("videoLocalUrl"));
        sdk.request("facebook", "Join me", got::add);
        assertEquals("Join me", ok(game, GameRequestDialog.ACTION_GAME_REQUEST, GameRequestDialog.REQUEST_CODE).getStringExtra("message"));
        sdk.invite("facebook", "{\"appLinkUrl\":\"https://example.com/app\",\"previewImageUrl\":\"https://example.com/i.png\"}", got::add);
        assertEquals("https://example.com/app", ok(game, AppInviteDialog.ACTION_APP_INVITE, AppInviteDialog.REQUEST_CODE).getStringExtra("applinkUrl"));
        String success = "{\"status\":\"1\"}";
        assertTrue(Game.await(() -> got.size() == 5));
        assertEquals(Arrays.asList(success, success, success, success, success), got);
    }

    @Test
    public void cancelledShareRequestAndInviteAreStatusTwo() {
        assertEquals(Arrays.asList("{\"status\":\"2\",\"message\":\"Cancel Share\"}",
                "{\"status\":\"2\",\"message\":\"Cancel Request\"}", "{\"status\":\"2\",\"message\":\"Cancel Invite\"}"),
                shareRequestInvite(RESULT_CANCELED, null));
    }

    @Test
    public void failedShareRequestAndInviteAreStatusTwo() {
        assertEquals(Arrays.asList("{\"status\":\"2\",\"message\":\"Share Fail: offline\"}",
                "{\"status\":\"2\",\"message\":\"Request Fail: offline\"}", "{\"status\":\"2\",\"message\":\"Invite Fail: offline\"}"),
                shareRequestInvite(RESULT_OK, new Intent().putExtra("error", "offline")));
    }

    @Test
    public void unreadableShareJsonAndUnknownShareTypeAreShown() {
        Game.launch();
        List<String> got = new ArrayList<>();
        PritatixSDK.getInstance().share("facebook", "not json", got::add);
        assertEquals("Data format error", ShadowToast.getTextOfLatestToast());
        PritatixSDK.getInstance().share("facebook", "{\"type\":\"story\"}", got::add);
        assertEquals("FacebookUnknown share type", ShadowToast.getTextOfLatestToast());
        assertTrue(got.isEmpty());
    }

    /**
     * Runs share, request and invite in that order, each answered with the same result code and
     * data. Returns the three callback JSONs in the order they came.
     */
    private static List<String> shareRequestInvite(int resultCode, Intent data) {
        GameActivity game = Game.launch();
        IChannelService sdk = PritatixSDK.getInstance();
        List<String> got = new ArrayList<>();
        sdk.share("facebook", "{\"type\":\"link\",\"linkUrl\":\"https://example.com/a\"}", got::add);
        answer(game, ShareDialog.ACTION_SHARE, ShareDialog.REQUEST_CODE, resultCode, data);
        sdk.request("facebook", "Join me", got::add);
        answer(game, GameRequestDialog.ACTION_GAME_REQUEST, GameRequestDialog.REQUEST_CODE, resultCode, data);
        sdk.invite("facebook", "{\"appLinkUrl\":\"https://example.com/app\"}", got::add);
        answer(game, AppInviteDialog.ACTION_APP_INVITE, AppInviteDialog.REQUEST_CODE, resultCode, data);
        assertTrue(Game.await(() -> got.size() == 3));
        return got;
    }

    private static Intent login(String id) {
        // The same id serves as both the token and the user id in the login page's result.
        return new Intent().putExtra("token", id).putExtra("userId", id);
    }

    /** The Facebook page the SDK started, answered as the user would. */
    private static Intent answer(GameActivity game, String action, int requestCode, int resultCode, Intent data) {
        // Robolectric hands back the oldest page started for a result and not yet taken, so pages
        // must be answered in the order the SDK opened them.
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, page.intent.getAction());
        assertEquals(requestCode, page.requestCode);
        // Delivers the result to the game's onActivityResult under the page's own request code, as
        // Android does when the page returns.
        shadowOf(game).receiveResult(page.intent, resultCode, data);
        return page.intent;
    }

    private static Intent ok(GameActivity game, String action, int requestCode) {
        // An empty Intent, not null, with no "error" extra makes this the success path.
        return answer(game, action, requestCode, RESULT_OK, new Intent());
    }
}
