package com.solberen.pocketidom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Unity's side in the tests: starts the plug-in and reads what the UnityPlayer stand-in received.
 */
public final class Unity {
	public static UnityPlayerNativeActivity start() {
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		JavaCallCS.SetGameObject("GameRoot", "OnSdkResult");
		return activity;
	}
	
	/** Each message's JSON text, in the order sent. */
	public static List<String> received() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			messages.add(item.msg.substring(item.msg.indexOf(' ') + 1));
		}
		return messages;
	}
	
	/** The QQ app answers the oldest open request through the activity's onActivityResult. */
	public static Intent qqAnswers(Activity activity, int resultCode, String response) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Intent data = response == null ? null : new Intent().putExtra(QQToken.EXTRA_RESPONSE, response);
		shadowOf(activity).receiveResult(request.intent, resultCode, data);
		return request.intent;
	}
}
