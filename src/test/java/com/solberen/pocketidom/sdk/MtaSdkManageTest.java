/*
 * Checks MTA statistics through StatService's log, where each event is its name followed by its
 * fields in braces, keys in alphabetical order in these expectations. One test covers the event
 * sent at start and the scene label of a diamond spend; the other covers the name and order of
 * each event method's event.
 */
package com.solberen.pocketidom.sdk;

import static org.junit.Assert.assertEquals;

import com.solberen.pocketidom.Unity;
import com.solberen.pocketidom.UnityPlayerNativeActivity;
import com.tencent.stat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MtaSdkManageTest {
	
	private static List<String> events() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatService.TAG)) {
			events.add(item.msg);
		}
		return events;
	}
	
	@Test
	public void initSendsCreateAndSpendsCarryTheirLabel() {
		UnityPlayerNativeActivity activity = Unity.start();
		// The GameTip constant maps to its scene label; a value with no label, 2000, is named with
		// a fallback that appends the number.
		MtaSdkManage.diamondSpendStat(activity, "gp1", 10, MtaSdkManage.GameTip);
		MtaSdkManage.diamondSpendStat(activity, "gp1", 10, 2000);
		
		assertEquals(Arrays.asList("onCreate []",
				"onGameConsume {num=1, scene=提示成语释义, uid=gp1, ulv=5, wid=0}",
				"onGameConsume {num=1, scene=未知:2000, uid=gp1, ulv=5, wid=0}"), events());
	}
	
	@Test
	public void eachEventMethodSendsItsEvent() {
		MtaSdkManage mta = MtaSdkManage.getInstance(Unity.start());
		// Drops the onCreate event from start, so only the calls below are counted.
		ShadowLog.clear();
		mta.onRegister();
		mta.onLogin();
		mta.onLogout();
		mta.onUserUpgrade();
		mta.onPaySuccess();
		mta.onShop();
		mta.onShopEx();
		mta.onConsume();
		mta.onRaidEnter();
		mta.onRaidClean();
		
		List<String> names = new ArrayList<String>();
		for (String event : events()) {
			// The event name is the text before the first space.
			names.add(event.substring(0, event.indexOf(' ')));
		}
		assertEquals(Arrays.asList("onGameRegister", "onGameLogin", "onGameLogout", "onGameUserUpgrade",
				"onGameRecharge", "onGameShop", "onGameShopEx", "onGameConsume", "onGameRaid", "onGameRaidClean"), names);
		// onRaidClean sends fixed values, not anything from the game.
		assertEquals("onGameRaidClean {raidid=死亡之地, udu=9650, uid=TestUser, ulv=5, wid=广东电信1}", events().get(9));
	}
}
