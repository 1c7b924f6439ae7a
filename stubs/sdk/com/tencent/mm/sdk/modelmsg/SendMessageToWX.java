/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: sharing to WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
	public static class Resp extends BaseResp {
		public String openId;

		public Resp(Bundle bundle) {
			openId = bundle.getString("wx_open_id");
		}
	}
}
