package com.solberen.pocketidom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberen.pocketidom.qihoo.QihooSdkManage;
import com.solberen.pocketidom.sdk.MtaSdkManage;
import com.solberen.pocketidom.sdk.QQSdkManage;
import com.solberen.pocketidom.sdk.WechatSdkManage;

/**
 * The game's main activity and the plug-in's start. In the game Unity draws into it; here it holds
 * no Unity view and only sets going the SDK managers that Unity's C# calls.
 */
public class UnityPlayerNativeActivity extends Activity {
	private static Activity mActivity = null;
	
	public static Activity GetActivity() {
		return mActivity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		QQSdkManage.getInstance(this).initSDK();
		WechatSdkManage.getInstance(this).initSDK();
		MtaSdkManage.getInstance(this).init();
		QihooSdkManage.getInstance(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QQSdkManage.getInstance(this).onActivityResult(requestCode, resultCode, data);
	}
}
