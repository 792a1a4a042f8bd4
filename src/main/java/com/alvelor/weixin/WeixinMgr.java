package com.alvelor.weixin;

/**
 * SKELETON, to be written (issue: Share to QQ and WeChat).
 */
public class WeixinMgr {
	private static WeixinMgr weixinMgr = null;

	public static WeixinMgr GetInstance() {
		if (weixinMgr == null) {
			weixinMgr = new WeixinMgr();
		}
		return weixinMgr;
	}

	public void doShareContext(String strInfo) {
	}
}
