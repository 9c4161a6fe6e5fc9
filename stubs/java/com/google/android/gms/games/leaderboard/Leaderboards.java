// Stand-in for Google Play Games' leaderboards (served by the Google Play services app, which these
// machines lack): keeps the scores submitted; the screen is the activity action ACTION_SHOW_ALL.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";

    private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!mScores.containsKey(leaderboardId)) {
            mScores.put(leaderboardId, new ArrayList<Long>());
        }
        // Every score is kept; Play Games keeps only the player's best.
        mScores.get(leaderboardId).add(score);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_ALL);
    }

    /** The scores submitted to the leaderboard, in order. */
    public synchronized List<Long> getSubmittedScores(String leaderboardId) {
        List<Long> scores = mScores.get(leaderboardId);
        return scores == null ? new ArrayList<Long>() : new ArrayList<Long>(scores);
    }
}
