package com.alvelor.qq;

/**
 * The QQ share that QQMgr creates by name; strInfo is the game's share JSON.
 */
public interface IQQShare {
	public void shareContent(String strInfo);
}
