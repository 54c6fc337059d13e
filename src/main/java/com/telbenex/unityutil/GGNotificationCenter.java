/*
 * Forwards event names to Unity by calling Broadcast on the GGNotificationCenter object through
 * UnitySendMessage.
 */
package com.telbenex.unityutil;

import com.unity3d.player.UnityPlayer;

public class GGNotificationCenter
{

	private static GGNotificationCenter instance = null;

	public static GGNotificationCenter instance()
	{
		if (instance == null)
			instance = new GGNotificationCenter();
		return instance;
	}

	public void send(String eventType)
	{
		UnityPlayer.UnitySendMessage("GGNotificationCenter", "Broadcast", eventType);
	}

}
