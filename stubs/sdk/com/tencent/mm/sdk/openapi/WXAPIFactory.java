/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Standing in for
 * the WeChat app, it reads WeChat's answer from the intent that opened the app's entry activity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_err_code")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_err_code", 0);
				resp.code = intent.getStringExtra("wx_auth_code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
