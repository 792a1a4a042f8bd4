/*
 * Stand-in for the yijie channel SDK: a listener type it calls back.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extra);
	void onLoginFailed(String desc, Object extra);
	void onLogout(Object extra);
}
