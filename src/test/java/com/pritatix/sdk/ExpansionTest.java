/*
 * Tests ZipUtil and the Googleplaydownloader plug, which checks the game's main expansion (obb)
 * file. The start helper does the setup: it writes a real zip as main.1.<package>.obb, records its
 * version and size in the properties, and fakes a connected Wi-Fi network. It then launches the
 * game and starts the plug with reports::add as the callback. Tests compare the collected reports
 * in order, and run the plug a second time to see what it remembers or redoes.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.plug.googleplaydownloader.GoogleplayDownloaderService;
import com.pritatix.sdk.util.ZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every payload the plug reports, in arrival order; cleared before a second run.
     */
    private final List<Object> reports = new ArrayList<>();
    private File main;

    /** An expansion file holding one stored entry; corrupt changes a byte of the entry (same size). */
    private static byte[] obb(boolean corrupt) throws Exception {
        byte[] levels = "level 1: forest".getBytes("UTF-8");
        CRC32 crc = new CRC32();
        crc.update(levels);
        ZipEntry entry = new ZipEntry("levels.txt");
        // A STORED entry is not compressed, so its size and CRC must be set before putNextEntry.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(levels.length);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(levels);
        }
        byte[] obb = bytes.toByteArray();
        if (corrupt) {
            // ISO-8859-1 maps each byte to one char, so the index is the byte offset. The "l" of
            // "level 1" becomes "L": the 15-byte entry keeps its length but no longer matches its
            // CRC.
            obb[new String(obb, "ISO-8859-1").indexOf("level 1")] = 'L';
        }
        return obb;
    }

    /** The game on Wi-Fi with its main expansion file, version 1, listed in the properties. */
    private void start(boolean corruptMain) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The name follows main.<version>.<package>.obb, with version 1 matching obbFirstVer
        // below.
        main = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
        Files.write(main.toPath(), obb(corruptMain));
        Properties properties = Game.properties();
        properties.setProperty("obbFirstVer", "1");
        // The listed size is the real length, so a corrupt file passes the size check and only its
        // content differs.
        properties.setProperty("obbFirstSize", String.valueOf(main.length()));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Game.startGame(new Intent(app, GameActivity.class));
        PritatixSDK.getInstance().start("Googleplaydownloader", reports::add);
    }

    private boolean reported(String status) {
        // True when the latest report begins with that status; for "7" the complete report below
        // matches.
        return !reports.isEmpty() && reports.get(reports.size() - 1).toString().startsWith("{\"status\":\"" + status + "\"");
    }

    @Test
    public void zipUtilExtractsEntriesStreamedWithoutSizes() throws Exception {
        File zip = new File(app.getCacheDir(), "levels.zip"), out = new File(app.getCacheDir(), "levels");
        try (ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(zip))) {
            // Written through a stream, so the entry's sizes come after its data rather than in
            // its header.
            stream.putNextEntry(new ZipEntry("data/levels.txt"));
            stream.write("level 1: forest".getBytes("UTF-8"));
        }
        ZipUtil.unzip(zip.getPath(), out.getPath());
        // The "data/" part of the entry name is dropped: the file lands directly in out.
        assertEquals("level 1: forest", new String(Files.readAllBytes(new File(out, "levels.txt").toPath()), "UTF-8"));
    }

    @Test
    public void aPresentFileIsVerifiedReportedByNameAndRemembered() throws Exception {
        start(false);
        assertTrue(Game.await(() -> reported("7")));
        String complete = "{\"status\":\"7\",\"obbName\":[\"" + main.getName() + "\"]}";
        // A file that verifies yields status 4, then 5 at progress 100, then 7 listing the file
        // name.
        assertEquals(Arrays.asList("{\"status\":\"4\"}", "{\"status\":\"5\",\"progress\":\"100\"}", complete), reports);
        reports.clear();
        PritatixSDK.getInstance().start("Googleplaydownloader", reports::add);
        // A second start reports completion at once, without checking the file again.
        assertEquals(Arrays.asList(complete), reports);
    }

    @Test
    public void aCorruptFileIsDeletedAndDownloadedOnceMoreThenFailsVerification() throws Exception {
        // The real download service is bound for this intent, so the plug's bindService gets its
        // binder.
        ServiceController<GoogleplayDownloaderService> service = Robolectric.buildService(GoogleplayDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GoogleplayDownloaderService.class),
                new ComponentName(app, GoogleplayDownloaderService.class), service.get().onBind(null));
        start(true);
        assertTrue(Game.await(() -> reported("1")));
        // The corrupt file is reported with status 1 and deleted before a new download.
        assertFalse(main.exists());
        // the download service asks the licence server, which refuses
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // The refused licence check ends with status 3.
        assertTrue(Game.await(() -> reported("3")));

        Files.write(main.toPath(), obb(true));
        reports.clear();
        PritatixSDK.getInstance().start("Googleplaydownloader", reports::add);
        // Started again with a corrupt file, the plug reports status 6, deletes the file and does
        // not report status 1 this time.
        assertTrue(Game.await(() -> reported("6")));
        assertFalse(main.exists() || reports.contains("{\"status\":\"1\"}"));
    }
}
