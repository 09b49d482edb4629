/*
 * Reports game events to the Tencent MTA statistics service through StatService. A single shared
 * instance holds the most recent Activity passed to getInstance, and init and every instance
 * report method hand that Activity to StatService as context. init applies StatConfig settings and
 * sends the create event. A static table turns spend-type codes into scene labels for
 * diamondSpendStat, which is static and takes its own Activity. Each report method fills a
 * Properties object with key/value pairs and sends it as a custom key/value event under an event
 * ID.
 */
package com.solberen.pocketidom.sdk;

import android.app.Activity;

import com.solberen.pocketidom.Debug;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class MtaSdkManage {
    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static MtaSdkManage instance = null;
    /**
     * Context for StatService calls made by instance methods; overwritten on every getInstance
     * call.
     */
    private Activity act = null;
    
    /**
     * Maps spend-type codes to scene labels; LinkedHashMap keeps the insertion order of the static
     * block below.
     */
    private static final Map<Integer,String> GameDiamondMap = new LinkedHashMap<Integer,String>();
    /**
     * Spend-type codes that serve as keys of GameDiamondMap and as spendType arguments: GamePk is
     * 0, the rest run from 1000 to 1005.
     */
    public static final Integer GamePk = 0;
    public static final Integer Diamond = 1000;
    public static final Integer GameTip = 1001;
    public static final Integer GameTipCorrect = 1002;
    public static final Integer GameRemoveError = 1003;
    public static final Integer GameRewardTime = 1004;
    public static final Integer GameRewardNewLife = 1005;
    
    /**
     * Event IDs passed to StatService; several report methods below pass literal IDs instead of
     * these constants.
     */
    private static final String EventCreate = "onCreate";
    private static final String EventLogin = "onGameLogin";
    private static final String EventLogout = "onGameLogout";
    private static final String EventRegister = "onGameRegister";
    private static final String EventGameConsume = "onGameConsume";
    
    static {
        GameDiamondMap.put(Diamond, "元宝");
        GameDiamondMap.put(GameTip, "提示成语释义");
        GameDiamondMap.put(GameTipCorrect, "提示正确字");
        GameDiamondMap.put(GameRemoveError, "删除错误字");
        GameDiamondMap.put(GameRewardTime, "增加游戏时间");
        GameDiamondMap.put(GameRewardNewLife, "复活道具");
        GameDiamondMap.put(GamePk, "PK模式");
    }

    /**
     * Builds the instance only on the first call, but stores act on every call, so instance
     * methods report against whichever Activity was passed last, including null if null was
     * passed.
     */
    public static MtaSdkManage getInstance(Activity act)
    {
        if (null == instance) {
            instance = new MtaSdkManage();
        }
        instance.act = act;
        return instance;
    }

    private MtaSdkManage() {}
    
    /**
     * With isDebugMode set to false the else branch runs: SDK debug output off, automatic
     * exception capture on, and the APP_LAUNCH send strategy; the onCreate event is then sent with
     * empty content.
     */
    public void init()
    {
        boolean isDebugMode = false;
        Debug.Log("isDebugMode:" + isDebugMode);
        if (isDebugMode) {
            StatConfig.setDebugEnable(true);
        }else {
            StatConfig.setDebugEnable(false);
            
            StatConfig.setAutoExceptionCaught(true);
            StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        }
        StatService.trackCustomEvent(act,EventCreate,"");
    }
    
    /**
     * The int is autoboxed to Integer so it matches the map keys. For example, 1002 returns its
     * stored label, while 7 is absent and returns "未知:7".
     */
    public static String getSpendTypeName(int spendType)
    {
        return GameDiamondMap.containsKey(spendType) ? GameDiamondMap.get(spendType) : "未知:"+spendType;
    }
    
    /**
     * Needs no instance, so it can run before getInstance. gpId becomes uid and spendType picks
     * scene through getSpendTypeName; wid, ulv and num are fixed strings.
     */
    public static void diamondSpendStat(Activity act,String gpId,int diamondNum,int spendType)
    {
        Properties prop = new Properties();
        prop.setProperty("uid", gpId);
        prop.setProperty("wid", "0");
        prop.setProperty("ulv", "5");
        prop.setProperty("scene", getSpendTypeName(spendType));
        prop.setProperty("num", "1");
        StatService.trackCustomKVEvent(act,EventGameConsume,prop);
    }
    
    /**
     * Sends onGameRegister with fixed property values; each instance report method below follows
     * the same build-then-send pattern using the stored act.
     */
    public void onRegister(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("job", "战士");
    
        StatService.trackCustomKVEvent(act,EventRegister,prop);
    }
    /**
     * 登录
     */
    public void onLogin(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("xp", "520");
        prop.setProperty("lvxp", "1000");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("job", "战士");
    
        StatService.trackCustomKVEvent(act,EventLogin,prop);
    }
    /**
     * 登出
     */
    public void onLogout(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("udu", "120");
        prop.setProperty("role", "死亡骑士");
    
        StatService.trackCustomKVEvent(act,EventLogout,prop);
    }
    /**
     * 角色等级升级
     */
    public void onUserUpgrade(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("udu", "9650");
        prop.setProperty("xp", "500");
        prop.setProperty("lvxp", "1000");
    
        // Uses a literal event ID instead of one of the class constants.
        StatService.trackCustomKVEvent(act,"onGameUserUpgrade",prop);
    }
    /**
     * 支付
     */
    public void onPaySuccess(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("scene", "财付通");
        prop.setProperty("amount", "50");
        prop.setProperty("getgold", "10");
        prop.setProperty("holdgold", "60");
    
        StatService.trackCustomKVEvent(act,"onGameRecharge",prop);
    }
    /**
     * 金币/道具购买
     */
    public void onShop(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("itemType", "消耗品");
        prop.setProperty("itemId", "10012");
        prop.setProperty("num", "5");
        prop.setProperty("amount", "5");
    
        StatService.trackCustomKVEvent(act,"onGameShop",prop);
    }
    /**
     * 道具购买
     */
    public void onShopEx(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("job", "战士");
        prop.setProperty("scene", "原地复活");
        prop.setProperty("num", "5");
        prop.setProperty("amount", "5");

        StatService.trackCustomKVEvent(act,"onGameShopEx",prop);
    }
    /**
     * 不使用货币消耗品
     */
    public void onConsume(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("job", "战士");
        prop.setProperty("scene", "复活石");
        prop.setProperty("num", "1");
    
        // Shares the onGameConsume ID with diamondSpendStat, so both report under one event.
        StatService.trackCustomKVEvent(act,EventGameConsume,prop);
    }
    /**
     * 进入Raid
     */
    public void onRaidEnter(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("role", "死亡骑士");
        prop.setProperty("job", "战士");
        prop.setProperty("raidtype", "隐藏关卡");
        prop.setProperty("raidid", "死亡之地");
    
        StatService.trackCustomKVEvent(act,"onGameRaid",prop);
    }
    /**
     * Raid通关
     */
    public void onRaidClean(){
        Properties prop = new Properties();
        prop.setProperty("uid", "TestUser");
        prop.setProperty("wid", "广东电信1");
        prop.setProperty("ulv", "5");
        prop.setProperty("udu", "9650");
        prop.setProperty("raidid", "死亡之地");
    
        StatService.trackCustomKVEvent(act,"onGameRaidClean",prop);
    }
}
