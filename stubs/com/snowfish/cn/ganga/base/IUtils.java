/*
 * Stand-in for the yijie channel SDK (com.snowfish.cn.ganga): the channel this build is packed
 * for.
 */
package com.snowfish.cn.ganga.base;

import android.content.Context;

public class IUtils {
	public static String getChannelId(Context context) {
		return "yijie-" + context.getPackageName();
	}
}
