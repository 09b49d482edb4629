package com.solberen.pocketidom.qihoo;

/**
 * QihooSdkManage treats a non-null result that fails isValid() the same as null.
 */
public interface QihooUserInfoListener {
    /**
     * 当收到服务器返回后，回调该方法。
     * 
     * @param userInfo 如果值为null，表示获取用户信息失败；非null表示获取用户信息成功。
     */
	public void onGotUserInfo(QihooUserInfo userInfo);
}
