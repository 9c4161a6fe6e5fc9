package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.GooglePlayButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BindActivateTest {
    private GameActivity game;

    @Test
    public void googlePlayButtonBindsThenSwitchCreatesAnAccountAndDisconnects() {
        String guest = loginAsGuest();
        String cid = "g" + System.nanoTime(), other = cid + "b";
        GooglePlayButton button = new GooglePlayButton(game, Robolectric.buildAttributeSet().build());
        assertEquals(Color.LTGRAY, colour(button));

        button.performClick();
        signIn(cid);
        confirm("lt_bind_remind_msg");
        assertTrue(Game.await(() -> colour(button) == Color.BLUE));
        assertEquals(ResUtil.getString(game, "lt_bind_success_msg"), ShadowToast.getTextOfLatestToast());
        assertEquals(guest, Game.server().boundAccount("1", cid));

        PritatixSDK.getInstance().bindAccount(null);
        confirm("lt_account_switch_msg");
        signIn(other);
        confirm("lt_register_bind_msg");
        agreePrivacy();
        String created = Game.server().boundAccount("1", other);
        assertNotNull(created);
        assertNotEquals(guest, created);
        assertTrue(logins().get(logins().size() - 1).contains("\"userName\":\"" + created + "\""));

        button.performClick();
        assertEquals(Color.LTGRAY, colour(button));
        int before = logins().size();
        button.performClick();
        signIn(other);
        assertTrue(Game.await(() -> colour(button) == Color.BLUE && logins().size() > before));
    }

    @Test
    public void bindRefusedByTheServerIsShownAndLeavesTheButtonDisconnected() {
        String guest = loginAsGuest();
        String cid = "r" + System.nanoTime();
        HttpUtil.httpPostJson(Map.class, SdkConfigManager.getInstanse().getLoginUrl() + "/login/bindAccount.do",
                "username=" + guest + "&cid=" + cid + "a&channelType=1", 5000);
        GooglePlayButton button = new GooglePlayButton(game, Robolectric.buildAttributeSet().build());
        button.performClick();
        signIn(cid);
        confirm("lt_bind_remind_msg");
        String shown = ResUtil.getErrorcodeString(game, "10009").replace("XXX", ResUtil.getString(game, "lt_bind_text"));
        assertTrue(Game.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(shown + "(")));
        assertEquals(Color.LTGRAY, colour(button));
        assertNull(Game.server().boundAccount("1", cid));
    }

    @Test
    public void activationCodeIsRefusedAndTheDialogShowsWhy() {
        game = Game.launch();
        PritatixSDK.getInstance().activate(null);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = game.getFragmentManager().findFragmentByTag("activateDialog").getView();
        View submit = dialog.findViewById(ResUtil.getResId(game, "id", "activate_submit_text"));
        submit.performClick();
        assertEquals(ResUtil.getString(game, "lt_input_activate_msg"), ShadowToast.getTextOfLatestToast());

        String code = "C" + System.nanoTime();
        ((EditText) dialog.findViewById(ResUtil.getResId(game, "id", "activate_edt"))).setText(code);
        submit.performClick();
        assertTrue(Game.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(code)));
        assertTrue(game.getFragmentManager().findFragmentByTag("activateDialog").isAdded());
    }

    private String loginAsGuest() {
        game = Game.launch();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PritatixSDK.getInstance().login(null);
        agreePrivacy();
        return PritatixUserManagerLite.getInstance().getLoginUser().getUsername();
    }

    private void agreePrivacy() {
        int before = logins().size();
        assertTrue(Game.await(() -> {
            Fragment f = game.getFragmentManager().findFragmentByTag("privacyDialog");
            return f != null && f.getView() != null;
        }));
        game.getFragmentManager().findFragmentByTag("privacyDialog").getView()
                .findViewById(ResUtil.getResId(game, "id", "btn_positive")).performClick();
        assertTrue(Game.await(() -> logins().size() > before));
    }

    /** The answer of the player on Google's sign-in page, who picks the account cid. */
    private void signIn(String cid) {
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.SIGN_IN_PAGE", page.getAction());
        shadowOf(game).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("id", cid).putExtra("idToken", cid));
    }

    /** Waits for the prompt with this message and presses its confirm button. */
    private void confirm(String message) {
        int messageId = ResUtil.getResId(game, "id", "alertdialog_message");
        Dialog[] prompt = new Dialog[1];
        assertTrue(message, Game.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.isShowing() ? d.findViewById(messageId) : null;
                if (text != null && ResUtil.getString(game, message).equals(text.getText().toString())) {
                    prompt[0] = d;
                    return true;
                }
            }
            return false;
        }));
        prompt[0].findViewById(ResUtil.getResId(game, "id", "btn_negative")).performClick();
    }

    private static int colour(View button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    /** The login results the game received (GameActivity logs each one). */
    private static List<String> logins() {
        return ShadowLog.getLogsForTag("GameActivity").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("login: ")).collect(Collectors.toList());
    }
}
