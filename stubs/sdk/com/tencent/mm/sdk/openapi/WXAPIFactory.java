/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. It also stands in for
 * the WeChat app on the phone, signed in as the WeChat account ACCOUNT (stubs/data/wechat.xml):
 * sendReq(SendAuth.Req) from a registered app is confirmed at once and WeChat opens the app's
 * <package>.wxapi.WXEntryActivity with an authorization code, as WeChat does; handleIntent reads
 * WeChat's answer from the intent that opened that activity (extras wx_err_code, wx_auth_code).
 * A code names its authorization: "<account>.<appid>.<scope>.<time ms>.<signature>", the signature
 * being sign() of the parts before it, under the key WeChat's app and its server share; the API
 * stand-in (stubs/server/stubs/WeChatServer.java) checks it and turns it into a token once.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WXAPIFactory {
	/** The WeChat account signed in on the phone. */
	private static final String ACCOUNT = "wxid_demo";
	private static final String AUTH_KEY = "wechat-stand-in-auth-key";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered = false;

			@Override
			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!registered || !(req instanceof SendAuth.Req)) {
					return false;
				}
				String auth = ACCOUNT + "." + appId + "." + ((SendAuth.Req) req).scope + "." + System.currentTimeMillis();
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wx_err_code", BaseResp.ErrCode.ERR_OK);
				intent.putExtra("wx_auth_code", auth + "." + sign(auth));
				context.startActivity(intent);
				return true;
			}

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

	/** Hex HMAC-SHA256 of text under the key WeChat's app and server share. */
	public static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(AUTH_KEY.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder b = new StringBuilder();
			for (byte x : mac.doFinal(text.getBytes("UTF-8"))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
