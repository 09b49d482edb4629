package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine: renders nothing. Each message that the plug-in sends to Unity is
 * written to the Android log under TAG as "gameObject.method message".
 */
public class UnityPlayer {
	public static final String TAG = "Unity";
	
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + " " + message);
	}
}
