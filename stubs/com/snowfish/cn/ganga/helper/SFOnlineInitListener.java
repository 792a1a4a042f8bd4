/*
 * Stand-in for the yijie channel SDK: a listener type it calls back.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String state, String msg);
}
