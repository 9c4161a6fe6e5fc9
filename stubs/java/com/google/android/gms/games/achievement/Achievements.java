// Stand-in for Google Play Games' achievements (served by the Google Play services app, which these
// machines lack): keeps the steps and unlocks given; the screen is the activity action ACTION_SHOW.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Map<String, Integer> mSteps = new HashMap<String, Integer>();
    private final Set<String> mUnlocked = new HashSet<String>();

    public synchronized void increment(GoogleApiClient client, String achievementId, int numSteps) {
        // Steps never unlock here; Play Games unlocks once the total is reached.
        mSteps.put(achievementId, getSteps(achievementId) + numSteps);
    }

    public synchronized void unlock(GoogleApiClient client, String achievementId) {
        mUnlocked.add(achievementId);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }

    /** The steps incremented so far. */
    public synchronized int getSteps(String achievementId) {
        Integer steps = mSteps.get(achievementId);
        return steps == null ? 0 : steps;
    }

    public synchronized boolean isUnlocked(String achievementId) {
        return mUnlocked.contains(achievementId);
    }
}
