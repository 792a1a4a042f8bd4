/*
 * Stand-in for the yijie channel SDK: a listener type it calls back.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String msg);
	void onSuccess(String msg);
	void onOderNo(String orderNo);
}
