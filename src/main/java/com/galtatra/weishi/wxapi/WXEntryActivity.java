/*
 * Handles WeChat SDK callbacks for this app: a successful auth response starts a two-step login,
 * and every other response closes the activity. The steps run in order: onCreate hands the intent
 * to the SDK, then onResp receives the auth code and getWXInfor requests the user info. The
 * handler then stores the nickname and avatar URL and calls loginByToken, and finally the handler
 * saves them locally on login success. The nickName and headUrl fields carry state between the two
 * requests, so they must be set before LOGIN_SUCCESS arrives.
 */
package com.galtatra.weishi.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.WXInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	/**
	 * Empty by default so the isEmpty checks skip saving a name or avatar that the info request
	 * never supplied.
	 */
	private String nickName = "";
	private String headUrl = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The SDK parses the launching intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {

	}
	
	/**
	 * Each HttpHelper here gets this handler, so the results of both requests arrive through
	 * msg.what on the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		
			if (msg.what == HttpMsg.LOGIN_SUCCESS) {//登陆成功
				if (!TextUtils.isEmpty(nickName)) {
					LocalDataEntity.newInstance(WXEntryActivity.this).setUserName(nickName);
				}
				if (!TextUtils.isEmpty(headUrl)) {
					LocalDataEntity.newInstance(WXEntryActivity.this).setUserHead(headUrl);
				}
				// Only the success path sets RESULT_OK, and the failure branches finish without
				// setting a result.
				WXEntryActivity.this.setResult(RESULT_OK);
				WXEntryActivity.this.finish();
			}else if (msg.what == HttpMsg.GET_WX_INFOR_SUCCESS) {//获取微信信息成功
	        	WXInfor infor = (WXInfor) msg.obj;
	        	nickName = infor.nickname;
	        	headUrl = infor.headimgurl;
	        	loginByToken(infor.unionid);
	        }else if (msg.what == HttpMsg.GET_WX_INFOR_FAIL) {//获取微信信息失败
				Toast.makeText(WXEntryActivity.this, "获取微信信息失败" ,Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}else if (msg.what == HttpMsg.LOGIN_FAIL) {//登陆失败
				// A null or empty error object falls back to the generic login-failed text.
				String errString = (String)msg.obj;
				if (TextUtils.isEmpty(errString)) {
					errString = "登陆失败";
				}
				Toast.makeText(WXEntryActivity.this, errString ,Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}
		}
		
	};
	
	/**
	 * Exchanges the one-time auth code, together with the app id, secret and authorization_code
	 * grant type; the outcome comes back as GET_WX_INFOR_SUCCESS or GET_WX_INFOR_FAIL.
	 */
	private void getWXInfor(String code) {
		HttpHelper httpHelper = new HttpHelper(handler, this);
		List<NameValuePair> infors = new ArrayList<NameValuePair>();
		infors.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
		infors.add(new BasicNameValuePair("secret", "YOUR_WX_APP_SECRET"));
		infors.add(new BasicNameValuePair("code", code));
		infors.add(new BasicNameValuePair("grant_type", "authorization_code"));
	    httpHelper.startHttp(HttpType.GetWXInfor, infors);
	    
	}
	
	/**
	 * The caller passes the unionid from the WeChat info, which is sent under the "openid" key
	 * with action externalLogin.
	 */
	private void loginByToken(String openid) {
		HttpHelper httpHelper = new HttpHelper(handler, this);
		List<NameValuePair> infors = new ArrayList<NameValuePair>();
		infors.add(new BasicNameValuePair("action", "externalLogin"));
		infors.add(new BasicNameValuePair("openid", openid));
	    httpHelper.startHttp(HttpType.LoginByToken, infors);
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK://如果是登陆
			// Only an auth response carries a code; any other successful response, such as a
			// share, just closes the activity.
			if (resp instanceof SendAuth.Resp) {
				String code = ((SendAuth.Resp) resp).code;
				getWXInfor(code);
			}else{
				//分享微信
				SendMessageToWX.Resp sp = new SendMessageToWX.Resp(bundle);
				String openId = sp.openId;
				finish();
			}
			break;
		// A cancel and every other error code fall through to finish with no message shown.
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		default:
			finish();
			break;
		}
		
	}

	
}
