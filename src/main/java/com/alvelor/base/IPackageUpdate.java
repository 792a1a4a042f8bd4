/*
 * Contract a channel implements to start checking for an update of the game package.
 */
package com.alvelor.base;

import android.app.Activity;

/**
 * 游戏包更新接口：strInfo 为更新参数 json，返回是否已开始检查
 */
public interface IPackageUpdate {
	public boolean checkUpdate(String strInfo, Activity activity);
}
