/*
 * Stand-in for the yijie channel SDK: a listener type it calls back.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onNoExiterProvide();
	void onSDKExit(boolean isExit);
}
