/*
 * Wraps the WeChat IWXAPI for sending images, text and web pages to a chat or to the timeline, and
 * for starting a WeChat login. getInstance binds the activity, and initSDK must run before any
 * other call, since it creates and registers api. Each send builds a WXMediaMessage inside a
 * SendMessageToWX.Req with a timestamped transaction and passes it to api.sendReq. Replies come
 * back through handleIntent to a caller-supplied IWXAPIEventHandler. The public static
 * lastInviteAct records whether the last send went to the timeline or to a friend.
 */
package com.solberen.pocketidom.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.R;
import com.solberen.pocketidom.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONObject;

/**
 * 微信SDK
 */
public class WechatSdkManage{
	
	public static final String WeChatAppID = "YOUR_WECHAT_APP_ID";
	/**
	 * Compared with getWXAppSupportAPI() in isWechatTimeLine.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Edge length in pixels of the thumbnail square for image shares and invites.
	 */
	private static final int THUMB_SIZE = 100;
	
	private static WechatSdkManage sdk;
	private Activity act;
	private IWXAPI api;
	
	//最后一次好友邀请分享类型
	public static CommandCode lastInviteAct = CommandCode.WechatInviteFriend;
	
	/**
	 * 获取单例并绑定Activity
	 */
	public static WechatSdkManage getInstance(Activity act)
	{
		// Lazily created under the class lock; the activity is reassigned on every call.
		if (sdk == null)
		{
			synchronized (WechatSdkManage.class) {
				if (sdk == null) {
					sdk = new WechatSdkManage ();
				}
			}
		}
		sdk.act = act;
		return sdk;
	}
	
	/**
	 * 获取当前实例
	 */
	public static WechatSdkManage getInstance() {
		// Returns null until getInstance(Activity) has been called once.
		return sdk;
	}
    
	private WechatSdkManage() {
		
	}
	
	public void initSDK()
	{
		// Creates the client and registers the app id; api stays null until this runs, so every
		// other method depends on it.
		api = WXAPIFactory.createWXAPI(this.act, WeChatAppID, false);
		api.registerApp(WeChatAppID);
    }
	
	public void handleIntent(Intent intent, IWXAPIEventHandler listener)
	{
		// Dispatches an intent received from WeChat to the given handler through the registered
		// api.
		api.handleIntent(intent, listener);
	}
	
	/**
	 * imageUrl must be a local file path; if the file is missing, a toast is shown and nothing is
	 * sent. The scene is the timeline when isWechatTimeLine() holds, otherwise a chat.
	 */
	public void wechatTimeline(String strJson)
	{
		try
		{
			JSONObject json = new JSONObject(strJson);
			String path = json.getString("imageUrl");
			String content = json.getString("content");
			
			File file = new File(path);
			if (!file.exists()) {
				String tip = act.getString(R.string.send_img_file_not_exist);
				Toast.makeText(act, tip + " path = " + path, Toast.LENGTH_LONG).show();
			} else {
				// 初始化一个WXImageObject对象，填写图片路径
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);

				// 初始化一个WXMediaMessage对象，填写描述和缩略图
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.description = content;

				// The thumbnail is decoded at a reduced size. It is null for an unreadable image;
				// bmpToByteArray then throws, and the exception is caught and logged below.
				Bitmap thumbBmp = Util.extractThumbNail(path, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = isWechatTimeLine() ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;

				// 调用api接口发送数据到微信
				boolean ret = api.sendReq(req);
				Debug.Log("wechatQzone:ret="+ret);
				// Set after sendReq whatever ret is, and skipped when an exception is thrown
				// earlier.
				lastInviteAct = CommandCode.WechatInviteTimeline;
			}
			
		}
		catch(Exception ex)
		{
			Debug.Log("WechatShare" + ex.toString());
		}
	}
	
