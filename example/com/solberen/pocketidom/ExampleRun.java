package com.solberen.pocketidom;

import android.app.Activity;
import android.content.Intent;

import com.solberen.pocketidom.sdk.QQSdkManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does Unity's part and no more. It launches the game's activity, asks for a QQ sign-in
 * and a QQ share, answers each as the QQ app would, and prints what Unity received.
 * Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	
	@Test
	public void run() {
		UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
		JavaCallCS.SetGameObject("GameRoot", "OnSdkResult");
		QQSdkManage qq = QQSdkManage.getInstance(activity);
		
		qq.doLogin(true);
		qqAnswers(activity, "{\"openid\":\"8A3F0C\",\"access_token\":\"T0K3N\",\"expires_in\":\"7776000\"}");
		qq.qqShareApp("{\"title\":\"口袋成语\",\"content\":\"一起来猜成语\",\"imageUrl\":\"\",\"isLocalImage\":true,\"appName\":\"口袋成语\"}");
		qqAnswers(activity, "{\"ret\":0}");
		
		for (String message : Unity.received()) {
			System.out.println("Unity received: " + message);
		}
	}
	
	private static void qqAnswers(Activity activity, String response) {
		Intent request = Unity.qqAnswers(activity, Activity.RESULT_OK, response);
		System.out.println("QQ asked: " + request.getAction() + " " + request.getExtras());
	}
}
