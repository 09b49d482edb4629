/*
 * Bridges QQ login, profile lookup and sharing to QQ, Qzone and Weibo to the C# side through
 * JavaCallCS. Each share method parses a JSON string, fills a Bundle and hands the request to the
 * Tencent SDK with a fixed listener, which reports success, error or cancel under its own
 * CommandCode. The singleton shares one static Tencent client, and initSDK must run before any
 * share or login call, since it creates mTencent and mWeibo. A login response is cached in
 * mLoginJson, which getUserInfo reuses or, when it is absent, obtains by logging in first. The
 * host activity must forward onActivityResult here so the SDK can complete its flows.
 */
package com.solberen.pocketidom.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.JavaCallCS;
import com.solberen.pocketidom.Util;
import com.tencent.connect.UserInfo;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSdkManage{
	
	private static final String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Static, so it outlives instance rebinding; initSDK creates it only once and reuses it
	 * afterwards.
	 */
	private static Tencent mTencent;
	private static QQSdkManage sdk;
	
	/**
	 * Rebound on every getInstance call, so listeners and share calls always use the activity
	 * passed most recently.
	 */
	private Activity act;
	private UserInfo mInfo;
	
	/**
	 * Raw login response, stored by LoginListener.doComplete and cleared on logout; getUserInfo
	 * uses it to avoid a second login.
	 */
	private JSONObject mLoginJson = null;
	/**
	 * Set when getUserInfo had to start a login, so that finishing the login also fetches the
	 * profile.
	 */
	private boolean mBLoadUserInfo = false;
	
	private Weibo mWeibo = null;
	
	private QQSdkManage() {
	}
	
	private IUiListener curIUiListener  = null;
	
	
	/**
	 * Creates the instance lazily under the class lock, but assigns the activity on every call,
	 * including when the instance already exists.
	 */
	public static QQSdkManage getInstance(Activity act)
	{
		if (sdk == null)
		{
			synchronized (QQSdkManage.class) {
				if (sdk == null) {
					sdk = new QQSdkManage ();
				}
			}
		}
		sdk.act = act;
		return sdk;
	}
	
	public void initSDK()
	{
		if (mTencent == null)
		{
			mTencent= Tencent.createInstance(mAppid, this.act);
		}
		
		// Rebuilt on every initSDK call from the current activity and the client's current token.
		mWeibo = new Weibo(act, mTencent.getQQToken());
	}
	
	/**
	 * On success the response is cast to JSONObject and forwarded unchanged; on error the detail
	 * is toasted, the dialog dismissed and errorDetail sent; on cancel only a cancel is sent.
	 */
	private final IUiListener QqShareAppListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Debug.Log("QQShareApp Response" + response.toString());
			JSONObject json = (JSONObject)response;
			Debug.showResultDialog(act, response.toString(), "qqShareApp");
			JavaCallCS.SendSuccess(CommandCode.QQShareApp, json);
		}

		@Override
		public void onError(UiError e) {
			Debug.Log("QQShareApp onError" + e.toString());
			Util.toastMessage(act, "onError: " + e.errorDetail);
			Util.dismissDialog();
			JavaCallCS.SendError(CommandCode.QQShareApp, e.errorDetail);
                    }

		@Override
		public void onCancel() {
			Debug.Log("QQShareApp onCancel");
			JavaCallCS.SendCancel(CommandCode.QQShareApp);
		}
	};
	
	/**
	 * Same handling as QqShareAppListener, reported under QQShareContent.
	 */
	private final IUiListener QqShareContentListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Debug.Log("QQShareContent Response:"+response.toString());
			JSONObject json = (JSONObject)response;
			Debug.showResultDialog(act, response.toString(), "qqShareContent");
			JavaCallCS.SendSuccess(CommandCode.QQShareContent, json);
		}

		@Override
		public void onError(UiError e) {
			Debug.Log("QQShareContent onError:"+ e.toString());
			Util.toastMessage(act, "onError: " + e.errorDetail);
			Util.dismissDialog();
			JavaCallCS.SendError(CommandCode.QQShareContent, e.errorDetail);
                    }

		@Override
		public void onCancel() {
			Debug.Log("QQShareContent onCancel");
			JavaCallCS.SendCancel(CommandCode.QQShareContent);
		}
	};
	
	/**
	 * Same handling as the other share listeners, reported under QzoneShare.
	 */
	private final IUiListener QzoneShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Debug.Log("QzoneShare Response:" + response.toString());
			JSONObject json = (JSONObject)response;
			Debug.showResultDialog(act, response.toString(), "qzoneShare");
			JavaCallCS.SendSuccess(CommandCode.QzoneShare, json);
		}

		@Override
		public void onError(UiError e) {
			Debug.Log("QzoneShare onError:" + e.toString());
			Util.toastMessage(act, "onError: " + e.errorDetail);
			Util.dismissDialog();
			JavaCallCS.SendError(CommandCode.QzoneShare, e.errorDetail);
                    }
		

		@Override
		public void onCancel() {
			Debug.Log("QzoneShare onCancel");
			JavaCallCS.SendCancel(CommandCode.QzoneShare);
		}
	};
	
	/**
	 * Same handling as the other share listeners, reported under CommandCode.QWeiboShare.
	 */
	private final IUiListener QqWeiboShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Debug.Log("QQWeiboShare response" + response.toString());
			JSONObject json = (JSONObject)response;
			Debug.showResultDialog(act, response.toString(), "qqWeiboShare");
			JavaCallCS.SendSuccess(CommandCode.QWeiboShare, json);
		}

		@Override
		public void onError(UiError e) {
			Debug.Log("QQWeiboShare onError" + e.toString());
			Util.toastMessage(act, "onError: " + e.errorDetail);
			Util.dismissDialog();
			JavaCallCS.SendError(CommandCode.QWeiboShare, e.errorDetail);
		}

		@Override
		public void onCancel() {
			Debug.Log("QQWeiboShare onCancel");
			JavaCallCS.SendCancel(CommandCode.QWeiboShare);
		}
	};
	
	/**
	 * Reduces a login response to {uid: openid, type: "QQ", msg: ""} for C#, then caches the full
	 * response.
	 */
	private final IUiListener LoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        	Debug.Log("QQ LOGIN COMPLETE RES:" + response.toString());
        	JSONObject json = (JSONObject)response;
			Debug.showResultDialog(act, response.toString(), "QQ LOGIN Complete");
			JSONObject pJson = new JSONObject();
			try {
				String uid = json.getString("openid");
				pJson.put("uid", uid);
				pJson.put("type", "QQ");
				pJson.put("msg", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Success is sent before doComplete, so C# learns of the login before any profile
			// request starts.
			JavaCallCS.SendSuccess(CommandCode.Login, pJson);
			doComplete(json);
        }
        
        // Always caches the response, but only sets the token and fetches the profile when
        // getUserInfo asked for it.
        protected void doComplete(JSONObject values) {
        	mLoginJson = values;
        	if (mBLoadUserInfo)
        	{
        		initOpenidAndToken(values);
         		updateUserInfo();
        	}
		}

		@Override
        public void onError(UiError e) {
        	Util.toastMessage(act, "onError: " + e.errorDetail);
			Util.dismissDialog();
			JavaCallCS.SendError(CommandCode.Login, e.errorDetail);
        }

        @Override
        public void onCancel() {
        	Util.toastMessage(act, "onCancel: ");
        	Util.dismissDialog();
        	JavaCallCS.SendCancel(CommandCode.Login);
        }
    };
    
    /**
     * Expects the keys title, content, imageUrl, isLocalImage and appName; a missing key throws
     * and is caught below, so neither the SDK nor C# hears of the request.
     */
    public void qqShareApp(String strJson)
    {
    	try
		{
			JSONObject json = new JSONObject(strJson);
			Bundle params = new Bundle();
			
			params.putInt("req_type", 6);
			
			params.putString("title", json.getString("title"));
			params.putString("summary",json.getString("content"));
			String imageUrl = json.getString("imageUrl");
			// A blank or whitespace-only imageUrl falls back to the icon copied into the cache
			// directory.
			if (imageUrl == null || imageUrl.trim().equals("")) imageUrl = getIconFilePath();//use default a icon if no given an image path
			
			// isLocalImage decides whether the path goes under imageUrl or imageLocalUrl.
			if (!json.getBoolean("isLocalImage")) params.putString("imageUrl",imageUrl);
			else params.putString("imageLocalUrl",imageUrl);
			
			params.putString("appName", json.getString("appName"));
			mTencent.shareToQQ(act, params, QqShareAppListener); 
		}
		catch(Exception ex)
		{
			Debug.Log("QQAppShare" + ex.toString());
		}    	
    }
    
    /**
     * Same as qqShareApp, plus jumpUrl sent as targetUrl.
     */
    public void qqShareContent(String strJson)
    {
    	try
		{
			JSONObject json = new JSONObject(strJson);
			Bundle params = new Bundle();
					
			params.putInt("req_type", 1);
					
			params.putString("title", json.getString("title"));
			params.putString("summary", json.getString("content"));
			params.putString("targetUrl", json.getString("jumpUrl"));
			String imageUrl = json.getString("imageUrl");
			if (imageUrl == null || imageUrl.trim().equals("")) imageUrl = getIconFilePath();//use default a icon if no given an image path
					
			if (!json.getBoolean("isLocalImage")) params.putString("imageUrl",imageUrl);
			else params.putString("imageLocalUrl",imageUrl);
					
			params.putString("appName", json.getString("appName"));
			mTencent.shareToQQ(act, params, QqShareContentListener); 
		}
		catch(Exception ex)
		{
			Debug.Log("QQShareContent" + ex.toString());
		}   	
    }
    
    /**
     * Copies the icon_100.png asset into the external cache once, then reuses that file. Copy
     * failures delete the partial file and are rethrown unchecked; the share methods catch and
     * log them.
     */
    public String getIconFilePath()
    {
    	String cacheDir = act.getExternalCacheDir().getAbsolutePath(); 
    	File f = new File(cacheDir + "/share_icon_100.png");
    	// Copies only when the file is absent, so every later call returns the existing copy.
    	if (f.exists() == false)
    	{
    		 try (InputStream is = act.getAssets().open("icon_100.png");
    				 FileOutputStream fos = new FileOutputStream(f)) {  
                 // The buffer is sized from available() and filled by a single read before
                 // writing.
                 int size = is.available();  
           
                 byte[] buffer = new byte[size];  
                 is.read(buffer);  
                 fos.write(buffer);
                 Debug.Log("写入完成:" + f.getAbsolutePath());
             } catch (Exception e) {  
                 // Removing the file keeps the exists check above from accepting a truncated copy
                 // on the next call.
                 f.delete();
                 throw new RuntimeException(e);  
             } 
    	}
    	
    	return f.getAbsolutePath();
    }
    
    /**
     * Qzone takes images as a list, so the chosen path, or the cached icon when imageUrl is blank,
     * goes into a one-element list under imageUrl; isLocalImage must still be present, since
     * getBoolean throws without it.
     */
    public void qzoneShare(String strJson)
    {
    	try
		{
			
    		JSONObject json = new JSONObject(strJson);
			
    		String imageUrl = json.getString("imageUrl");
    		ArrayList<String> array = new ArrayList<String>();
    		if (imageUrl == null || imageUrl.trim().equals("")) array.add(getIconFilePath());//use default a icon if no given an image path
    		else array.add(imageUrl);
    		
			Bundle params = new Bundle();
					
			params.putInt("req_type", 1);
					
			params.putString("title", json.getString("title"));
			params.putString("summary", json.getString("content"));
			params.putString("targetUrl", json.getString("jumpUrl"));
	
					
			if (!json.getBoolean("isLocalImage")) params.putStringArrayList("imageUrl",array);
			else params.putStringArrayList("imageUrl",array);
					
			params.putString("appName", json.getString("appName"));
			mTencent.shareToQzone(act, params, QzoneShareListener); 
		}
		catch(Exception ex)
		{
			Debug.Log("QzoneShare" + ex.toString());
		}
    }
    
    /**
     * Uses mWeibo from initSDK and passes content and imageUrl directly, with no icon fallback.
     */
    public void qqWeiboShare(String strJson)
    {
    	try
		{
			JSONObject json = new JSONObject(strJson);
			mWeibo.sendPicText(json.getString("content"), json.getString("imageUrl"), QqWeiboShareListener);
		}
		catch(Exception ex)
		{
			Debug.Log("QzoneShare" + ex.toString());
		}
    }
    
	/**
	 * true starts a login with scope "all"; false logs out and clears both the cached login and
	 * the pending profile request.
	 */
	public void doLogin(boolean value) {
		if (value)
		{
			mTencent.login(act, "all", LoginListener);
		}
		else
		{
			 mTencent.logout(act);
			 mLoginJson = null;
			 mBLoadUserInfo = false;
		}
	}
	
	/**
	 * Without a cached login it starts one and flags the profile fetch for LoginListener;
	 * otherwise it sets the cached token and fetches at once.
	 */
	public void getUserInfo() {
		
		if (mLoginJson == null)
		{
			doLogin(true);
			mBLoadUserInfo = true;
		}
		else
		{
			initOpenidAndToken(mLoginJson);
			updateUserInfo();
		}
	}
	
	/**
	 * Sets the token and openid only when all three values are non-empty; a missing key throws,
	 * and the catch leaves the session unchanged.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) 
			{   mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}
	
	private void updateUserInfo() {
		// Without a valid session no request is made and an error is sent under UserInfo.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
					Debug.Log("XX" + e.toString());
					JavaCallCS.SendError(CommandCode.UserInfo, e.toString());
				}

				@Override
				public void onComplete(final Object response) {
					Debug.Log("updateUserInfo" + response.toString());
					Debug.showResultDialog(act, response.toString(), "updateUserInfo");
					JSONObject json = (JSONObject)response;
					JSONObject pJson = new JSONObject();
					// figureurl_qq_2 is renamed to headUrl; if any key is missing, pJson is sent
					// with only the keys put before it.
					try {
						String nickname = json.getString("nickname");
						String headUrl = json.getString("figureurl_qq_2");
						String msg = json.getString("msg");
						String gender = json.getString("gender");
						
						pJson.put("nickname", nickname);
						pJson.put("headUrl", headUrl);
						pJson.put("msg", msg);
						pJson.put("gender", gender);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JavaCallCS.SendSuccess(CommandCode.UserInfo, pJson);
				}

				@Override
				public void onCancel() {
					Debug.Log("onCancel");
					JavaCallCS.SendCancel(CommandCode.UserInfo);

				}
			};
			// A new UserInfo is built on each call so it carries the token just set.
			mInfo = new UserInfo(act, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		} else {
			JavaCallCS.SendError(CommandCode.UserInfo, "if (mTencent != null && mTencent.isSessionValid())");
		}
	}
	
	/**
	 * Passes the activity result to the Tencent client; before initSDK it is only logged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debug.Log("-->onActivityResult " + requestCode
				+ " resultCode=" + resultCode);
		if (mTencent == null)
		{
			Debug.Log("mTencent is null");
		}
		else mTencent.onActivityResult(requestCode, resultCode, data);
		
	}
}
