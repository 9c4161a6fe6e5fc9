/*
 * Robolectric tests that launch the game, log in as a guest where needed, and then check what the
 * SDK hands to its plug libraries: Kochava tracker events, the Aihelp FAQ intent, the Google+
 * share intent and its result callback, Play Games scores and achievements, and the chatbot task's
 * MQTT connect. Each test reads the outcome from Robolectric shadows or from the libraries'
 * recording getters such as Tracker.getSentEvents. guestLogsIn is the shared first step, and the
 * sid it returns is what later assertions build expected order numbers and query values from.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.PlusShare;
import com.kochava.base.Tracker;
import com.miraro.chatbot.bot.AIBotRunTask;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.DesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlugsTest {

    /** The guest registers, then logs in again; returns their user id. */
    private static String guestLogsIn(GameActivity game) {
        Game.guestLogin(game);
        PritatixSDK.getInstance().login(null);
        // Game.await must report that the game received exactly two "login" results, one for
        // guestLogin and one for the second login(null), before the sid is read.
        assertTrue(Game.await(() -> Game.toGame("login").size() == 2));
        return PritatixUserManagerLite.getInstance().getLoginUser().getSid();
    }

    @Test
    public void eventsReachTheMonitorPlugsAndKochavaHearsRegisterLoginAndPay() {
        String userId = guestLogsIn(Game.launch());
        IChannelService sdk = PritatixSDK.getInstance();
        // An empty plug name and "Kochava" reach the tracker while "Adjust" does not: only five
        // events are counted below, and the two custom ones are levelUp=5 and tutorial=done.
        sdk.eventReport("", "levelUp", "5");
        sdk.eventReport("Kochava", "tutorial", "done");
        sdk.eventReport("Adjust", "tutorial", "skipped");
        // The pay result is fed straight into the SDK's private callback service, with no store
        // involved; its pritatixNo "P" plus the sid becomes the purchase event's orderId.
        PayBackBean pay = new PayBackBean();
        pay.setPritatixNo("P" + userId);
        pay.setMoney("650");
        ((CallBackService) ReflectionHelpers.getField(sdk, "mCallBackService")).payCallBack(pay.objToStr(), null);

        List<Tracker.Event> sent = Tracker.getSentEvents();
        // Expected order: Register from the guest sign-up, Login from the second login, the two
        // events that reach Kochava, then the purchase.
        assertEquals(5, sent.size());
        // Only the start of the Register data is compared, up to the quoted userId, so any fields
        // after it don't affect the test.
        assertTrue(sent.get(0).getData().toString().startsWith("{name=Register, custom={Register={\"userId\":\"" + userId + "\""));
        assertEquals("{Login=userId:" + userId + "}", sent.get(1).getData().get("custom").toString());
        assertEquals("{levelUp=5}", sent.get(2).getData().get("custom").toString());
        assertEquals("{tutorial=done}", sent.get(3).getData().get("custom").toString());
        Map<String, Object> purchase = sent.get(4).getData();
        // The purchase event has type 6, the order number as orderId and price 6.5, which is the
        // money string "650" worked out as 650 / 100.
        assertEquals(Arrays.asList(6, "P" + userId, 6.5),
                Arrays.asList(purchase.get("type"), purchase.get("orderId"), purchase.get("price")));
    }

    @Test
    public void helpShowsTheAihelpFaqsWithTheUserOfTheLastLogin() {
        GameActivity game = Game.launch();
        // Before any login the FAQ intent already goes to the Aihelp domain from the config, but
        // carries no userName.
        PritatixSDK.getInstance().helperUnLogin(null);
        Uri faq = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("ltgames.aihelp.example", faq.getHost());
        assertNull(faq.getQueryParameter("userName"));

        // The same activity is reused, so the next started activity after this login is the one
        // helper opens.
        String userId = guestLogsIn(game);
        PritatixSDK.getInstance().helper("10", "Knight", "S1", null);
        faq = shadowOf(game).getNextStartedActivity().getData();
        // With a user logged in, userName is "ltgames-" plus the sid, and userId is the sid
        // encrypted by DesUtil with the key string shown.
        assertEquals("ltgames-" + userId, faq.getQueryParameter("userName"));
        assertEquals(DesUtil.encrypt(userId, "pritatix"), faq.getQueryParameter("userId"));
    }

    @Test
    public void googleplayShareStartsThePlusShareAndReportsItsResult() {
        GameActivity game = Game.launch();
        List<String> results = new ArrayList<>();
        String json = "{\"type\":\"link\",\"linkUrl\":\"https://ltgames.example/news\",\"description\":\"New level\"}";
        // results::add collects each JSON string the SDK reports back for a share, in call order.
        PritatixSDK.getInstance().share("googleplay", json, results::add);
        // The share is started for a result, so it is taken from the started-for-result queue and
        // later answered with receiveResult.
        Intent share = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("New level", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("https://ltgames.example/news"), share.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL));
        // RESULT_OK yields {"status":"1"}; the cancelled second share yields status "2" with
        // "Share Fail", and both are checked in that order.
        shadowOf(game).receiveResult(share, Activity.RESULT_OK, null);

        PritatixSDK.getInstance().share("googleplay", json, results::add);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("{\"status\":\"1\"}", "{\"status\":\"2\",\"message\":\"Share Fail\"}"), results);
    }

    @Test
    public void scoresAndAchievementsWaitForTheGamesConnection() {
        GameActivity game = Game.launch();
        IChannelService sdk = PritatixSDK.getInstance();
        // The nanoTime suffix gives each run its own leaderboard and achievement id, so the
        // recorded score list starts empty.
        String id = "ltgames" + System.nanoTime();
        sdk.submitScore("googleplay", id, 120);
        // Nothing is submitted at once; only after the main looper is idled does the list hold
        // 120, so submission waits on work posted to the main thread.
        assertTrue(Games.Leaderboards.getSubmittedScores(id).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(120L), Games.Leaderboards.getSubmittedScores(id));

        // A 3-step call followed by a 0-step call leaves the step count at 3 and the achievement
        // unlocked.
        sdk.unlockAchievement("googleplay", id, 3);
        sdk.unlockAchievement("googleplay", id, 0);
        assertEquals(3, Games.Achievements.getSteps(id));
        assertTrue(Games.Achievements.isUnlocked(id));
        // Both show calls start activities whose actions are the Play Games all-leaderboards and
        // achievements screens.
        sdk.showLeaderboards("googleplay");
        assertEquals(Leaderboards.ACTION_SHOW_ALL, shadowOf(game).getNextStartedActivity().getAction());
        sdk.showAchievements("googleplay");
        assertEquals(Achievements.ACTION_SHOW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void chatbotTaskLogsAndAsksTheChatToConnect() {
        Game.launch();
        // Clearing the NetMQTT singleton means the instance checked afterwards is one created
        // during the task, not one left by an earlier test.
        ReflectionHelpers.setStaticField(NetMQTT.class, "sInstance", null);
        new AIBotRunTask(3).run();
        assertTrue(NetMQTT.getInstance().isConnectAsked());
        // The task must log, under the tag "ELva", a line naming type 3 and the Aihelp domain as
        // its IP.
        assertTrue(ShadowLog.getLogsForTag("ELva").stream().anyMatch(
                l -> l.msg.contains("type=3") && l.msg.contains("IP = ltgames.aihelp.example")));
    }
}
