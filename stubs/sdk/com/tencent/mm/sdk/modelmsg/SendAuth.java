/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: sign-in with WeChat.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		/** 授权范围, e.g. snsapi_userinfo */
		public String scope;
	}

	public static class Resp extends BaseResp {
		/** 授权码 */
		public String code;
	}
}
