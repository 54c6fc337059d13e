// Stand-in for the Play services api client (not Google Play services): whether it is connected,
// and the games data of the signed-in player, the achievements unlocked and the best score of each
// leaderboard.
package com.google.android.gms.common.api;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
	public final Set<String> achievements = new LinkedHashSet<String>();
	public final Map<String, Long> bestScores = new LinkedHashMap<String, Long>();
	boolean connected;

	public boolean isConnected() { return connected; }
	/**
	 * This connects at once, while the real client connects asynchronously and reports through
	 * callbacks.
	 */
	public void connect() { connected = true; }
	public void disconnect() { connected = false; }
}
