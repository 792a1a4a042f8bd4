/*
 * Holds one share object loaded by reflection as com.alvelor.qq.QQShare and cast to IQQShare, and
 * forwards share requests to it on the AppActivity UI thread.
 */
package com.alvelor.qq;

import org.cocos2dx.lua.AppActivity;

public class QQMgr {
	private static QQMgr qqMgr = null;
	private IQQShare qqShare = null;
	
	public static QQMgr GetInstance(){
		if(qqMgr == null){
			qqMgr = new QQMgr();
		}
		return qqMgr;
	}
	
	/**
	 * Creates the object once. If loading or construction fails it stays null, so each later share
	 * tries again and does nothing until it succeeds.
	 */
	private void createQQShare(String className) {
		if (qqShare == null) {
			try {
				Class<?> theclass = Class.forName("com.alvelor.qq." + className);
				qqShare = (IQQShare) theclass.newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void shareQQ(final String strInfo){
		AppActivity.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				createQQShare("QQShare");
				if(qqShare != null){
					qqShare.shareContent(strInfo);
				}
			}
		});
	}
}
