/*
 * Tests the Google Play channel and the SDK's activity plumbing under Robolectric. The login tests
 * start the game with the channel's own Google sign-in, answer each sign-in page through
 * Game.signIn, and read the next JSON the recording callback got. The billing tests bind the Play
 * Store billing service before launch and then query product details. The last test swaps in a
 * recording channel and a recording plug, then drives the activity's lifecycle to check which
 * events reach each. Each test begins from reset SDK statics.
 */
package com.pritatix.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBillingService;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.ChannelService;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser;
import com.pritatix.sdk.plug.PlugManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GoogleplayChannelTest {

    @Test
    public void googleSignInLogsTheUserIn() throws Exception {
        GameActivity game = channelLoginGame();
        Game.Calls calls = new Game.Calls();
        IChannelService sdk = PritatixSDK.getInstance();
        sdk.login(calls);
        // A null answer is sent as RESULT_CANCELED, which the channel reports as status "-1".
        JSONObject failed = signIn(game, calls, null);
        assertEquals("-1", failed.getString("status"));
        assertEquals("Authorization failed", failed.getString("memo"));

        // Both ids are new on each run, and second differs from first only by the trailing "b".
        String first = "gp" + System.nanoTime(), second = first + "b";
        sdk.login(calls);
        JSONObject login = signIn(game, calls, Game.account(first));
        assertEquals("1", login.getString("status"));
        // The server maps the Google id, under channel "1", to "guest" followed by the returned
        // user id; for example, user id 5 gives "guest5".
        assertEquals("guest" + login.getString("userId"), Game.server().boundAccount("1", first));
        sdk.switchAccount(calls);
        assertEquals("guest" + signIn(game, calls, Game.account(second)).getString("userId"),
                Game.server().boundAccount("1", second));

        // loginNotify passes a login JSON to the callback without opening a sign-in page, and its
        // fields come back as given.
        sdk.loginNotify("{\"userId\":\"77\",\"token\":\"t77\",\"status\":\"1\"}");
        assertTrue(Game.await(() -> calls.logins.size() == 4));
        assertEquals("77", new JSONObject(calls.logins.get(3)).getString("userId"));
    }

    @Test
    public void loginErrorsReachTheGame() throws Exception {
        GameActivity game = channelLoginGame();
        Game.Calls calls = new Game.Calls();
        PritatixSDK.getInstance().login(calls);
        // An account whose idToken is empty is refused by login verification with status "2".
        JSONObject refused = signIn(game, calls, Game.account("gp" + System.nanoTime()).putExtra("idToken", ""));
        assertEquals("2", refused.getString("status"));
        assertEquals("login verification failed: required information is missing(token is needed)",
                refused.getString("memo"));

        // A notification that is not JSON reaches the callback as status "-3" and becomes the
        // second login.
        PritatixSDK.getInstance().loginNotify("not json");
        assertTrue(Game.await(() -> calls.logins.size() == 2));
        JSONObject unreadable = new JSONObject(calls.logins.get(1));
        assertEquals("-3", unreadable.getString("status"));
        assertEquals("Data format error", unreadable.getString("memo"));
    }

    @Test
    public void logoutSignsOutAndQuitAnswers() throws Exception {
        GameActivity game = channelLoginGame();
        Game.Calls calls = new Game.Calls();
        PritatixSDK.getInstance().login(calls);
        signIn(game, calls, Game.account("gp" + System.nanoTime()));
        // The channel is looked up by the name "Googleplay" so its logged-in user can be watched.
        ChannelSdkBase channel = ((ChannelService) PritatixSDK.getInstance()).getChannel("Googleplay");
        assertNotNull(channel.getLoginUser());
        PritatixSDK.getInstance().logout(calls);
        // The wait idles the looper until the channel has dropped its user.
        assertTrue(Game.await(() -> channel.getLoginUser() == null));

        // Quit answers through quitCallBack, not loginCallBack.
        PritatixSDK.getInstance().quit(calls);
        assertTrue(Game.await(() -> !calls.quits.isEmpty()));
        JSONObject quit = new JSONObject(calls.quits.get(0));
        assertEquals("1", quit.getString("status"));
        assertEquals("Quit successful", quit.getString("memo"));
    }

    @Test
    public void productDetailsComeFromBilling() throws Exception {
        // The billing service must be bound before Game.launch, because the SDK connects to it as
        // it starts.
        PlayStoreBillingService store = Game.billing();
        store.addProduct("gems", "$0.99", "Gems", "A bag of gems");
        Game.launch();
        // Two ids are asked for, but only "gems" was added to the store, so one entry comes back.
        JSONArray details = new JSONObject(productDetails("{\"productInfo\":[\"gems\",\"unsold\"]}"))
                .getJSONArray("productInfo");
        assertEquals(1, details.length());
        assertEquals("gems", details.getJSONObject(0).getString("productId"));
        assertEquals("$0.99", details.getJSONObject(0).getString("price"));
    }

    @Test
    public void productDetailsFailWithoutBilling() {
        Game.launch();
        // With no billing service bound, the answer is the plain string "fail", not JSON.
        assertEquals("fail", productDetails("{\"productInfo\":[\"gems\"]}"));
    }

    @Test
    public void activityEventsReachTheCurrentChannelAndResultsThePlugs() {
        Game.reset();
        ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(Game.await(() -> PlugManager.getInstance().getMonitorPlugs() != null));
        GameActivity game = host.get();
        List<String> channel = new ArrayList<>(), plug = new ArrayList<>();
        ReflectionHelpers.setField(PritatixSDK.getInstance(), "mChannelSdkBase", new RecordingChannel(game, channel));
        PlugManager.getInstance().registerActivityActionListener(new RecordingPlug(plug));

        // restart runs onRestart and then onStart, which the channel records as "start". newIntent
        // passes the intent's action, "next".
        host.pause().stop().restart().resume().newIntent(new Intent("next"));
        Intent page = new Intent("page");
        // Request code 7 tags this result, so "result 7" shows that it reached each listener.
        game.startActivityForResult(page, 7);
        shadowOf(game).receiveResult(page, Activity.RESULT_OK, null);
        host.pause().stop().destroy();
        assertEquals(asList("pause", "stop", "start", "resume", "newIntent next", "result 7", "pause", "stop",
                "destroy"), channel);
        // The plug records only results, so a single "result 7" shows it got the result exactly
        // once.
        assertEquals(asList("result 7"), plug);
    }

    /** The game started with Google sign-in as the channel's own login (not the fast login). */
    private static GameActivity channelLoginGame() {
        // Game.reset sets GoogleplaySdkUser's isFast field back to true, so setLoginType(false)
        // must come after it and before the game starts.
        Game.reset();
        GoogleplaySdkUser.setLoginType(false);
        return Game.startGame(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
    }

    /** Answers the sign-in page the SDK opened (null: the user backs out) and returns the next login JSON. */
    private static JSONObject signIn(GameActivity game, Game.Calls calls, Intent answer) throws Exception {
        // Counting before answering makes the returned JSON the first one this sign-in produced.
        int before = calls.logins.size();
        Game.signIn(game, answer);
        assertTrue(Game.await(() -> calls.logins.size() > before));
        return new JSONObject(calls.logins.get(before));
    }

    private static String productDetails(String query) {
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback stores the answer, and the wait ends as soon as one is set.
        PritatixSDK.getInstance().getChannelExtInfo("googleplay", query, answer::set);
        assertTrue(Game.await(() -> answer.get() != null));
        return answer.get();
    }

    /**
     * A channel whose SDK operations do nothing and whose lifecycle and result hooks append a
     * label to the shared list, so the order of calls can be compared.
     */
    private static class RecordingChannel extends ChannelSdkBase {
        private final List<String> events;

        RecordingChannel(Activity activity, List<String> events) {
            super(activity, "Recording");
            this.events = events;
        }

        @Override
        public void init() {
        }

        @Override
        public void doSdkLogin(IPritaTixCallback callback) {
        }

        @Override
        public void doSdkQuit(IPritaTixCallback callback) {
        }

        @Override
        public void doSdkLogout(IPritaTixCallback callback) {
        }

        @Override
        public void doSdkPay(String params, IPritaTixCallback callback) {
        }

        @Override
        public void doChannelPay(Bundle bundle) {
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            events.add("destroy");
        }

        @Override
        public void onNewIntent(Intent intent) {
            events.add("newIntent " + intent.getAction());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }
    }

    /**
     * Records only activity results; its onNewIntent returns false and its lifecycle hooks do
     * nothing.
     */
    private static class RecordingPlug implements PlugManager.IActivityActionListener {
        private final List<String> events;

        RecordingPlug(List<String> events) {
            this.events = events;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("result " + requestCode);
        }

        @Override
        public boolean onNewIntent(Intent intent) {
            return false;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }
    }
}
