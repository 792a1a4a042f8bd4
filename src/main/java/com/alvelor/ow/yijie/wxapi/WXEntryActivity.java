package com.alvelor.ow.yijie.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alvelor.weixin.WeixinMgr;

/**
 * WeChat hands its answers to this activity of the app's package; WeixinMgr takes them.
 */
public class WXEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinMgr.GetInstance().GetApi().handleIntent(getIntent(), WeixinMgr.GetInstance());
		finish();
	}
}
