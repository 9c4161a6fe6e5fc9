/*
 * Robolectric tests of the SDK's own help web page, which opens when a logged-in guest asks for
 * help in a game started without the Aihelp plug. openHelpPage starts the game, logs in, calls
 * helper and builds the started-for-result intent into an SdkActivity. The tests then read the
 * loaded URL and the "jsObject" JavaScript interface through the WebView shadow, and check the
 * back button and the error-page reload path.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** A logged-in guest asks for help in a game built without the Aihelp plug. */
    private static SdkActivity openHelpPage() {
        // The plugs property is set before startGame, so the game starts with only Kochava and
        // Googleplaydownloader.
        Game.properties().setProperty("plugs", "Kochava,Googleplaydownloader");
        GameActivity game = Game.startGame(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
        Game.guestLogin(game);
        PritatixSDK.getInstance().helper("10", "Knight", "S1", null);
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SdkActivity.class, page).setup().get();
    }

    @Test
    public void helpWithoutAihelpOpensTheHelpPageWithTheUserInJsObject() {
        SdkActivity help = openHelpPage();
        UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
        WebView web = help.getWebView();
        // The help URL carries the user's sid and the role name passed to helper.
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/sdk/game_problem.do", url.getPath());
        assertEquals(user.getSid(), url.getQueryParameter("sid"));
        assertEquals("Knight", url.getQueryParameter("roleName"));
        // The page's "jsObject" interface is a BaseObject holding the same user name and sid.
        BaseObject js = (BaseObject) shadowOf(web).getJavascriptInterface("jsObject");
        assertEquals(user.getUsername(), js.getUsername());
        assertEquals(user.getSid(), js.getSid());

        // The back image closes the help activity.
        help.findViewById(Game.id("back_image")).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageWhichReloadsIt() throws Exception {
        SdkActivity help = openHelpPage();
        WebView web = help.getWebView();
        String failing = shadowOf(web).getLastLoadedUrl();
        // Reporting a host-lookup error to the page's client makes it load the bundled error.html.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", failing);
        assertEquals("file:///android_asset/html/error.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = help.getAssets().open("html/error.html")) {
            // The error page calls jsObject.reload(), which the test then invokes directly.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("jsObject.reload()"));
        }

        ((BaseObject) shadowOf(web).getJavascriptInterface("jsObject")).reload();
        // reload only takes effect once the main looper is idled, and it loads the failing URL
        // again rather than the error page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failing, shadowOf(web).getLastLoadedUrl());
    }
}
