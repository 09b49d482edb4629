package com.solberen.pocketidom.qihoo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the game's server which 360 user owns an access token. The server's address is the
 * qihoo_user_info_url setting.
 */
public class QihooUserInfoTask {
	private volatile boolean mIsCancelled = false;
	
	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}
	
	/**
	 * The listener hears on the main thread: the user, or null on any failure. After doCancel it
	 * hears nothing.
	 */
	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		final String url = Uri.parse(context.getString(R.string.qihoo_user_info_url)).buildUpon()
				.appendQueryParameter("access_token", accessToken)
				.appendQueryParameter("app_key", appKey).build().toString();
		request(url, new SdkHttpListener() {
			@Override
			public void onResponse(String resultJson) {
				QihooUserInfo userInfo = null;
				try {
					userInfo = QihooUserInfo.parseUserInfo(new JSONObject(resultJson));
				} catch (Exception e) {
					Debug.Log("QihooUserInfoTask parse failed:" + e.toString());
				}
				listener.onGotUserInfo(userInfo);
			}
			
			@Override
			public void onCancelled() {
				Debug.Log("QihooUserInfoTask cancelled");
			}
		});
	}
	
	public void doCancel() {
		mIsCancelled = true;
	}
	
	/**
	 * GETs the url on a worker thread and answers on the main thread; the body is null when the
	 * request failed.
	 */
	private void request(final String url, final SdkHttpListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					body = out.toString("UTF-8");
				} catch (Exception e) {
					Debug.Log("QihooUserInfoTask request failed:" + e.toString());
				}
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mIsCancelled) {
							listener.onCancelled();
						} else {
							listener.onResponse(result);
						}
					}
				});
			}
		}).start();
	}
}
