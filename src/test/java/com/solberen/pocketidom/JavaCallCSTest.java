/*
 * Tests the bridge to Unity through Robolectric's log: that the activity start records itself, the
 * exact JSON each Send method produces for the GameRoot object, and how Debug's two switches gate
 * its log and result dialog but never its toast. Debug's switches and Util's dialog are static and
 * shared by every test, so each test ends by turning debug back on and closing the dialog.
 */
package com.solberen.pocketidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tencent.stat.StatService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JavaCallCSTest {
	
	@After
	public void debugOnAndResultDialogClosed() {
		// Without this, a test that switched debug off would silence logging in later tests.
		Debug.SetDebugMode(true, true);
		Util.dismissDialog();
	}
	
	@Test
	public void startKeepsTheActivityAndSetsTheManagersGoing() {
		UnityPlayerNativeActivity activity = Unity.start();
		
		assertSame(activity, UnityPlayerNativeActivity.GetActivity());
		// The first StatService entry is onCreate, so the MTA manager was started during the
		// activity's onCreate.
		assertEquals("onCreate []", ShadowLog.getLogsForTag(StatService.TAG).get(0).msg);
	}
	
	@Test
	public void eachSendReachesTheGameObjectWithCommandRootAndState() throws Exception {
		JavaCallCS.SetGameObject("GameRoot", "OnSdkResult");
		// With a null root, the root key is left out entirely, as the second expected message
		// shows.
		JavaCallCS.SendSuccess(CommandCode.Login, new JSONObject().put("uid", "7"));
		JavaCallCS.SendSuccess(CommandCode.WechatInviteFriend, null);
		JavaCallCS.SendError(CommandCode.UserInfo, "no session");
		JavaCallCS.SendCancel(CommandCode.QQShareApp);
		JavaCallCS.SendPayComplete(CommandCode.PayComplete, true);
		
		// The raw log line puts the object and method names before the JSON, separated by spaces;
		// Unity.received strips everything up to the first space.
		assertEquals("GameRoot.OnSdkResult {\"command\":\"Login\",\"root\":{\"uid\":\"7\"},\"sc\":\"Success\"}",
				ShadowLog.getLogsForTag(UnityPlayer.TAG).get(0).msg);
		assertEquals(Arrays.asList(
				"{\"command\":\"Login\",\"root\":{\"uid\":\"7\"},\"sc\":\"Success\"}",
				"{\"command\":\"WechatInviteFriend\",\"sc\":\"Success\"}",
				"{\"command\":\"UserInfo\",\"root\":\"no session\",\"sc\":\"Error\"}",
				"{\"command\":\"QQShareApp\",\"root\":\"UserCancel\",\"sc\":\"Cancel\"}",
				"{\"command\":\"PayComplete\",\"sc\":\"Success\",\"root\":\"UserCancel\"}"), Unity.received());
	}
	
	@Test
	public void debugSwitchesGateLogAndDialogButNeverTheToast() {
		UnityPlayerNativeActivity activity = Unity.start();
		
		// With both switches off, the log line and the dialog are suppressed.
		Debug.SetDebugMode(false, false);
		Debug.Log("hidden line");
		Debug.showResultDialog(activity, "hidden result", "hidden");
		Debug.toastMessage("always shown");
		assertTrue(ShadowLog.getLogsForTag(Debug.TAG).stream().noneMatch(item -> item.msg.equals("hidden line")));
		// Null means that no dialog was created at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("always shown", ShadowToast.getTextOfLatestToast());
		
		Debug.SetDebugMode(true, true);
		Debug.Log("shown line");
		Debug.showResultDialog(activity, "the result", "the title");
		// With the switches on again, both the log line and the dialog appear.
		assertTrue(ShadowLog.getLogsForTag(Debug.TAG).stream().anyMatch(item -> item.msg.equals("shown line")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("the title", shadowOf(dialog).getTitle().toString());
		assertEquals("the result", shadowOf(dialog).getMessage().toString());
	}
}
