/*
 * Robolectric tests of the SDK's email register and find-password pages. Each page comes from the
 * intent GameActivity started for result, which open builds into an SdkFragmentActivity kept in
 * page. The helpers then find views by resource name in the last visible fragment, type into them,
 * click with the main looper idled, and compare toasts with the page's string resources. The test
 * game server's mail list shows which activate and findPwd mails were sent.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.activity.SdkFragmentActivity;
import com.pritatix.sdk.channel.facebook.FacebookSdkUser;
import com.pritatix.sdk.channel.googleplay.GoogleplaySdkUser;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SdkFragmentActivity page;

    @Test
    public void emailRegisterChecksInputPostsAndResendsAfterTheCountdown() {
        GameActivity game = Game.launch();
        String mail = "p" + System.nanoTime() + "@mail.example";
        PritatixSDK.getInstance().register(null);
        open(shadowOf(game).getNextStartedActivityForResult().intent);
        // Clicking confirm without ticking the agree box only gives the agree toast.
        click("confirm_account_btn");
        assertToast("lt_read_and_agree_register_msg");
        ((CheckBox) view("agree_checkbox")).setChecked(true);
        // A username that is not an e-mail address is refused; the valid one below moves on to the
        // password step.
        type("username", "p.mail.example");
        click("confirm_account_btn");
        assertToast("lt_username_no_email_msg");
        type("username", mail);
        click("confirm_account_btn");

        // "abc" fails the password format check; "secret_12" passes, and the confirm field must
        // then match it.
        type("register_password", "abc");
        click("register_submit_btn");
        assertToast("lt_password_format_error_msg");
        type("register_password", "secret_12");
        type("confirm_password", "secret_21");
        click("register_submit_btn");
        assertToast("lt_password_not_same_msg");
        type("confirm_password", "secret_12");
        click("register_submit_btn");
        // A good register shows the success page and sends exactly one activate mail.
        assertTrue(Game.await(() -> view("success_page").getVisibility() == View.VISIBLE));
        assertEquals(1, mails("activate:" + mail));

        // The resend view shows lt_resend_text1 at 58 seconds and lt_resend_text by 61, so the
        // countdown ends between the two; after a resend it shows lt_resend_text1 again and
        // restarts at "60s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(ResUtil.getString(page, "lt_resend_text1"), text("resend_text"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ResUtil.getString(page, "lt_resend_text"), text("resend_text"));
        click("resend_text");
        assertTrue(Game.await(() -> mails("activate:" + mail) == 2));
        assertEquals(ResUtil.getString(page, "lt_resend_text1"), text("resend_text"));
        assertEquals("60s", text("countdown_widget"));
    }

    @Test
    public void findPasswordSendsTheMail() {
        GameActivity game = Game.launch();
        String mail = "f" + System.nanoTime() + "@mail.example";
        // The address is registered straight on the server first, so find-password has an account
        // to mail.
        HttpUtil.httpPostJson(Map.class, SdkConfigManager.getInstanse().getLoginUrl() + "/login/emailRegister.do",
                "username=" + mail + "&userpwd=x", 5000);
        PritatixSDK.getInstance().findPwd(null);
        open(shadowOf(game).getNextStartedActivityForResult().intent);
        type("username", mail);
        click("send_email_btn");
        // The sent toast only appears after the server answers, so the test waits for it.
        assertTrue(Game.await(() -> ResUtil.getString(page, "lt_find_pwd_mail_sent_msg").equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, mails("findPwd:" + mail));
    }

    @Test
    public void registerAndFindPasswordNeedAFastLoginChannel() {
        // Googleplay and Facebook both have their login type turned off before the game starts;
        // then neither register nor findPwd opens any page.
        Game.reset();
        GoogleplaySdkUser.setLoginType(false);
        FacebookSdkUser.setLoginType(false);
        GameActivity game = Game.startGame(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        PritatixSDK.getInstance().register(null);
        PritatixSDK.getInstance().findPwd(null);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the fragment views
        // exist.
        page = Robolectric.buildActivity(SdkFragmentActivity.class, intent).setup().get();
    }

    /** The view of the page's fragment shown last (earlier pages stay added but hidden). */
    private View view(String id) {
        // If no fragment is visible, shown.get(-1) throws instead of returning a view.
        List<Fragment> shown = page.getFragmentManager().getFragments().stream()
                .filter(f -> !f.isHidden()).collect(Collectors.toList());
        return shown.get(shown.size() - 1).getView().findViewById(Game.id(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        // Idling the main looper runs what the click posted, such as toasts and page changes,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertToast(String name) {
        assertEquals(ResUtil.getString(page, name), ShadowToast.getTextOfLatestToast());
    }

    private static long mails(String mail) {
        // Counts exact entries such as "activate:" plus an address, so each test's unique address
        // keeps its counts apart.
        return Game.server().mails().stream().filter(mail::equals).count();
    }
}
