/*
 * Runs the game center SDK login and payment for the app and reports their results to Unity
 * through JavaCallCS. doSdkLogin hands a callback to the SDK that reads the access token and user
 * data from the login JSON. It then asks the app server for the user id and stores the merged user
 * before sending a Login and then a UserInfo message. doSdkPay needs a stored user or offline
 * mode, plus the static token and QT flags, which the pay callback clears on expiry codes and the
 * next login sets again.
 */
package com.solberen.pocketidom.qihoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solberen.pocketidom.CommandCode;
import com.solberen.pocketidom.Debug;
import com.solberen.pocketidom.JavaCallCS;
import com.solberen.pocketidom.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooSdkManage {
	private static final String NotifyPayUrl = "http://notify.example:10000/gcm/qihooPayNotifyForPocketIdom.jhtml";
	
    private static QihooSdkManage instance = null;
    private Activity act;
    private ProgressDialog mProgress;
    private boolean isSupportOffline = false;
    protected boolean mIsLandscape;
    
    protected String mAccessToken = null;
    private boolean mIsInOffline = false;
    
    protected QihooUserInfo mQihooUserInfo;
    private QihooSdkManage(){}
    /**
     * Creates the one instance on the first call and replaces its activity on every call, so
     * toasts, dialogs and intents use the activity passed most recently.
     */
    public static QihooSdkManage getInstance(Activity _act){
            if(instance==null){
                    instance = new QihooSdkManage(); 
            }
            instance.act = _act;
            return instance;
    }
    
	/**
	 * A cancelled login returns silently; otherwise this leaves offline mode, parses the user
	 * (null if the JSON lacks it) and the token, and fetches server info only when a token was
	 * found.
	 */
	public IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				return;
			}
			// Cleared so that checkLoginInfo again requires a valid stored user.
			mIsInOffline = false;
			Debug.Log("mLoginCallback, data is " + data);
			QihooUserInfo tmpQihooUserInfo = parseUserInfoFromLoginResult(data);
			mAccessToken = parseAccessTokenFromLoginResult(data);
			if (!TextUtils.isEmpty(mAccessToken)) {
				// 根据AccessToken，获取用户信息。
				getUserInfo(tmpQihooUserInfo);
			} else {
				Toast.makeText(act, "get access_token failed!", Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * Offline-mode results store the user straight from the login data, with no token or server
	 * call; any other mode is passed to mLoginCallback.
	 */
	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
				return;
			}
			Debug.Log("mLoginCallbackSupportOffline, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				JSONObject jsonData = jsonRes.getJSONObject("data");
				String mode = jsonData.optString("mode", "");
				if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
					Toast.makeText(act, "login success in offline mode",
							Toast.LENGTH_SHORT).show();
					// Lets checkLoginInfo pass even when the stored user is null or invalid.
					mIsInOffline = true;
					mQihooUserInfo = parseUserInfoFromLoginResult(data);
					Toast.makeText(act, data, Toast.LENGTH_LONG).show();
				} else {
					mLoginCallback.onFinished(data);
				}
			} catch (Exception e) {
				Log.e(Debug.TAG, "mLoginCallbackSupportOffline exception", e);
			}
		}
	};

	/**
	 * Maps the SDK error_code to a PayComplete message or to the validity flags; empty data is
	 * ignored, and a missing error_code reads as 0 through optInt, so it counts as success.
	 */
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (TextUtils.isEmpty(data)) {
				return;
			}
			JSONObject json;
			boolean isCallbackParseOk = false;
			try {
				json = new JSONObject(data);
				int errorCode = json.optInt("error_code");
				// Set once the JSON parses, so the format-error toast below appears only when data
				// is not valid JSON.
				isCallbackParseOk = true;
				switch (errorCode) {
				case 0: // 支付成功
					Debug.Log("pay result=" + data);
					JavaCallCS.SendPayComplete(CommandCode.PayComplete, true);
					break;
				case 1: // 支付取消(无论是登录还是支付流程中取消)
				case -1: // 支付失败(无论是登录还是支付流程中失败)
				case -2: // 支付过程中发生错误(无论是登录还是支付流程中错误)
					// 取消、失败、错误时，access_token和QT是有效的，不需要调用登录重新获取。
					isAccessTokenValid = true;
					isQTValid = true;
					String errorMsg = json.optString("error_msg");
					String payResult = act.getString(R.string.pay_callback_toast,errorCode, errorMsg);
					Debug.Log("pay result=" + data);
					JavaCallCS.SendPayComplete(CommandCode.PayComplete, false);
					break;
				case 4009911: // 登录成功，但用户QT无效，QT过期。需要调用登录重新获取QT。
					// Blocks doSdkPay until a login that yields a token runs getUserInfo(info),
					// which sets the flag back to true.
					isQTValid = false;
					Toast.makeText(act, R.string.qt_invalid,
							Toast.LENGTH_SHORT).show();
					break;
				case 4010201: // access_token过期，需要重新登录。
					isAccessTokenValid = false;
					Toast.makeText(act, R.string.access_token_invalid,
							Toast.LENGTH_SHORT).show();
					break;
				// Like the two expiry codes above, any other code only logs and sends no
				// PayComplete to Unity.
				default:
					Debug.Log("paycallback,default  errorCode=" + errorCode);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (!isCallbackParseOk) {
				Toast.makeText(act, act.getString(R.string.data_format_error),
						Toast.LENGTH_LONG).show();
			}
		}
	};
    
    /**
     * The result arrives later in the chosen callback, not as a return value; the offline-aware
     * callback is used only while isSupportOffline is true.
     */
    public void doSdkLogin(boolean isLandScape, boolean noUI) {
        Intent it = getLoginIntent(isLandScape, noUI);
        IDispatcherCallback callback = mLoginCallback;
        if (isSupportOffline) {
            callback = mLoginCallbackSupportOffline;
        }
        Matrix.execute(act, it, callback);   
    }
    
    /**
     * Static flags checked by doSdkPay; the pay callback clears them on expiry codes, and
     * getUserInfo(info) resets both to true.
     */
    protected static boolean isAccessTokenValid = true;
	protected static boolean isQTValid = true;
	
    public void doSdkLogin(boolean isLandScape){
        doSdkLogin(isLandScape, false);

    }
    
    /**
     * Only the stored user is forgotten; the token and the offline and validity flags keep their
     * values, so the next pay attempt goes to login unless offline mode is still set.
     */
    public void logout(){
    	mQihooUserInfo=null;
    }
    
    
    /**
     * 拼装登录所需Intent
     * @param isLandSpace 是否横屏 
     * @param noUI autoLogin开关是否可用，true为autoLogin开关不可用; false为autoLogin开关可用，该可用只是显示上去可用，而autoLogin是否生效，由用户当次选择为准
     * @return 登录所需Intent
     */
    private Intent getLoginIntent(boolean isLandSpace, boolean noUI){
        // Targets the current activity's own class with function code 257; doSdkLogin passes this
        // intent to Matrix.execute together with the chosen callback.
        Intent it = new Intent(act, act.getClass());
        it.putExtra("screen_orientation", isLandSpace);
        it.putExtra("function_code", 257);
        // 显示界面的关闭按钮。
        it.putExtra("login_show_close_icon", true);
        // 是否允许离线登录。
        it.putExtra("support_offline", isSupportOffline);
        // 是否在登录界面显示autologin。
        it.putExtra("show_autologin_switch", true);
        // 隐藏欢迎界面
        it.putExtra("hide_wellcom", true);
        //控制自动登录开关是否可用
        it.putExtra("autologin_noui", noUI);
        // 设置当自动登录失败后，是否弹出登录界面引导用户登录 
        it.putExtra("show_dlg_on_failed_autologin", true);
        // 设置社区分享是否为内部测试状态。
        it.putExtra("social_share_debug", true);
        return it;
    }
    
	/**
	 * An errno of -1, or a missing errno, counts as a cancelled login; data that is not JSON
	 * counts as not cancelled, so the callback goes on to parse it.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int errno = json.optInt("errno", -1);
			if (-1 == errno) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

    /**
     * Sends the Login message with the uid first and then, through updateUserInfo, the UserInfo
     * message, so Unity gets them in that order; with no stored user, neither is sent.
     */
    protected void doComplete()
	{
		if(mQihooUserInfo==null){
			Debug.Log("doComplete,mQihooUserInfo is null");
			return;
		}
    	JSONObject json=new JSONObject();
    	try {
			json.put("uid", mQihooUserInfo.getId());
	    	json.put("type", "qihoo");
	    	json.put("msg", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        Debug.Log("LoginCallBack:" + json.toString());
        JavaCallCS.SendSuccess(CommandCode.Login, json);
        updateUserInfo();
	}
    
	/**
	 * With no stored user this starts a portrait login with UI, and the info reaches Unity later
	 * through the login flow; otherwise the stored user is resent at once.
	 */
	public void getUserInfo(){
		if(mQihooUserInfo==null){
			doSdkLogin(false);
		}else{
			updateUserInfo();
		}
	}
    
    /**
     * The nickname key carries getName and gender carries getSex; the dialog shows only when Debug
     * allows it.
     */
    private void updateUserInfo() {
    	if(mQihooUserInfo==null){
    		Debug.Log("updateUserInfo,mQihooUserInfo is null");
    		return;
    	}
    	Debug.showResultDialog(act, mQihooUserInfo.toString(), "updateUserInfo");
    	JSONObject pJson=new JSONObject();
    	try {
    		pJson.put("uid", mQihooUserInfo.getId());
    		pJson.put("nickname", mQihooUserInfo.getName());
    		pJson.put("gender", mQihooUserInfo.getSex());
    		pJson.put("headUrl", mQihooUserInfo.getAvatar());
    		pJson.put("type", "qihoo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	Debug.Log("updateUserInfo"+pJson.toString());
        JavaCallCS.SendSuccess(CommandCode.UserInfo, pJson);
	}
    
    /**
     * Resets both validity flags, shows a cancelable progress dialog whose cancel stops the
     * request, then asks the app server using the access token and app key. The listener closes
     * the dialog and passes a valid result on to onGotUserInfo.
     */
    private void getUserInfo(final QihooUserInfo info) {
		isAccessTokenValid = true;
		isQTValid = true;
		final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
		final ProgressDialog progress = ProgressUtil.show(act,
				R.string.get_user_title,
				R.string.get_user_message, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (userInfoTask != null) {
							userInfoTask.doCancel();
						}
					}
				});
		userInfoTask.doRequest(act, mAccessToken,
				Matrix.getAppKey(act),
				new QihooUserInfoListener() {
					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						if (userInfo == null || !userInfo.isValid()) {
							Toast.makeText(act, "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
							return;
						}
						// Only the id comes from the server; the other fields stay as parsed from
						// the login result, or come from the server when that result held no user.
						QihooUserInfo user = (info == null) ? userInfo : info;
						user.setId(userInfo.getId());
						QihooSdkManage.this.onGotUserInfo(user);
					}
				});
	}
    
    /**
     * A null or invalid result clears the stored user; only a valid one is stored, and only that
     * case finishes login through doComplete.
     */
    public void onGotUserInfo(QihooUserInfo userInfo) {
		// ProgressUtil.dismiss does nothing when mProgress is null.
		ProgressUtil.dismiss(mProgress);
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(act, R.string.get_user_fail, Toast.LENGTH_SHORT).show();
			clearLoginResult();
		} else {
			mQihooUserInfo = userInfo;
		}
		boolean isLogined = false;
		if (mQihooUserInfo == null) {
			Toast.makeText(act, R.string.get_user_fail, Toast.LENGTH_LONG).show();
		} else if (!userInfo.isValid()) {
			Toast.makeText(act, R.string.get_user_fail, Toast.LENGTH_LONG).show();
		} else {
			isLogined = true;
		}
		if (isLogined) {
			Debug.Log("获取用户信息成功:id=" + mQihooUserInfo.getId() + ",nick:" + mQihooUserInfo.getNick() + ",name=" + mQihooUserInfo.getName());
			doComplete();
		}
		return ;
	}
    
    private void clearLoginResult() {
		mQihooUserInfo = null;
	}
	
	/**
	 * Walks data.user_login_res.data.accessinfo.user_me; bad JSON or any missing level yields null
	 * instead of throwing.
	 */
	private QihooUserInfo parseUserInfoFromLoginResult(String loginRes){
	    QihooUserInfo info =null;
	    try {
	        JSONObject joRes = new JSONObject(loginRes);
	        JSONObject joLoginRes = joRes.getJSONObject("data").getJSONObject("user_login_res");
	        JSONObject joUserMe = joLoginRes.getJSONObject("data").getJSONObject("accessinfo").getJSONObject("user_me");
	        info = QihooUserInfo.parseUserInfo(joUserMe);
	    } catch (Exception e) {
            e.printStackTrace();
        }
	    return info;
	}
	
	/**
	 * Reads data.access_token; when it is absent the result is null, which mLoginCallback treats
	 * as a failed login.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes){
	    String accessToken = null;
	    try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joLoginRes = joRes.getJSONObject("data");
            accessToken = joLoginRes.getString("access_token");
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    return accessToken;
	}
	
	/**
	 * Passes in offline mode whatever info holds; otherwise it needs a non-null, valid user and
	 * shows a toast when the check fails.
	 */
	private boolean checkLoginInfo(QihooUserInfo info) {
		if (!mIsInOffline && (info == null || !info.isValid())) {
			Toast.makeText(act, "需要登录才能执行此操作", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Amount is the price in cents, rounded down, and rate is coins per unit of price, truncated.
	 * For example, price 3.0 with 300 coins gives amount "300", rate "100" and product id "1". A
	 * price of 0 makes the float division infinite, and the int cast turns that into
	 * Integer.MAX_VALUE.
	 */
	protected QihooPayInfo getQihooPayInfo(final String appOrderId, float price, int diamondCount, String appUserName, String appUserId){

		int moneyAmount = (int) Math.floor(price * 100);
		
    	// Null when no user is stored, which after doSdkPay's checks can only happen in offline
    	// mode.
    	final String qihooUserId =mQihooUserInfo != null ? mQihooUserInfo.getId() : null;
    	
		QihooPayInfo qihooPayInfo = new QihooPayInfo();
		qihooPayInfo.setQihooUserId(qihooUserId);
		qihooPayInfo.setMoneyAmount(moneyAmount + "");
		int payExchangeRate = (int) (diamondCount / price);
		qihooPayInfo.setExchangeRate(payExchangeRate + "");
		qihooPayInfo.setProductName(diamondCount + "个元宝");
		
		String productId = "0";
		switch (diamondCount) {
		case 300:
			productId = "1";
			break;
		case 2000:
			productId = "2";
			break;
		case 4500:
			productId = "3";
			break;
		case 9500:
			productId = "4";
			break;
		// Coin counts other than the four listed keep product id "0".
		default:
			break;
		}
		
		qihooPayInfo.setProductId(productId);
		qihooPayInfo.setNotifyUri(NotifyPayUrl);
		qihooPayInfo.setAppName("口袋成语");
		qihooPayInfo.setAppUserName(appUserName);
		qihooPayInfo.setAppUserId(appUserId);
		qihooPayInfo.setAppOrderId(appOrderId);
		return qihooPayInfo;
    }
    
    /**
     * Checks login, then access token, then QT; a failed login check starts a login with noUI set
     * and returns, so the payment is not resumed and must be requested again.
     */
    public void doSdkPay(final String appUserId, final String appUserName, final String appOrderId, float price, int diamondCount) {
    	if (!checkLoginInfo(mQihooUserInfo)) {
			Debug.Log("redirect doSdkLogin");
			doSdkLogin(false, true);
			return;
		}
		if (!isAccessTokenValid) {
			Toast.makeText(act, R.string.access_token_invalid,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isQTValid) {
			Toast.makeText(act, R.string.qt_invalid,
					Toast.LENGTH_SHORT).show();
			return;
		}
		QihooPayInfo qihooPayInfo = getQihooPayInfo(appOrderId, price, diamondCount, appUserName, appUserId);
		// Payment always opens in portrait, whatever orientation login used.
		boolean isScreenLandscape = false;
		Intent it = getPayIntent(isScreenLandscape, qihooPayInfo);
		// getPayIntent already put function_code 1025 in the bundle; this sets the same value
		// again.
		it.putExtra("function_code", 1025);
		Matrix.invokeActivity(act, it, mPayCallback);
    }
    
	// 拼装支付所需Intent。
	protected Intent getPayIntent(boolean isLandScape, QihooPayInfo qihooPayInfo) {
		Bundle bundle = new Bundle();
		// 是否为横屏，true为是，false为否。
		bundle.putBoolean("screen_orientation", isLandScape);
		// 360账号id。
		bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());
		// 支付总金额，单位：分。
		bundle.putString("amount", qihooPayInfo.getMoneyAmount());
		// 游戏币与人民币汇率换算比例。
		bundle.putString("rate", qihooPayInfo.getExchangeRate());
		// 商品名称。
		bundle.putString("product_name", qihooPayInfo.getProductName());
		// 商品id。
		bundle.putString("product_id", qihooPayInfo.getProductId());
		// 支付结果通知应用服务端的URI。
		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());
		// 应用名。
		bundle.putString("app_name", qihooPayInfo.getAppName());
		// 应用用户名。
		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());
		// 应用用户id。
		bundle.putString("app_user_id", qihooPayInfo.getAppUserId());
		// 应用扩展信息1。
		bundle.putString("app_ext_1", qihooPayInfo.getAppExt1());
		// 应用扩展信息2。
		bundle.putString("app_ext_2", qihooPayInfo.getAppExt2());
		// 应用订单号。
		bundle.putString("app_order_id", qihooPayInfo.getAppOrderId());

		bundle.putInt("function_code", 1025);
		Intent intent = new Intent(act, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

}
