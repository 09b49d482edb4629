/*
 * Sends results from native code to Unity as JSON text, and SetGameObject must run first to set
 * the target object and method. Each send builds an object with the command name in "command", a
 * payload in "root" and a state in "sc", then delivers its string through UnitySendMessage. Any
 * exception while building or sending is only logged, so callers never learn that a message was
 * lost.
 */
package com.solberen.pocketidom;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class JavaCallCS {
	private static String mGameObjectName = "";
	private static String mCallbackMethod = "";
	
	public static void SetGameObject(final String name, final String callback) {
		mGameObjectName = name;
		mCallbackMethod = callback;
		
		Debug.Log("SetGameObject mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
	}
	
	/**
	 * The caller's JSON object is nested under root as an object, not as a string, so Unity gets
	 * structured data under root.
	 */
	public static void SendSuccess(final CommandCode command, JSONObject callobj){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command", command.toString());
			jsonObject.put("root", callobj);
			jsonObject.put("sc", CommandState.Success.toString());
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
			
			UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("JavaCallCS Error :", "Send"+e.toString());
		}
	}
	
	public static void SendError(CommandCode command, String message){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command", command.toString());
			jsonObject.put("root", message);
			jsonObject.put("sc", CommandState.Error.toString());
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
			
			UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, jsonObject.toString());
		} catch (Exception e) {
			Log.d("JavaCallCS Error :", "Send"+e.toString());
		}
	}
	
	/**
	 * Root always carries the fixed text UserCancel, so Unity tells a cancel apart only by sc
	 * being Cancel.
	 */
	public static void SendCancel(CommandCode command){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command", command.toString());
			jsonObject.put("root", "UserCancel");
			jsonObject.put("sc", CommandState.Cancel.toString());
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
			
			UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, jsonObject.toString());
		} catch (Exception e) {
			Log.d("JavaCallCS Error :", "Send"+e.toString());
		}
	}
	
	/**
	 * The outcome travels only in sc: Success when isSucced is true, otherwise Error; root is
	 * always the same fixed text, whatever the result.
	 */
	public static void SendPayComplete(CommandCode code, final boolean isSucced) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("command", code.toString());
			jsonObject.put("sc", isSucced ? CommandState.Success.toString() : CommandState.Error.toString());
			jsonObject.put("root", "UserCancel");
			
			Debug.Log("mGameObjectName:" + mGameObjectName + ",mCallbackMethod=" + mCallbackMethod);
			
			UnityPlayer.UnitySendMessage(mGameObjectName, mCallbackMethod, jsonObject.toString());
			Debug.Log("SendPayComplete callbackend");
		} catch (Exception e) {
			e.printStackTrace();
			Debug.Log("JavaCallCS Error,SendPayComplete:" + e.getMessage());
		}
	}
}
