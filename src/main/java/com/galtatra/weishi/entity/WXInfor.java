/*
 * Collects the tokens and profile fields returned after WeChat authorization. Fields are public
 * and start as ""; the setters use names that differ from the fields, e.g. setOpenId writes openid
 * and setHeadImage writes headimgurl.
 */
package com.galtatra.weishi.entity;

/**
 * 微信授权后取得的信息. WXEntryActivity reads the public fields.
 */
public class WXInfor {
	public String accessToken = "";
	public String refreshToken = "";
	public String openid = "";
	public String unionid = "";
	public String nickname = "";
	public String headimgurl = "";

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setOpenId(String openId) {
		this.openid = openId;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	public void setHeadImage(String headImage) {
		this.headimgurl = headImage;
	}
}