	/**
	 * Same as wechatTimeline, but the scene is always a chat and lastInviteAct becomes
	 * WechatInviteFriend.
	 */
	public void wechatFriend(String strJson)
	{
		try
		{
			JSONObject json = new JSONObject(strJson);
			String path = json.getString("imageUrl");
			String content = json.getString("content");
			
			File file = new File(path);
			if (!file.exists()) {
				String tip = act.getString(R.string.send_img_file_not_exist);
				Toast.makeText(act, tip + " path = " + path, Toast.LENGTH_LONG).show();
			} else {
				// 初始化一个WXImageObject对象，填写图片路径
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(path);

				// 初始化一个WXMediaMessage对象，填写描述和缩略图
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				msg.description = content;

				Bitmap thumbBmp = Util.extractThumbNail(path, THUMB_SIZE, THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				isWechatTimeLine();
				req.scene = SendMessageToWX.Req.WXSceneSession;
				
				// 调用api接口发送数据到微信
				boolean ret = api.sendReq(req);
				Debug.Log("wechatFriend:ret="+ret);
				lastInviteAct = CommandCode.WechatInviteFriend;
			}
		}
		catch(Exception ex)
		{
			Debug.Log("WechatShare" + ex.toString());
		}
	}
	
	/**
	 * The text to send comes from the imageUrl key and is used as both the text object and the
	 * description.
	 */
	public void wechatShare(String strJson)
	{
		try
		{
			JSONObject json = new JSONObject(strJson);
			String text = json.getString("imageUrl");
			
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = isWechatTimeLine() ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			// 调用api接口发送数据到微信
			boolean ret = api.sendReq(req);
			Debug.Log("wechatShare:ret="+ret);
			lastInviteAct = CommandCode.WechatInviteTimeline;
		}
		catch(Exception ex)
		{
			Debug.Log("WechatShare" + ex.toString());
		}
	}
	

	/**
	 * 微信邀请
	 * @param strJson
	 * @param isTimeline
	 */
	public void wechatInvite(String strJson, boolean isTimeline) {
		// A blank imageUrl uses the bundled icon_100.png as the thumbnail, otherwise a thumbnail
		// is extracted from that path. For the timeline, title and content are swapped, so title
		// "A" and content "B" give a page titled "B" with description "A".
		try
		{
			JSONObject json = new JSONObject(strJson);
			String title = json.getString("title");
			String content = json.getString("content");
			Bitmap thumb = null;
			
			String imageUrl = json.getString("imageUrl");
			if (imageUrl == null || imageUrl.trim().equals("")) {
				//use default app icon if no given an image path
				String iconFile = "icon_100.png";
				Debug.Log(iconFile);
				thumb = Util.getImageFromAssetsFile(act, iconFile);
			} else {
				Debug.Log("begin imageUrl:"+ imageUrl);
				thumb = Util.extractThumbNail(imageUrl, THUMB_SIZE, THUMB_SIZE, false);
				Debug.Log("end imageUrl:"+ imageUrl);
			}
			String webpageUrl = json.getString("jumpUrl");
			
			if ( isTimeline) {
				String tmp = title;
				title = content;
				content = tmp;
			}
			byte[] thumbData = Util.bmpToByteArray(thumb, true);
			sendPageUrl(isTimeline, webpageUrl, title, content, thumbData);
		} catch(Exception ex) {
			Debug.Log("wecahtInvite error:" + ex.getMessage());
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送网页链接
	 * @param isTimeline
	 * @param webpageUrl
	 * @param title
	 * @param description
	 * @param thumbData
	 */
	public void sendPageUrl(boolean isTimeline, String webpageUrl, String title, String description, byte[] thumbData) {
		try {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			
			msg.thumbData = thumbData;
			// A null thumbData throws here, and the catch below logs it, so nothing is sent.
			Debug.Log("wechat thumb image byte length=" +msg.thumbData.length);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			// Records the scene actually used, which callers set directly through isTimeline.
			lastInviteAct = isTimeline ? CommandCode.WechatInviteTimeline : CommandCode.WechatInviteFriend;
		} catch(Exception ex) {
			Debug.Log("sendPageUrl error:" + ex.getMessage());
		}
	}
	
	
	/**
	 * 第三方登录
	 */
	public void login() {
		// Requests the snsapi_userinfo scope; state carries a "login" timestamp string.
		try
		{
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = buildTransaction("login");
			api.sendReq(req);
		}
		catch(Exception ex)
		{
			Debug.Log("login" + ex.toString());
		}
	}
	
	private String buildTransaction(final String type) {
		// Appends the current milliseconds to type, so "img" at 12345 ms gives "img12345"; a null
		// type gives the bare number. Two requests of one type in the same millisecond get the
		// same string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	/**
	 * 判断当前微信版本是否支持朋友圈
	 * @return true，支持；false，不支持
	 */
	public boolean isWechatTimeLine() {
		// Asks the installed WeChat for its supported API level and compares it with
		// TIMELINE_SUPPORTED_VERSION.
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}
}
