/*
 * Stand-in for the WeChat SDK, a share service that is not rebuilt. Its api takes a share request
 * once the app id is registered and shows WeChat's send page as a dialog with what the request
 * carries; "Send" or "Cancel" is handed back, as WeChat does, by starting the app's
 * wxapi.WXEntryActivity, whose intent handleIntent reads. Every call is recorded in launcher.Calls.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import launcher.Calls;

public class WXAPIFactory {
	private static final String ERR_CODE = "wx_errcode";
	private static final String TRANSACTION = "wx_transaction";
	private static String sRegisteredAppId = null;

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		Calls.record("sdk", "WXAPIFactory.createWXAPI", appId, checkSignature);
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Calls.record("sdk", "IWXAPI.registerApp", id);
				sRegisteredAppId = id == null || id.isEmpty() ? null : id;
				return sRegisteredAppId != null;
			}

			@Override
			public boolean sendReq(final BaseReq req) {
				WXMediaMessage msg = ((SendMessageToWX.Req) req).message;
				String url = ((WXWebpageObject) msg.mediaObject).webpageUrl;
				Calls.record("sdk", "IWXAPI.sendReq", sRegisteredAppId, ((SendMessageToWX.Req) req).scene, msg.title, msg.description, url);
				if (sRegisteredAppId == null) {
					return false;
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("WeChat")
						.setMessage(msg.title + "\n" + msg.description + "\n" + url)
						.setPositiveButton("Send", answer(req, BaseResp.ErrCode.ERR_OK))
						.setNegativeButton("Cancel", answer(req, BaseResp.ErrCode.ERR_USER_CANCEL))
						.setCancelable(false);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						builder.show();
					}
				});
				return true;
			}

			private DialogInterface.OnClickListener answer(final BaseReq req, final int errCode) {
				return new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
						context.startActivity(intent.putExtra(ERR_CODE, errCode).putExtra(TRANSACTION, req.transaction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				};
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
