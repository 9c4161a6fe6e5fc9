/*
 * Checks which configuration the SDK uses at start. The cases are the packaged local config, a
 * newer config served remotely, a remote answer with a wrong token, and a package with no usable
 * config. Each test starts GameActivity and then reads the URLs from SdkConfigManager, the plugs
 * from PlugManager and the saved file under the files dir.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.channel.base.IChannelService;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Login and help URL of the packaged config.
     */
    private static final String LOCAL = "http://127.0.0.1:18080";
    /**
     * A remote config whose help and pay URLs end in "/v2" and which lists no plugs, so a changed
     * help URL shows the remote config won.
     */
    private static final String NEWER = "{\"payUrl\":\"http://127.0.0.1:18080/v2\",\"loginUrl\":\"http://127.0.0.1:18080\","
            + "\"helpUrl\":\"http://127.0.0.1:18080/v2\",\"plugs\":[]}";

    @Test
    public void localConfigIsInForce() {
        GameActivity game = Game.launch();
        IChannelService sdk = PritatixSDK.getInstance();
        assertEquals(LOCAL, SdkConfigManager.getInstanse().getLoginUrl());
        assertEquals(LOCAL, SdkConfigManager.getInstanse().getHelpUrl());
        assertNotNull(PlugManager.getInstance().getMonitorPlug("Kochava", game));
        assertNotNull(PlugManager.getInstance().getToolPlug("Aihelp", game));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertEquals("1.0.0", PritatixSDK.getVersion());
        assertEquals(game.getFilesDir().getPath() + "/pritatixSdk", PritatixSDK.getSdkDirectory());
        assertEquals("ltgames", sdk.getPropertiesValue("game"));
        // Read back as is: an unknown key gives "8001".
        assertEquals("8001", sdk.getPropertiesValue("noSuchKey"));
    }

    @Test
    public void newerRemoteConfigIsAppliedAndSaved() throws Exception {
        // The test server answers with NEWER for the game "ltgames"; the finally block clears it
        // so later tests get the local config.
        Game.server().putConfig("ltgames", NEWER);
        try {
            GameActivity game = Game.launch();
            assertEquals("http://127.0.0.1:18080/v2", SdkConfigManager.getInstanse().getHelpUrl());
            File saved = new File(game.getFilesDir(), "pritatixSdk/sdkconfig.txt");
            // The remote config is written to disk after start returns, hence the polling.
            assertTrue(Game.await(saved::exists));
            // The saved text includes a "token" field.
            assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"token\""));
        } finally {
            Game.server().putConfig("ltgames", null);
        }
    }

    @Test
    public void remoteConfigWithWrongTokenIsIgnored() throws Exception {
        // The forged answer carries NEWER encrypted with this key string, next to the token
        // "0000".
        String cipher = DesUtil.encrypt(NEWER, "YOUR_DES_KEY");
        // Port 0 binds any free port.
        HttpServer forged = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        forged.createContext("/", exchange -> {
            byte[] answer = ("{\"token\":\"0000\",\"SdkConfig\":\"" + cipher + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        forged.start();
        Game.reset();
        // HTTP calls follow the JVM's proxy settings, so pointing http.proxyPort at the forged
        // server makes the SDK's config request reach it.
        System.setProperty("http.proxyPort", String.valueOf(forged.getAddress().getPort()));
        try {
            GameActivity game = Game.startGame(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
            assertEquals(LOCAL, SdkConfigManager.getInstanse().getHelpUrl());
            // The rejected config is not applied and not saved.
            assertFalse(new File(game.getFilesDir(), "pritatixSdk/sdkconfig.txt").exists());
        } finally {
            // Restores the proxy port to Game.PORT so later tests reach the usual test server.
            System.setProperty("http.proxyPort", String.valueOf(Game.PORT));
            forged.stop(0);
        }
    }

    @Test
    public void packageWithoutUsableConfigIsReportedAbnormal() throws Exception {
        // The "ltgames" entry is set to a value that cannot be read as a config.
        Game.properties().setProperty("ltgames", "broken");
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Package abnormal", shadowOf(dialog).getTitle().toString());
        // Start-up stops before any monitor plug is loaded.
        assertNull(PlugManager.getInstance().getMonitorPlugs());
    }
}
