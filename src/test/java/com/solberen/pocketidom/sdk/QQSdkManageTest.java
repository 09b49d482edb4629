/*
 * Exercises the QQ manager through Robolectric. Each request starts an activity for result;
 * Unity.qqAnswers plays the QQ app by answering the oldest open request with a result code and a
 * response extra, which reaches the manager through the activity's onActivityResult. Results are
 * read from what Unity received. Before each test, doLogin(false) ends any session the shared
 * instance still holds, so every test starts signed out.
 */
package com.solberen.pocketidom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solberen.pocketidom.Unity;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.solberen.pocketidom.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QQSdkManageTest {
	private static final String LOGIN_ANSWER = "{\"openid\":\"OPENID7\",\"access_token\":\"TOKEN7\",\"expires_in\":\"7776000\"}";
	/**
	 * uid is the answer's openid, with type "QQ" and an empty msg.
	 */
	private static final String LOGIN_RESULT = "{\"command\":\"Login\",\"root\":{\"uid\":\"OPENID7\",\"type\":\"QQ\",\"msg\":\"\"},\"sc\":\"Success\"}";
	
	private UnityPlayerNativeActivity activity;
	private QQSdkManage qq;
	
	@Before
	public void start() {
		activity = Unity.start();
		qq = QQSdkManage.getInstance(activity);
		qq.doLogin(false);
	}
	
	@After
	public void closeResultDialog() {
		Util.dismissDialog();
	}
	
	private Intent answer(int resultCode, String response) {
		return Unity.qqAnswers(activity, resultCode, response);
	}
	
	@Test
	public void loginReachesUnityAndLogoutEndsTheSession() {
		qq.doLogin(true);
		assertEquals("com.tencent.tauth.action.login", answer(Activity.RESULT_OK, LOGIN_ANSWER).getAction());
		assertEquals(Arrays.asList(LOGIN_RESULT), Unity.received());
		
		qq.doLogin(false);
		qq.getUserInfo();
		// After doLogin(false) the session is gone, so getUserInfo must sign in again and its
		// first request is a login.
		assertEquals("com.tencent.tauth.action.login",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}
	
	@Test
	public void cancelledAndFailedLoginsReachUnity() {
		qq.doLogin(true);
		// A cancelled result with no data becomes Cancel with root "UserCancel".
		answer(Activity.RESULT_CANCELED, null);
		qq.doLogin(true);
		// An OK result whose response is not JSON becomes an Error carrying that text as root.
		answer(Activity.RESULT_OK, "network down");
		
		assertEquals(Arrays.asList(
				"{\"command\":\"Login\",\"root\":\"UserCancel\",\"sc\":\"Cancel\"}",
				"{\"command\":\"Login\",\"root\":\"network down\",\"sc\":\"Error\"}"), Unity.received());
	}
	
	@Test
	public void userInfoSignsInFirstThenAsksForTheUser() {
		qq.getUserInfo();
		// Signed out, getUserInfo first asks for a login; answering it sends the user-info
		// request, which the next answer returns.
		answer(Activity.RESULT_OK, LOGIN_ANSWER);
		Intent request = answer(Activity.RESULT_OK,
				"{\"nickname\":\"小明\",\"figureurl_qq_2\":\"http://q.example/100\",\"msg\":\"\",\"gender\":\"男\",\"ret\":0}");
		
		assertEquals("com.tencent.tauth.action.getUserInfo", request.getAction());
		assertEquals("OPENID7", request.getStringExtra("openid"));
		// figureurl_qq_2 arrives as headUrl, ret is dropped, and org.json escapes the slashes.
		assertEquals(Arrays.asList(LOGIN_RESULT,
				"{\"command\":\"UserInfo\",\"root\":{\"nickname\":\"小明\",\"headUrl\":\"http:\\/\\/q.example\\/100\",\"msg\":\"\",\"gender\":\"男\"},\"sc\":\"Success\"}"),
				Unity.received());
	}
	
	@Test
	public void userInfoWithoutAValidSessionIsAnError() {
		qq.doLogin(true);
		// The answer has an openid but no access_token; its login result is the first message, so
		// the error is at index 1.
		answer(Activity.RESULT_OK, "{\"openid\":\"OPENID7\"}");
		qq.getUserInfo();
		
		assertEquals("{\"command\":\"UserInfo\",\"root\":\"if (mTencent != null && mTencent.isSessionValid())\",\"sc\":\"Error\"}",
				Unity.received().get(1));
	}
	
	@Test
	public void eachShareReachesUnityUnderItsCommand() {
		String share = "{\"title\":\"成语\",\"content\":\"来玩\",\"imageUrl\":\"http://img.example/1.png\","
				+ "\"isLocalImage\":false,\"appName\":\"口袋成语\",\"jumpUrl\":\"http://game.example\"}";
		qq.qqShareApp(share);
		Intent app = answer(Activity.RESULT_OK, "{\"ret\":0}");
		qq.qqShareContent(share);
		Intent content = answer(Activity.RESULT_CANCELED, null);
		qq.qzoneShare(share);
		// A result code that is neither OK nor cancelled is an error whose root is the response
		// text.
		Intent qzone = answer(3, "share failed");
		qq.qqWeiboShare(share);
		Intent weibo = answer(Activity.RESULT_OK, "{\"ret\":0}");
		
		assertEquals(6, app.getIntExtra("req_type", 0));
		assertEquals("http://img.example/1.png", app.getStringExtra("imageUrl"));
		assertEquals("http://game.example", content.getStringExtra("targetUrl"));
		// Qzone takes the image as a list, while the QQ shares take it as a single string.
		assertEquals(Arrays.asList("http://img.example/1.png"), qzone.getStringArrayListExtra("imageUrl"));
		assertEquals("来玩", weibo.getStringExtra("content"));
		assertEquals(Arrays.asList(
				"{\"command\":\"QQShareApp\",\"root\":{\"ret\":0},\"sc\":\"Success\"}",
				"{\"command\":\"QQShareContent\",\"root\":\"UserCancel\",\"sc\":\"Cancel\"}",
				"{\"command\":\"QzoneShare\",\"root\":\"share failed\",\"sc\":\"Error\"}",
				"{\"command\":\"QWeiboShare\",\"root\":{\"ret\":0},\"sc\":\"Success\"}"), Unity.received());
	}
	
	@Test
	public void aBlankImageSharesTheBundledIcon() throws Exception {
		// A blank image with the local flag makes the bundled icon be copied to the external
		// cache; Qzone with an empty URL and no local flag gets the same file.
		qq.qqShareApp("{\"title\":\"t\",\"content\":\"c\",\"imageUrl\":\" \",\"isLocalImage\":true,\"appName\":\"a\"}");
		String local = shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("imageLocalUrl");
		qq.qzoneShare("{\"title\":\"t\",\"content\":\"c\",\"imageUrl\":\"\",\"isLocalImage\":false,\"appName\":\"a\",\"jumpUrl\":\"u\"}");
		Intent qzone = shadowOf(activity).getNextStartedActivityForResult().intent;
		
		assertEquals(new File(activity.getExternalCacheDir(), "share_icon_100.png").getAbsolutePath(), local);
		assertEquals(Arrays.asList(local), qzone.getStringArrayListExtra("imageUrl"));
		InputStream icon = activity.getAssets().open("icon_100.png");
		// The copied file holds exactly the asset's bytes.
		assertArrayEquals(icon.readAllBytes(), Files.readAllBytes(new File(local).toPath()));
		// Neither request was answered, so Unity received nothing.
		assertTrue(Unity.received().isEmpty());
	}
}
