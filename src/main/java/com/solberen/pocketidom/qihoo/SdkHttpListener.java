package com.solberen.pocketidom.qihoo;

/**
 * 基于http的请求的回调接口。
 */
public interface SdkHttpListener {
    /**
     * 网络请求结束并得到结果时调用。
     * @param resultJson 结果字符串。
     */
    public void onResponse(String resultJson);
    
    /**
     * 网络请求被取消时调用。
     */
    public void onCancelled();
}
