/*
 * Drives WechatSdkManage against the WeChat SDK stub under Robolectric. Each test calls a share,
 * invite or login method, then reads back the intent that the stub started with ACTION_SEND_REQ
 * and checks its scene, title, description, content and thumbnail extras. WeChat's replies are
 * imitated by building WXEntryActivity with an error code, and the messages that reached Unity are
 * read from Unity.received(). The static WechatSdkManage.lastInviteAct keeps whichever invite ran
 * last, so assertions on it follow the call they check.
 */
package com.solberen.pocketidom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Unity;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.solberen.pocketidom.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WechatSdkManageTest {
	private UnityPlayerNativeActivity activity;
	private WechatSdkManage wechat;
	
	@Before
	public void start() {
		activity = Unity.start();
		wechat = WechatSdkManage.getInstance(activity);
	}
	
	private Intent sentToWechat() {
		// Robolectric removes each started intent from the shadow's queue, so successive calls
		// return the sends in call order, and a call with nothing started returns null.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXAPIFactory.ACTION_SEND_REQ, request.getAction());
		return request;
	}
	
	private static Bitmap thumbnail(Intent request) {
		byte[] thumb = request.getByteArrayExtra("thumbData");
		// Reads back the bytes that the stub copied from WXMediaMessage.thumbData, so the size
		// checks apply to the thumbnail itself.
		return BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
	}
	
	private static void assertSquare100(Bitmap bitmap) {
		assertEquals(100, bitmap.getWidth());
		assertEquals(100, bitmap.getHeight());
	}
	
	@Test
	public void imageSharesSendTheFileWithA100pxThumbnail() throws Exception {
		File image = new File(activity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(image);
		// The source is 300 by 200, so the 100 by 100 thumbnail asserted below is square and does
		// not keep the image's aspect ratio.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		String json = "{\"imageUrl\":\"" + image.getAbsolutePath() + "\",\"content\":\"来玩成语\"}";
		
		wechat.wechatTimeline(json);
		Intent timeline = sentToWechat();
		// Checked straight after each call because the next share overwrites the static field.
		assertEquals(CommandCode.WechatInviteTimeline, WechatSdkManage.lastInviteAct);
		wechat.wechatFriend(json);
		Intent friend = sentToWechat();
		assertEquals(CommandCode.WechatInviteFriend, WechatSdkManage.lastInviteAct);
		
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("scene", -1));
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.getIntExtra("scene", -1));
		for (Intent request : Arrays.asList(timeline, friend)) {
			// For an image share, the stub fills content with the WXImageObject's path, so it must
			// equal the file written above.
			assertEquals(image.getAbsolutePath(), request.getStringExtra("content"));
			assertEquals("来玩成语", request.getStringExtra("description"));
			assertSquare100(thumbnail(request));
		}
	}
	
	@Test
	public void aMissingImageOnlyToasts() {
		// The path does not exist, so the manager must only show a toast; the null below proves
		// that nothing was sent.
		wechat.wechatFriend("{\"imageUrl\":\"/no/such.png\",\"content\":\"c\"}");
		
		assertEquals("图片文件不存在 path = /no/such.png", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void textShareAndLoginAreSent() {
		wechat.wechatShare("{\"imageUrl\":\"今天猜对了十个成语\"}");
		Intent text = sentToWechat();
		wechat.login();
		Intent login = sentToWechat();
		
		// wechatShare reads its text from the imageUrl key, and the same text must appear as both
		// the content and the description.
		assertEquals("今天猜对了十个成语", text.getStringExtra("content"));
		assertEquals("今天猜对了十个成语", text.getStringExtra("description"));
		assertEquals("snsapi_userinfo", login.getStringExtra("scope"));
	}
	
	@Test
	public void invitesSendThePageAndSwapTitleAndContentForTimeline() {
		// imageUrl is empty, yet the friend invite below must still carry a 100 by 100 thumbnail.
		String json = "{\"title\":\"口袋成语\",\"content\":\"一起来玩\",\"imageUrl\":\"\",\"jumpUrl\":\"http://game.example/invite\"}";
		wechat.wechatInvite(json, false);
		Intent friend = sentToWechat();
		// For the timeline, title and description are swapped: the friend message carries "口袋成语"
		// as its title, while the timeline message carries "一起来玩".
		wechat.wechatInvite(json, true);
		Intent timeline = sentToWechat();
		
		assertEquals("http://game.example/invite", friend.getStringExtra("content"));
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.getIntExtra("scene", -1));
		assertEquals("口袋成语", friend.getStringExtra("title"));
		assertEquals("一起来玩", friend.getStringExtra("description"));
		assertSquare100(thumbnail(friend));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("scene", -1));
		assertEquals("一起来玩", timeline.getStringExtra("title"));
		assertEquals("口袋成语", timeline.getStringExtra("description"));
		assertEquals(CommandCode.WechatInviteTimeline, WechatSdkManage.lastInviteAct);
	}
	
	/** WeChat answers by starting the app's WXEntryActivity. */
	private boolean wechatAnswers(int errCode, String errStr) {
		// No transaction extra is set, but the stub's handleIntent only requires EXTRA_ERR_CODE to
		// be present.
		Intent answer = new Intent(activity, WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_ERR_STR, errStr);
		// Returns whether WXEntryActivity finished itself while being created.
		return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing();
	}
	
	@Test
	public void wechatsAnswerReachesUnityUnderTheLastInvite() {
		String json = "{\"title\":\"t\",\"content\":\"c\",\"imageUrl\":\"\",\"jumpUrl\":\"http://game.example\"}";
		wechat.wechatInvite(json, false);
		assertTrue(wechatAnswers(SendMessageToWX.Resp.ERR_OK, null));
		// After this call lastInviteAct is WechatInviteTimeline, so both answers below are
		// reported under it, while the first answer was reported under WechatInviteFriend.
		wechat.wechatInvite(json, true);
		wechatAnswers(SendMessageToWX.Resp.ERR_USER_CANCEL, null);
		// A code that is neither ERR_OK nor ERR_USER_CANCEL must yield sc Error, with errStr as
		// root.
		wechatAnswers(-3, "send failed");
		
		assertEquals(Arrays.asList(
				"{\"command\":\"WechatInviteFriend\",\"sc\":\"Success\"}",
				"{\"command\":\"WechatInviteTimeline\",\"root\":\"UserCancel\",\"sc\":\"Cancel\"}",
				"{\"command\":\"WechatInviteTimeline\",\"root\":\"send failed\",\"sc\":\"Error\"}"), Unity.received());
	}
}
