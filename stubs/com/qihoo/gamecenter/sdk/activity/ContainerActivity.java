package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Stand-in for the 360 SDK's sign-in and pay screens; it shows nothing. A sign-in hands the
 * callback the answer that the user gave, which the intent that shows this screen carries in
 * EXTRA_USER_ANSWER (no answer: closed, errno -1). A pay (function_code 1025) always answers
 * unpaid.
 */
public class ContainerActivity extends Activity {
	public static final String EXTRA_USER_ANSWER = "user_answer";
	public static final int FUNCTION_PAY = 1025;
	
	private static IDispatcherCallback sCallback = null;
	
	/**
	 * Opens the screen for a request, keeping its callback for the answer.
	 */
	public static void show(Context context, Intent request, IDispatcherCallback callback) {
		sCallback = callback;
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtras(request);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String answer;
		if (getIntent().getIntExtra("function_code", 0) == FUNCTION_PAY) {
			answer = "{\"error_code\":-1,\"error_msg\":\"未支付\"}";
		} else {
			answer = getIntent().getStringExtra(EXTRA_USER_ANSWER);
			if (answer == null) {
				answer = "{\"errno\":-1}";
			}
		}
		IDispatcherCallback callback = sCallback;
		sCallback = null;
		if (callback != null) {
			callback.onFinished(answer);
		}
		finish();
	}
}
