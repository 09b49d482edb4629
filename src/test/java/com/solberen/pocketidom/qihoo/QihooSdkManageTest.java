/*
 * Drives the 360 sign-in and pay flow end to end. A local UserInfoServer, started once per class
 * from a user file, answers the user lookup, and building ContainerActivity with a chosen answer
 * plays the 360 screen. Tests idle the main looper so that the worker thread's reply reaches the
 * main thread. Each test starts a fresh activity and logs out first, because getInstance may hand
 * back a manager that still holds an earlier test's user. Results are checked through what Unity
 * received, the latest toast and the extras of the started intents.
 */
package com.solberen.pocketidom.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.solberen.pocketidom.Unity;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.solberen.pocketidom.Util;

import gameserver.UserInfoServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QihooSdkManageTest {
	/**
	 * The uid 2000123 comes from the server; the sign-in answer's user_me says "-1".
	 */
	private static final String LOGIN_RESULT = "{\"command\":\"Login\",\"root\":{\"uid\":\"2000123\",\"type\":\"qihoo\",\"msg\":\"\"},\"sc\":\"Success\"}";
	/**
	 * org.json escapes the slashes in headUrl.
	 */
	private static final String USER_INFO = "{\"command\":\"UserInfo\",\"root\":{\"uid\":\"2000123\",\"nickname\":\"xiaoming\","
			+ "\"gender\":\"男\",\"headUrl\":\"http:\\/\\/localhost:18090\\/avatar\\/2000123.png\",\"type\":\"qihoo\"},\"sc\":\"Success\"}";
	private static final String UNPAID = "{\"command\":\"PayComplete\",\"sc\":\"Error\",\"root\":\"UserCancel\"}";
	
	private static UserInfoServer server;
	private UnityPlayerNativeActivity activity;
	private QihooSdkManage qihoo;
	
	@BeforeClass
	public static void startServer() throws Exception {
		server = UserInfoServer.start("stubs/gameserver/users.json", UserInfoServer.DEFAULT_PORT);
	}
	
	@AfterClass
	public static void stopServer() {
		server.stop();
	}
	
	@Before
	public void start() {
		activity = Unity.start();
		qihoo = QihooSdkManage.getInstance(activity);
		// Ends any sign-in that an earlier test left in the shared manager.
		qihoo.logout();
	}
	
	@After
	public void closeResultDialog() {
		Util.dismissDialog();
	}
	
	private static String signInAnswer(String token) {
		// The user_me id "-1" differs from the server's 2000123, so the expected results show
		// which source wins.
		return "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\",\"user_login_res\":{\"data\":{\"accessinfo\":{\"user_me\":"
				+ "{\"id\":\"-1\",\"name\":\"xiaoming\",\"nick\":\"小明\",\"sex\":\"男\",\"area\":\"北京\","
				+ "\"avatar\":\"http://localhost:18090/avatar/2000123.png\"}}}}}}";
	}
	
	/** The 360 screen that the last request opened, shown with the user's answer. */
	private Intent screenAnswers(String answer) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// that was started.
		Intent screen = shadowOf(activity).getNextStartedActivity();
		if (answer != null) {
			screen.putExtra(ContainerActivity.EXTRA_USER_ANSWER, answer);
		}
		// create() runs the screen's onCreate, which hands the answer to the manager's callback; a
		// null answer plays a screen closed without one.
		Robolectric.buildActivity(ContainerActivity.class, screen).create();
		return screen;
	}
	
	/** Signs in with the answer, and waits while the game's server is asked for the user. */
	private void signIn(String answer) throws InterruptedException {
		qihoo.doSdkLogin(false);
		screenAnswers(answer);
		// The progress dialog stays up while the server is asked for the user.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits at most 500 rounds of 10 ms, about five seconds; each idle runs whatever the
		// worker has posted to the main looper, and the dialog closes once the reply is handled.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here if the server never answered, rather than in the asserts that follow.
		assertFalse(progress.isShowing());
	}
	
	@Test
	public void signInAsksTheServerThenSendsLoginAndUserInfo() throws Exception {
		signIn(signInAnswer("token-of-xiaoming"));
		
		assertEquals(Arrays.asList(LOGIN_RESULT, USER_INFO), Unity.received());
		qihoo.getUserInfo();
		// Signed in, getUserInfo sends the stored user again as a third message.
		assertEquals(USER_INFO, Unity.received().get(2));
		qihoo.logout();
		qihoo.getUserInfo();
		// Signed out, getUserInfo opens the sign-in screen, which carries code 257, and sends
		// nothing to Unity, so the count stays at 3.
		assertEquals(257, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		assertEquals(3, Unity.received().size());
	}
	
	@Test
	public void aSignInAnswerWithoutTheUserTakesTheServersUser() throws Exception {
		// An answer with only a token takes the whole user from the server.
		signIn("{\"errno\":0,\"data\":{\"access_token\":\"token-of-xiaoming\"}}");
		
		assertEquals(Arrays.asList(LOGIN_RESULT, USER_INFO), Unity.received());
	}
	
	@Test
	public void failedSignInsSendNothing() throws Exception {
		qihoo.doSdkLogin(false);
		// No answer means no progress dialog, so the server is never asked.
		screenAnswers(null);
		assertNull(ShadowDialog.getLatestDialog());
		qihoo.doSdkLogin(false);
		screenAnswers("{\"errno\":0,\"data\":{}}");
		assertEquals("get access_token failed!", ShadowToast.getTextOfLatestToast());
		// The server knows no user with this token, so only a toast follows.
		signIn(signInAnswer("token-nobody-has"));
		assertEquals("从应用服务器获取用户信息失败", ShadowToast.getTextOfLatestToast());
		
		assertTrue(Unity.received().isEmpty());
	}
	
	@Test
	public void cancellingTheProgressDialogCancelsTheServerRequest() throws Exception {
		qihoo.doSdkLogin(false);
		screenAnswers(signInAnswer("token-of-xiaoming"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Calls the cancel listener directly, as pressing back on the dialog would.
		shadowOf(progress).getOnCancelListener().onCancel(progress);
		// Gives the worker about half a second to reply; since the request was cancelled, nothing
		// may reach Unity.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		
		assertTrue(Unity.received().isEmpty());
	}
	
	@Test
	public void userInfoAndPaySignInWhenNobodyIs() {
		qihoo.getUserInfo();
		assertEquals(257, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
		// Pay while signed out also opens sign-in, silently this time, and toasts that sign-in is
		// needed.
		qihoo.doSdkPay("u1", "player", "order1", 6f, 300);
		Intent signIn = shadowOf(activity).getNextStartedActivity();
		
		assertEquals(257, signIn.getIntExtra("function_code", 0));
		assertTrue(signIn.getBooleanExtra("autologin_noui", false));
		assertEquals("需要登录才能执行此操作", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void payAfterSignInSendsTheOrderAndAnswersUnpaid() throws Exception {
		signIn(signInAnswer("token-of-xiaoming"));
		qihoo.doSdkPay("u1", "player", "order1", 6f, 300);
		Intent pay = screenAnswers(null);
		
		assertEquals(1025, pay.getIntExtra("function_code", 0));
		assertEquals("2000123", pay.getStringExtra("qihoo_user_id"));
		// The order of 6 becomes "600", and 300 diamonds become product "1", as in the table
		// below.
		assertEquals("600", pay.getStringExtra("amount"));
		assertEquals("50", pay.getStringExtra("rate"));
		assertEquals("1", pay.getStringExtra("product_id"));
		assertEquals("order1", pay.getStringExtra("app_order_id"));
		assertEquals("http://notify.example:10000/gcm/qihooPayNotifyForPocketIdom.jhtml", pay.getStringExtra("notify_uri"));
		// A pay screen closed without an answer yields the third message, a PayComplete error.
		assertEquals(UNPAID, Unity.received().get(2));
	}
	
	@Test
	public void productIdsFollowTheDiamondCount() {
		// 300, 2000, 4500 and 9500 map to "1" to "4"; a count not in the table, 100, maps to "0".
		int[] counts = {300, 2000, 4500, 9500, 100};
		String[] ids = {"1", "2", "3", "4", "0"};
		for (int i = 0; i < counts.length; i++) {
			assertEquals(ids[i], qihoo.getQihooPayInfo("o", 6f, counts[i], "n", "u").getProductId());
		}
	}
	
	@Test
	public void expiredQtOrTokenRefusesPayUntilANewSignIn() throws Exception {
		String[] codes = {"4009911", "4010201"};
		String[] toasts = {"QT已失效，请重新登录", "access_token已失效，请重新登录"};
		for (int i = 0; i < codes.length; i++) {
			signIn(signInAnswer("token-of-xiaoming"));
			// Feeds each expired-session code straight to the pay callback, as if the pay screen
			// had returned it.
			qihoo.mPayCallback.onFinished("{\"error_code\":" + codes[i] + "}");
			// Clears earlier toasts so the one checked comes from doSdkPay.
			ShadowToast.reset();
			qihoo.doSdkPay("u1", "player", "order1", 6f, 300);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// No pay screen opens until the next sign-in.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		signIn(signInAnswer("token-of-xiaoming"));
		qihoo.doSdkPay("u1", "player", "order1", 6f, 300);
		// After a fresh sign-in, pay opens its screen again.
		assertEquals(1025, shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0));
	}
	
	@Test
	public void malformedPayDataOnlyToasts() {
		// Text that is not JSON only toasts, and Unity hears nothing.
		qihoo.mPayCallback.onFinished("not json");
		
		assertEquals("数据格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(Unity.received().isEmpty());
	}
	
	@Test
	public void aPaidAnswerReachesUnityAsSuccess() {
		// error_code 0 is a success, still carrying root "UserCancel".
		qihoo.mPayCallback.onFinished("{\"error_code\":0}");
		
		assertEquals(Arrays.asList("{\"command\":\"PayComplete\",\"sc\":\"Success\",\"root\":\"UserCancel\"}"), Unity.received());
	}
	
	@Test
	public void progressDialogsShowChangeTextAndDismiss() {
		ProgressDialog pd = ProgressUtil.show(activity, "标题", "请稍候");
		// A null title leaves the title as it was and changes only the message.
		ProgressUtil.setText(pd, null, "快好了");
		
		assertTrue(pd.isShowing());
		assertTrue(shadowOf(pd).isCancelable());
		assertEquals("标题", shadowOf(pd).getTitle().toString());
		assertEquals("快好了", shadowOf(pd).getMessage().toString());
		ProgressUtil.dismiss(pd);
		assertFalse(pd.isShowing());
	}
}
