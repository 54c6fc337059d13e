// Stand-in for the Play games api (not Google Play games): achievements and leaderboards kept in the
// api client; each display intent names what it shows in its extras.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public final class Games {

	public static final class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			client.achievements.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putStringArrayListExtra("achievements", new ArrayList<String>(client.achievements));
		}
	}

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient client, String id, long score) {
			Long best = client.bestScores.get(id);
			// Only the highest score is kept, while Play games leaderboards can also be set so
			// that a lower score ranks better.
			if (best == null || score > best) client.bestScores.put(id, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS")
					.putStringArrayListExtra("leaderboards", new ArrayList<String>(client.bestScores.keySet()));
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String id) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
					.putExtra("leaderboard", id).putExtra("score", client.bestScores.get(id));
		}
	}
}
