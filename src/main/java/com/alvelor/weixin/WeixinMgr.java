/*
 * Lazily creates and registers one WeChat API and sends web-page shares through it. The same
 * singleton is the event handler that WXEntryActivity passes to handleIntent, so onResp turns
 * WeChat's answer into the native result. A sendReq that returns false is reported at once
 * instead.
 */
package com.alvelor.weixin;

import com.alvelor.impt.RelayNative;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the game's JSON {"title","text","url"} to a WeChat chat as a web page. WeChat's answer
 * comes back through wxapi.WXEntryActivity; the native side gets OnWeixinShareRst: "" when sent,
 * "cancel" when the player cancelled, else the error.
 */
public class WeixinMgr implements IWXAPIEventHandler {
	private static WeixinMgr weixinMgr = null;
	private IWXAPI api = null;

	public static WeixinMgr GetInstance() {
		if (weixinMgr == null) {
			weixinMgr = new WeixinMgr();
		}
		return weixinMgr;
	}

	/** The api, registered under the config's weixinAppId on first use. */
	public IWXAPI GetApi() {
		if (api == null) {
			// Needs the AppActivity instance to exist already, since the app id is read from its
			// SDK config.
			AppActivity activity = AppActivity.GetInstance();
			String appId = activity.GetItemFromSdkConfig("weixinAppId");
			api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
			api.registerApp(appId);
		}
		return api;
	}

	public void doShareContext(String strInfo) {
		try {
			JSONObject jsonRoot = new JSONObject(strInfo);
			WXWebpageObject webpage = new WXWebpageObject();
			// optString gives "" for a missing key, so only invalid JSON reaches the catch.
			webpage.webpageUrl = jsonRoot.optString("url");
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = jsonRoot.optString("title");
			msg.description = jsonRoot.optString("text");
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The millisecond timestamp makes each request's transaction string distinct.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			// WXSceneSession sends to a chat rather than to moments or favourites.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			if (!GetApi().sendReq(req)) {
				RelayNative.OnWeixinShareRst("send failed");
			}
		} catch (JSONException e) {
			RelayNative.OnWeixinShareRst("bad share info");
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// String.valueOf turns a null errStr into "null" rather than passing null to the native
		// side.
		RelayNative.OnWeixinShareRst(resp.errCode == BaseResp.ErrCode.ERR_OK ? ""
				: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : String.valueOf(resp.errStr));
	}
}
