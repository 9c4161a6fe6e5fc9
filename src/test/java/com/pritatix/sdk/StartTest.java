/*
 * Checks that launching the game leaves the SDK singleton initialised, with version "1.0.0" and
 * its init flag set, and that the plug manager can hand out a Kochava monitor plug for the game
 * activity.
 */
package com.pritatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pritatix.sdk.activity.GameActivity;
import com.pritatix.sdk.plug.PlugManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStartsTheGameWhichInitialisesTheSdk() {
        GameActivity game = Game.launch();
        assertNotNull(PritatixSDK.getInstance());
        assertEquals("1.0.0", PritatixSDK.getVersion());
        assertTrue(PritatixSDK.getInitFlag());
        assertNotNull(PlugManager.getInstance().getMonitorPlug("Kochava", game));
    }
}
