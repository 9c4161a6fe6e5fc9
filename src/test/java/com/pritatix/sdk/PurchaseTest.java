/*
 * Robolectric tests of the SDK's Google Play pay flow against PlayStoreBillingService and the test
 * game server. A pay call gets an order the server knows, then a buy intent whose developer
 * payload is that order number, and the purchase page opens. The test answers the page through the
 * game's activity result for request code 1001, after which the game gets a pay JSON, the server
 * marks the order paid, Kochava gets a purchase event and the bought item is consumed. Every test
 * must call startAndLogin first, since it sets store and game; failures are checked as status "2"
 * with a resultMsg.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStoreBillingService;
import com.kochava.base.Tracker;
import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.channel.ChannelSdkBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The one product on sale: startAndLogin adds it to the store and payJson sends it as
     * productId.
     */
    private static final String SKU = "gems_650";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null when startAndLogin ran with billing false, since JUnit makes a new test instance for
     * each test.
     */
    private PlayStoreBillingService store;
    private GameActivity game;

    @Test
    public void paidPurchaseReachesGameServerAndKochava() throws Exception {
        String userId = startAndLogin(true);
        PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
        Intent page = purchasePage();
        // The page's developer payload is the SDK order number, later reported to the game as
        // pritatixNo and sent to Kochava as orderId.
        String no = page.getStringExtra(PlayStoreBillingService.EXTRA_DEVELOPER_PAYLOAD);
        assertEquals(SKU, page.getStringExtra(PlayStoreBillingService.EXTRA_SKU));
        // The server already knows the order but has not marked it paid.
        assertEquals(Boolean.FALSE, Game.server().orderPaid(no));
        // answerPurchasePage makes the SKU owned and returns signed purchase data, which reaches
        // the game as the result for request code 1001.
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, store.answerPurchasePage(page));
        JSONObject paid = payResult(1);
        assertEquals("1", paid.getString("status"));
        assertEquals(no, paid.getString("pritatixNo"));
        assertEquals("650", paid.getString("money"));
        assertEquals(Boolean.TRUE, Game.server().orderPaid(no));
        Map<String, Object> event = Tracker.getSentEvents().get(Tracker.getSentEvents().size() - 1).getData();
        assertEquals(no, event.get("orderId"));
        // Price 6.5 comes from money "650": 650 / 100 = 6.5.
        assertEquals(6.5, (Double) event.get("price"), 0.001);
        // After delivery the SDK consumes the item, so the store ends up with no owned purchase.
        assertTrue(Game.await(this::nothingOwned));
    }

    @Test
    public void cancelledPurchasePageFailsThePay() throws Exception {
        String userId = startAndLogin(true);
        PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
        Intent page = purchasePage();
        // The page is closed with RESULT_CANCELED instead of being answered, so nothing becomes
        // owned.
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertFailed(payResult(1), "Payment failed");
        // The order stays unpaid on the server.
        assertEquals(Boolean.FALSE, Game.server().orderPaid(page.getStringExtra(PlayStoreBillingService.EXTRA_DEVELOPER_PAYLOAD)));
    }

    @Test
    public void payWithoutBillingServiceFails() throws Exception {
        // No billing service is set up, so the SDK shows the unavailable toast and fails the pay
        // without opening a page.
        String userId = startAndLogin(false);
        PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
        assertEquals("Payment is not available", ShadowToast.getTextOfLatestToast());
        assertFailed(payResult(1), "Payment failed");
    }

    @Test
    public void payWithoutProductIdFailsWithoutOrder() throws Exception {
        String userId = startAndLogin(true);
        // With the productId key removed, the pay fails before any order is asked for.
        PritatixSDK.getInstance().pay(payJson(userId, "650").replace("\"productId\":\"" + SKU + "\",", ""), null);
        assertFailed(payResult(1), "Payment failed");
        // an order is only ever asked for through generateOrder, which stamps the pay time
        assertEquals(0L, (long) ReflectionHelpers.getStaticField(ChannelSdkBase.class, "mLastPayTime"));
    }

    @Test
    public void orderRefusedByServerFailsThePay() throws Exception {
        String userId = startAndLogin(true);
        // The server refuses money "0"; its reason is passed on in resultMsg, and no purchase page
        // is started.
        PritatixSDK.getInstance().pay(payJson(userId, "0"), null);
        assertFailed(payResult(1), "order failed: invalid amount(amount 0 is not a positive whole number):0");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownedItemIsConsumedAndThePayFails() throws Exception {
        String userId = startAndLogin(true);
        // With SKU already owned, getBuyIntent answers 7; the SDK then shows the delivering toast,
        // fails this pay and consumes the owned item.
        store.addOwnedPurchase(app.getPackageName(), SKU, "earlier");
        PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
        assertFailed(payResult(1), "Payment failed");
        assertEquals("Delivering your item…", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.await(this::nothingOwned));
    }

    @Test
    public void unfinishedOrderIsPushedAgainBeforeTheNextOrder() throws Exception {
        // Config template whose %s is filled with the urlApis list; both uses below keep the same
        // login, pay and plug settings.
        String config = "{\"payUrl\":\"http://127.0.0.1:18080\",\"loginUrl\":\"http://127.0.0.1:18080\",\"urlApis\":%s,"
                + "\"plugs\":[{\"name\":\"kochava\",\"value\":\"{\\\"guid\\\":\\\"koltgames-android\\\"}\"},"
                + "{\"name\":\"aihelp\",\"value\":\"{\\\"appKey\\\":\\\"LTGAMES_APP_KEY\\\",\\\"domain\\\":"
                + "\\\"ltgames.aihelp.example\\\",\\\"appId\\\":\\\"ltgames_platform\\\"}\"}]}";
        // Pointing payNotify at /pay/closed.do leaves the notify after the purchase unconfirmed,
        // so the SDK asks to retry and the order stays unpaid.
        Game.server().putConfig("ltgames", String.format(config, "[{\"name\":\"payNotify\",\"value\":\"/pay/closed.do\"}]"));
        try {
            String userId = startAndLogin(true);
            PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
            Intent page = purchasePage();
            String no = page.getStringExtra(PlayStoreBillingService.EXTRA_DEVELOPER_PAYLOAD);
            shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, store.answerPurchasePage(page));
            assertTrue(Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "The last payment was not confirmed. Try again?"
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
            assertEquals(Boolean.FALSE, Game.server().orderPaid(no));

            // the game starts again later, with the notify address mended
            Game.server().putConfig("ltgames", String.format(config, "[]"));
            // A fresh start with an empty urlApis list; the next pay first pushes the unfinished
            // order, which the server then marks paid without any new purchase page being
            // answered.
            startAndLogin(true);
            PritatixSDK.getInstance().pay(payJson(userId, "650"), null);
            assertEquals("1", payResult(1).getString("status"));
            assertEquals(Boolean.TRUE, Game.server().orderPaid(no));
        } finally {
            // Clearing the config even when an assertion fails keeps the broken notify address out
            // of other tests.
            Game.server().putConfig("ltgames", null);
        }
    }

    @Test
    public void facebookPayIsMadeByGoogleplay() throws Exception {
        String userId = startAndLogin(true);
        // The "facebook" instance still pays through the Play Store page and request 1001, and the
        // server marks the same order paid.
        PritatixSDK.getInstance("facebook").pay(payJson(userId, "650"), null);
        Intent page = purchasePage();
        String no = page.getStringExtra(PlayStoreBillingService.EXTRA_DEVELOPER_PAYLOAD);
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, store.answerPurchasePage(page));
        assertEquals(no, payResult(1).getString("pritatixNo"));
        assertEquals(Boolean.TRUE, Game.server().orderPaid(no));
    }

    @Test
    public void productNotOnSaleFailsThePay() throws Exception {
        String userId = startAndLogin(true);
        // The SKU is swapped for one never added to the store, so getBuyIntent answers 4; the SDK
        // shows "Payment error-4" and opens no page.
        PritatixSDK.getInstance().pay(payJson(userId, "650").replace(SKU, "gems_unsold"), null);
        assertFailed(payResult(1), "Payment failed");
        assertEquals("Payment error-4", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the game (with the Play Store's billing service, selling SKU, when asked) and logs in as a guest. */
    private String startAndLogin(boolean billing) throws Exception {
        // The store is set up before the launch, so it already sells SKU when the game starts.
        if (billing) {
            store = Game.billing();
            store.addProduct(SKU, "$6.50", "Gems", "A bag of 650 gems");
        }
        game = Game.launch();
        // Game.guestLogin returns the login JSON; its userId goes into every payJson.
        return new JSONObject(Game.guestLogin(game)).getString("userId");
    }

    private static String payJson(String userId, String money) {
        // The nanoTime suffix makes each game orderId distinct between pays and tests.
        return "{\"productId\":\"" + SKU + "\",\"money\":\"" + money + "\",\"orderId\":\"g" + System.nanoTime()
                + "\",\"userId\":\"" + userId + "\",\"roleId\":\"7\",\"roleName\":\"Hero\",\"zoneId\":\"1\"}";
    }

    /** The purchase page the billing service's buy intent opened. */
    private Intent purchasePage() {
        // The SDK launches the buy intent as an IntentSender request on the game; the page it
        // opens is then taken from the application's started activities, not the game's.
        assertTrue(Game.await(() -> shadowOf(game).getLastIntentSenderRequest() != null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayStoreBillingService.ACTION_PURCHASE_PAGE, page.getAction());
        return page;
    }

    /** The count-th pay JSON the game received. */
    private static JSONObject payResult(int count) throws Exception {
        // Game.awaitToGame must give the count-th "pay" message, which is parsed as JSON.
        return new JSONObject(Game.awaitToGame("pay", count));
    }

    private static void assertFailed(JSONObject result, String resultMsg) throws Exception {
        assertEquals("2", result.getString("status"));
        assertEquals(resultMsg, result.getString("resultMsg"));
    }

    private boolean nothingOwned() {
        try {
            // The store's binder is used directly; asInterface gives back the local service, and
            // API version 3 "inapp" purchases are listed for this package.
            IInAppBillingService billing = IInAppBillingService.Stub.asInterface(store.onBind(null));
            return billing.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
        } catch (RemoteException e) {
            // A RemoteException becomes an AssertionError, so the method works as a plain boolean
            // check inside Game.await.
            throw new AssertionError(e);
        }
    }
}
