/*
 * Wraps every server call the app makes (account actions, video lists, search, favourites, channel
 * categories, the poster feed, comments, points and a two-step third-party token login) and turns
 * each response into entity objects held by an HttpResult. Each public or protected method posts
 * its parameters through connect, which builds a form-encoded POST, applies the shared timeouts
 * and, on HTTP 200, parses the body into a JSONObject. The method then checks isSuccess and the
 * shared isStop flag, reads fields with getInforFromJason, and overwrites the result with
 * setResult(success, payload). Some methods chain calls: the favourites list fetches one detail
 * per stored id, and the token login runs a second request with parameters built from the first
 * answer.
 */
package com.galtatra.weishi.http;

import android.net.Uri;
import android.text.TextUtils;

import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.CommentInfor;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.entity.WXInfor;
import com.galtatra.weishi.utils.DateUtils;
import com.galtatra.weishi.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * 网络请求管理器，对外部提供明确的接口。
 */
public class HttpManager extends HttpAPI {
	/**
	 * Shared stop flag, read after each response and inside getInforFromJason; once true,
	 * responses are not parsed and any field read returns an empty string.
	 */
	protected boolean isStop = false;
	/**
	 * Both timeouts are in milliseconds and go into a new HttpParams on every connect call: 3000
	 * to open the connection, 5000 to wait for data on the socket.
	 */
	protected int HTTP_CONN_TIMEOUT = 3000;
	protected int HTTP_SOCKET_TIMEOUT = 5000;
	
	/**
	 * JSON keys for the server's status code and its message text, used by the methods that read
	 * them with getInt and getString.
	 */
	private String RESULT_INFO = "message";
	private String RESULT_CODE = "code";
	
	/**
	 * 注册
	 */
	protected HttpResult register(List<NameValuePair> params){
		// The same endpoint serves register, login, resetPwd and resetUserName, so the action the
		// server takes depends on what the caller puts in params.
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/user.php", params);
	
		// connect already marked transport or HTTP failures; this gate also drops a good response
		// if isStop was set while the request was running.
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				String code = getInforFromJason(json, "code");
				String message= getInforFromJason(json, "message");			
				
				// Only code "0" counts as success. Every other value, including an empty string
				// when the key is missing, gives a failure carrying the server message.
				if(code.equals("0")){
					httpResult.setResult(true, message);
				}else if(code.equals("1")){
					httpResult.setResult(false, message);
				}else{
					httpResult.setResult(false, message);
				}			
			} catch (Exception e) {
				// The broad Exception catch also covers a response whose payload is not a
				// JSONObject, because the cast above sits inside this try.
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}

	/**
	 * 登录
	 */
	protected HttpResult login(List<NameValuePair> params){
		// The UserInfor is created before the request. If the server returns code 200 with an
		// empty data array, this default object is returned as a success without being marked
		// logged in.
		UserInfor infor = new UserInfor();
		
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/user.php", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				String code = getInforFromJason(json, "code");
				
				// Login uses "200" as its success code, unlike register, which uses "0" on the
				// same endpoint.
				if(code.equals("200")){
					String message= getInforFromJason(json, "message");
					
					JSONArray jsonArray = json.getJSONArray("data");
					int size = jsonArray.length();
					// Every element of data writes to the same UserInfor, so with several entries
					// the last one wins.
					for (int i = 0; i < size; i++) {
						JSONObject jsonSub = jsonArray.getJSONObject(i);
						
						String u_id = getInforFromJason(jsonSub, "u_id");
						String u_qid = getInforFromJason(jsonSub, "u_qid");
						String u_name = getInforFromJason(jsonSub, "u_name");
						String u_password = getInforFromJason(jsonSub, "u_password");
						String u_email = getInforFromJason(jsonSub, "u_email");
						String u_loginip = getInforFromJason(jsonSub, "u_loginip");
						String u_nickname = getInforFromJason(jsonSub, "u_nickname");
						String u_photo = getInforFromJason(jsonSub, "u_photo");
						
						infor.setIsLogin(true);
						infor.setUserAccount(u_name);
						infor.setUserName(u_nickname);
						infor.setUserHead(u_photo);
						infor.setUserPwd(u_password);
						infor.setUserId(u_id);
						infor.setLoginIp(u_loginip);
						infor.setEmail(u_email);
					}
								
					httpResult.setResult(true, infor);
				}else{					
					// getString throws JSONException when message is absent, and the catch below
					// then turns the result into a failure carrying the exception text.
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 第三方登录
	 */
	protected HttpResult loginByToken(List<NameValuePair> params){
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/qquser.php", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				// getInt throws when code is missing or not numeric, so a malformed answer falls
				// into the JSONException branch.
				int result = json.getInt(RESULT_CODE);
				String message= json.getString(RESULT_INFO);
				
				// Code 0 means the server returned the user record, read from the first element of
				// data; an empty data array throws and ends as a failure.
				if(result==0){
					UserInfor infor = new UserInfor();
					JSONArray dataArray = json.getJSONArray("data");
					JSONObject jsonSub = dataArray.getJSONObject(0);
					
					String u_id = getInforFromJason(jsonSub, "u_id");
					String u_qid = getInforFromJason(jsonSub, "u_qid");
					String u_name = getInforFromJason(jsonSub, "u_name");
					String u_password = getInforFromJason(jsonSub, "u_password");
					String u_qq = getInforFromJason(jsonSub, "u_qq");
					String u_email = getInforFromJason(jsonSub, "u_email");
					String u_status = getInforFromJason(jsonSub, "u_status");
					String u_logintime = getInforFromJason(jsonSub, "u_logintime");
					String u_loginnum = getInforFromJason(jsonSub, "u_loginnum");
					String u_openid = getInforFromJason(jsonSub, "u_openid");
					String u_nickname = getInforFromJason(jsonSub, "u_nickname");
					String u_photo = getInforFromJason(jsonSub, "u_photo");

					infor.setIsLogin(true);
					infor.setUserHead(u_photo);
					infor.setUserName(u_nickname);
					infor.setUserPwd(u_password);
					infor.setUserId(u_id);
					
					httpResult.setResult(true, infor);
				}else if(result==1) {
					// Code 1 sends the same request again with the same params and returns
					// whatever that second call yields, replacing the current result.
					httpResult = loginByToken(params);
				}else{					
					httpResult.setResult(false, message);
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}

	/**
	 * 重置密码
	 */
	protected HttpResult resetPwd(List<NameValuePair> params){
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/user.php", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				// Password and user-name resets use the same rule: code 0 is success and code
				// values other than 0 are failure, both carrying the server message as the
				// payload.
				int result = json.getInt(RESULT_CODE);
				String message= json.getString(RESULT_INFO);
				
				if(result==0){
					httpResult.setResult(true, message);
				}else{					
					httpResult.setResult(false, message);
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 修改用户名
	 */	
	protected HttpResult resetUserName(List<NameValuePair> params){
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/user.php", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				String message= json.getString(RESULT_INFO);
				
				if(result==0){
					httpResult.setResult(true, message);
				}else{					
					httpResult.setResult(false, message);
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 退出登录
	 */	
	public HttpResult logout(List<NameValuePair> params){
		// On success this returns httpResult as connect filled it, so the caller gets the raw
		// response JSONObject. data must be an array of arrays, or getJSONArray throws and the
		// result becomes a failure.
		HttpResult httpResult = connect("http://www.media-host.example/mobinf/memberAction!signOut.do", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				String total = getInforFromJason(json, "total");
				String errMsg= getInforFromJason(json, "err_msg");
				String errCode= getInforFromJason(json, "err_code");
				String pageTotal= getInforFromJason(json, "pageTotal");
				String pageSize= getInforFromJason(json, "pageSize");

				JSONArray jsonArray = json.getJSONArray("data");
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONArray jsonSubArray = jsonArray.getJSONArray(i);
					int sizeTemp = jsonSubArray.length();
					for (int j = 0; j < sizeTemp; j++) {
						JSONObject jsonSub = jsonSubArray.getJSONObject(j);
						
						String smallText = getInforFromJason(jsonSub, "smalltext");
						String repTitle = getInforFromJason(jsonSub, "reptitle");
						String notImage = getInforFromJason(jsonSub, "notimg");
						String titlePic = getInforFromJason(jsonSub, "titlepic");
						String className = getInforFromJason(jsonSub, "classname");
						String newsTime = getInforFromJason(jsonSub, "newstime");
						String digTop = getInforFromJason(jsonSub, "diggtop");
						String titleURL = getInforFromJason(jsonSub, "titleurl");
						String table = getInforFromJason(jsonSub, "table");
						String bClassId = getInforFromJason(jsonSub, "bclassid");
						String id = getInforFromJason(jsonSub, "id");
						String userName = getInforFromJason(jsonSub, "username");
						String title = getInforFromJason(jsonSub, "title");
						String digDown = getInforFromJason(jsonSub, "diggdown");
						String page = getInforFromJason(jsonSub, "page");
						String plNum = getInforFromJason(jsonSub, "plnum");
						String createdTime = getInforFromJason(jsonSub, "created_at");
						String titlePicURL = getInforFromJason(jsonSub, "titlepicurl");
						String classURL = getInforFromJason(jsonSub, "classurl");
						String classId = getInforFromJason(jsonSub, "classid");
					}
				}
				
				return httpResult;
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	/**
	 * 绑定客户端ID
	 */
	public HttpResult bindClientId(List<NameValuePair> params){
		// Success carries a null payload; a non-zero code carries the server message.
		HttpResult httpResult = connect("http://www.media-host.example/mobinf/memberAction!updateClientId.do", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){
					httpResult.setResult(true, null);
				}else{
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	/**
	 * 获取客户端ID
	 */
	public HttpResult getClientId(List<NameValuePair> params){
		HttpResult httpResult = connect("http://www.media-host.example/mobinf/memberAction!getClientId.do", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){
					// On success the payload is the raw value stored under the message key, read
					// with get, so it keeps whatever JSON type the server sent.
					httpResult.setResult(true, json.get(RESULT_INFO));
				}else{
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	/**
	 * 发送验证码到邮箱
	 */
	protected HttpResult sendEmail(List<NameValuePair> params){
		// sendEmail, sendCode, confirmNewPwd and getAdverList share one shape: code 0 gives
		// success with a null payload, other codes give failure with the message.
		HttpResult httpResult = connect("http://www.media-host.example/mobinf/memberAction!sendCodeByEmail.do", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){					
					httpResult.setResult(true, null);
				}else{					
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	/**
	 * 发送验证码
	 */
	protected HttpResult sendCode(List<NameValuePair> params){
		// Posts to the bare host root, so the server must route the request from params alone.
		HttpResult httpResult = connect("http://www.media-host.example", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){					
					httpResult.setResult(true, null);
				}else{					
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}

	/**
	 * 设置新密码
	 */
	protected HttpResult confirmNewPwd(List<NameValuePair> params){
		HttpResult httpResult = connect("http://www.media-host.example/mobinf/memberAction!resetPWDByEmail.do", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){					
					httpResult.setResult(true, null);
				}else{					
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 获取广告列表
	 */
	protected HttpResult getAdverList(List<NameValuePair> params){
		// Even on success no list is built; the payload is null, so callers get only the success
		// flag.
		HttpResult httpResult = connect("http://www.media-host.example", params);

		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				int result = json.getInt(RESULT_CODE);
				
				if(result==0){					
					httpResult.setResult(true, null);
				}else{					
					httpResult.setResult(false, json.getString(RESULT_INFO));
				}			
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 获取热门视频列表
	 */
	protected HttpResult getHotMediaList(List<NameValuePair> params){
		// The list starts empty and is filled only while parsing, so a response with no groups
		// still returns success with an empty list.
		List<MediaInfor> mediaLists = new ArrayList<MediaInfor>();
		HttpResult httpResult = connect("http://www.media-host.example//appmaker/app_interface/indexlist.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				// Response shape is recomm, an array of objects each holding a group array of
				// video records; the two loops flatten all groups into one list in server order.
				JSONArray jsonArray = json.getJSONArray("recomm");
				
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonSub = jsonArray.getJSONObject(i);
					JSONArray jsonSubArray = jsonSub.getJSONArray("group");
					
					int len = jsonSubArray.length();
					for (int j = 0; j < len; j++) {
						JSONObject jsonSubSub = jsonSubArray.getJSONObject(j);
						
						String vodId = getInforFromJason(jsonSubSub, "vod_id");
						String vodClassId = getInforFromJason(jsonSubSub, "vod_cid");
						String vodName = getInforFromJason(jsonSubSub, "vod_name");
						String vodTitle = getInforFromJason(jsonSubSub, "vod_title");
						String vodKeywords = getInforFromJason(jsonSubSub, "vod_keywords");
						String vodColor = getInforFromJason(jsonSubSub, "vod_color");
						String vodActor = getInforFromJason(jsonSubSub, "vod_actor");
						String vodDirector = getInforFromJason(jsonSubSub, "vod_director");
						String vodPic = getInforFromJason(jsonSubSub, "vod_pic");
						String vodArea = getInforFromJason(jsonSubSub, "vod_area");
						String vodYear = getInforFromJason(jsonSubSub, "vod_year");
						String vodAddTime = getInforFromJason(jsonSubSub, "vod_addtime");					
						String vodContinu = getInforFromJason(jsonSubSub, "vod_continu");
						String vodHits = getInforFromJason(jsonSubSub, "vod_hits");
						String vodHitsDay = getInforFromJason(jsonSubSub, "vod_hits_day");
						String vodHitsWeek = getInforFromJason(jsonSubSub, "vod_hits_week");
						String vodHitsMonth = getInforFromJason(jsonSubSub, "vod_hits_month");
						String vodHitsLastTime = getInforFromJason(jsonSubSub, "vod_hits_lasttime");
						String vodStars = getInforFromJason(jsonSubSub, "vod_stars");
						String vodStatus = getInforFromJason(jsonSubSub, "vod_status");
						String vodUp = getInforFromJason(jsonSubSub, "vod_up");
						String vodDown = getInforFromJason(jsonSubSub, "vod_down");
						String vodLetter = getInforFromJason(jsonSubSub, "vod_letter");
						String vodGold = getInforFromJason(jsonSubSub, "vod_gold");
						String vodGolder = getInforFromJason(jsonSubSub, "vod_golder");
						String vodImgSrc = getInforFromJason(jsonSubSub, "imgsrc");
						String vodThumbPic = getInforFromJason(jsonSubSub, "vod_picthumb");
						String vodTag = getInforFromJason(jsonSubSub, "vod_tag");
						
						// The same ten fields are copied into MediaInfor here, in
						// getConcernMediaList, in searchVideo and in getChannelMedia; vod_keywords
						// becomes the description and imgsrc the cover.
						MediaInfor media = new MediaInfor();
						
						media.setMediaCover(vodImgSrc);
						media.setMediaCoverThumbal(vodThumbPic);
						media.setVodTag(vodTag);
						media.setVodStars(vodStars);
						media.setMediaId(vodId);
						media.setMediaName(vodName);
						media.setMediaUp(vodUp);
						media.setMediaDesc(vodKeywords);
						media.setHitCount(vodHits);
						media.setChannelId(vodClassId);
												
						mediaLists.add(media);
					}
				}
	
				// Any missing recomm or group array throws JSONException, which replaces the whole
				// result with a failure, so a single bad group loses the entire list.
				httpResult.setResult(true, mediaLists);
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 获取关注视频列表
	 */
	protected HttpResult getConcernMediaList(List<NameValuePair> params){
		List<MediaInfor> mediaLists = new ArrayList<MediaInfor>();
		
		// Parses exactly like getHotMediaList; only the endpoint differs.
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/app_interface/indexlist2.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			
			try {
				JSONArray jsonArray = json.getJSONArray("recomm");
				
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonSub = jsonArray.getJSONObject(i);
					JSONArray jsonSubArray = jsonSub.getJSONArray("group");

					int len = jsonSubArray.length();
					for (int j = 0; j < len; j++) {
						JSONObject jsonSubSub = jsonSubArray.getJSONObject(j);
						
						String vodId = getInforFromJason(jsonSubSub, "vod_id");
						String vodClassId = getInforFromJason(jsonSubSub, "vod_cid");
						String vodName = getInforFromJason(jsonSubSub, "vod_name");
						String vodTitle = getInforFromJason(jsonSubSub, "vod_title");
						String vodKeywords = getInforFromJason(jsonSubSub, "vod_keywords");
						String vodColor = getInforFromJason(jsonSubSub, "vod_color");
						String vodActor = getInforFromJason(jsonSubSub, "vod_actor");
						String vodDirector = getInforFromJason(jsonSubSub, "vod_director");
						String vodPic = getInforFromJason(jsonSubSub, "vod_pic");
						String vodArea = getInforFromJason(jsonSubSub, "vod_area");
						String vodYear = getInforFromJason(jsonSubSub, "vod_year");
						String vodAddTime = getInforFromJason(jsonSubSub, "vod_addtime");
						String vodContinu = getInforFromJason(jsonSubSub, "vod_continu");
						String vodHits = getInforFromJason(jsonSubSub, "vod_hits");
						String vodHitsDay = getInforFromJason(jsonSubSub, "vod_hits_day");
						String vodHitsWeek = getInforFromJason(jsonSubSub, "vod_hits_week");
						String vodHitsMonth = getInforFromJason(jsonSubSub, "vod_hits_month");
						String vodHitsLastTime = getInforFromJason(jsonSubSub, "vod_hits_lasttime");
						String vodStars = getInforFromJason(jsonSubSub, "vod_stars");
						String vodStatus = getInforFromJason(jsonSubSub, "vod_status");
						String vodUp = getInforFromJason(jsonSubSub, "vod_up");
						String vodDown = getInforFromJason(jsonSubSub, "vod_down");
						String vodLetter = getInforFromJason(jsonSubSub, "vod_letter");
						String vodGold = getInforFromJason(jsonSubSub, "vod_gold");
						String vodGolder = getInforFromJason(jsonSubSub, "vod_golder");
						String vodImgSrc = getInforFromJason(jsonSubSub, "imgsrc");
						String vodThumbPic = getInforFromJason(jsonSubSub, "vod_picthumb");
						String vodTag = getInforFromJason(jsonSubSub, "vod_tag");
						
						MediaInfor media = new MediaInfor();
						
						media.setMediaCover(vodImgSrc);
						media.setMediaCoverThumbal(vodThumbPic);
						media.setVodTag(vodTag);
						media.setVodStars(vodStars);
						media.setMediaId(vodId);
						media.setMediaName(vodName);
						media.setMediaUp(vodUp);
						media.setMediaDesc(vodKeywords);
						media.setHitCount(vodHits);
						media.setChannelId(vodClassId);
												
						mediaLists.add(media);
					} 
				}
				
				httpResult.setResult(true, mediaLists);
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}

	/**
	 * 搜索视频列表
	 */
	protected HttpResult searchVideo(List<NameValuePair> params){
		List<MediaInfor> mediaLists = new ArrayList<MediaInfor>();
		
		// The first parameter must hold the search keyword; an empty params list throws
		// IndexOutOfBoundsException before any request is made.
		String keyWord = params.get(0).getValue();
		// Uri.encode turns spaces into %20, so "big cat" becomes "big%20cat". This matters because
		// connect strips every space from the URL, which would otherwise join the words into
		// "bigcat".
		String httpUrl = "http://www.media-host.example//appmaker/app_interface/searchlist.php?key=" + Uri.encode(keyWord);

		HttpResult httpResult = connect(httpUrl, params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			
			int total = 0;
			int count = 0;
			
			try {
				// Missing total or count stays 0, which makes the response count as an empty
				// result.
				if(json.has("total")){
					total = json.getInt("total");
				}
				if(json.has("count")){
					count = json.getInt("count");
				}
				
				// Both total and count must be above zero before keylist is read. For example
				// total 5 with count 0 returns success with an empty list.
				if(total>0 && count>0){				
					// 不用
					String key = getInforFromJason(json, "key");
					
					JSONArray jsonArray = json.getJSONArray("keylist");
					
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonSub = jsonArray.getJSONObject(i);
						
						String vodId = getInforFromJason(jsonSub, "vod_id");
						String vodClassId = getInforFromJason(jsonSub, "vod_cid");
						String vodName = getInforFromJason(jsonSub, "vod_name");
						String vodTitle = getInforFromJason(jsonSub, "vod_title");
						String vodKeywords = getInforFromJason(jsonSub, "vod_keywords");
						String vodColor = getInforFromJason(jsonSub, "vod_color");
						String vodActor = getInforFromJason(jsonSub, "vod_actor");
						String vodDirector = getInforFromJason(jsonSub, "vod_director");
						String vodPic = getInforFromJason(jsonSub, "vod_pic");
						String vodArea = getInforFromJason(jsonSub, "vod_area");
						String vodLanguage = getInforFromJason(jsonSub, "vod_language");
						String vodYear = getInforFromJason(jsonSub, "vod_year");
						String vodContinu = getInforFromJason(jsonSub, "vod_continu");
						String vodAddTime = getInforFromJason(jsonSub, "vod_addtime");
						String vodHits = getInforFromJason(jsonSub, "vod_hits");
						String vodHitsDay = getInforFromJason(jsonSub, "vod_hits_day");
						String vodHitsWeek = getInforFromJason(jsonSub, "vod_hits_week");
						String vodHitsMonth = getInforFromJason(jsonSub, "vod_hits_month");
						String vodHitsLastTime = getInforFromJason(jsonSub, "vod_hits_lasttime");
						String vodStars = getInforFromJason(jsonSub, "vod_stars");
						String vodStatus = getInforFromJason(jsonSub, "vod_status");
						String vodUp = getInforFromJason(jsonSub, "vod_up");
						String vodDown = getInforFromJason(jsonSub, "vod_down");
						String vodLetter = getInforFromJason(jsonSub, "vod_letter");
						String vodGold = getInforFromJason(jsonSub, "vod_gold");
						String vodGolder = getInforFromJason(jsonSub, "vod_golder");
						// 不用
						String vodListName = getInforFromJason(jsonSub, "list_name");
						String vodImgSrc = getInforFromJason(jsonSub, "imgsrc");
						String vodThumbPic = getInforFromJason(jsonSub, "vod_picthumb");
						String vodTag = getInforFromJason(jsonSub, "vod_tag");
						
						MediaInfor media = new MediaInfor();
						
						media.setMediaCover(vodImgSrc);
						media.setMediaCoverThumbal(vodThumbPic);
						media.setVodTag(vodTag);
						media.setVodStars(vodStars);
						media.setMediaId(vodId);
						media.setMediaName(vodName);
						media.setMediaUp(vodUp);
						media.setMediaDesc(vodKeywords);
						media.setHitCount(vodHits);
						media.setChannelId(vodClassId);
												
						mediaLists.add(media);
					}
								
					httpResult.setResult(true, mediaLists);
				}else{
					httpResult.setResult(true, mediaLists);
				}
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	/**
	 * 频道视频列表
	 */
	protected HttpResult getChannelMedia(List<NameValuePair> params){
		List<MediaInfor> mediaLists = new ArrayList<MediaInfor>();
		
		// The first parameter is the channel path. It is appended to the URL without encoding, so
		// any spaces in it are removed by connect.
		String channelId = params.get(0).getValue();
		String httpUrl = "http://www.media-host.example//appmaker/app_interface/itemlist.php?classpath=" + channelId;

		HttpResult httpResult = connect(httpUrl, params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			
			int total = 0;
			int count = 0;
			
			try {
				if(json.has("total")){
					total = json.getInt("total");
				}
				if(json.has("count")){
					count = json.getInt("count");
				}
				
				if(total>0 && count>0){
					JSONArray jsonArray = json.getJSONArray("keylist");
					
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonSub = jsonArray.getJSONObject(i);
						
						String vodId = getInforFromJason(jsonSub, "vod_id");
						// 没用
						String vodClassId = getInforFromJason(jsonSub, "vod_cid");
						String vodName = getInforFromJason(jsonSub, "vod_name");
						String vodTitle = getInforFromJason(jsonSub, "vod_title");
						String vodKeywords = getInforFromJason(jsonSub, "vod_keywords");
						String vodColor = getInforFromJason(jsonSub, "vod_color");
						String vodActor = getInforFromJason(jsonSub, "vod_actor");
						String vodDirector = getInforFromJason(jsonSub, "vod_director");
						String vodPic = getInforFromJason(jsonSub, "vod_pic");
						String vodArea = getInforFromJason(jsonSub, "vod_area");
						String vodLanguage = getInforFromJason(jsonSub, "vod_language");
						String vodYear = getInforFromJason(jsonSub, "vod_year");
						String vodContinu = getInforFromJason(jsonSub, "vod_continu");
						String vodAddTime = getInforFromJason(jsonSub, "vod_addtime");
						String vodHits = getInforFromJason(jsonSub, "vod_hits");
						String vodHitsDay = getInforFromJason(jsonSub, "vod_hits_day");
						String vodHitsWeek = getInforFromJason(jsonSub, "vod_hits_week");
						String vodHitsMonth = getInforFromJason(jsonSub, "vod_hits_month");
						String vodHitsLastTime = getInforFromJason(jsonSub, "vod_hits_lasttime");
						String vodStars = getInforFromJason(jsonSub, "vod_stars");
						String vodStatus = getInforFromJason(jsonSub, "vod_status");
						String vodUp = getInforFromJason(jsonSub, "vod_up");
						String vodDown = getInforFromJason(jsonSub, "vod_down");
						String vodLetter = getInforFromJason(jsonSub, "vod_letter");
						String vodGold = getInforFromJason(jsonSub, "vod_gold");
						String vodGolder = getInforFromJason(jsonSub, "vod_golder");
						// list_name不用
						String vodListName = getInforFromJason(jsonSub, "list_name");
						String vodImgSrc = getInforFromJason(jsonSub, "imgsrc");
						String vodThumbPic = getInforFromJason(jsonSub, "vod_picthumb");
						String vodTag = getInforFromJason(jsonSub, "vod_tag");
						
						MediaInfor media = new MediaInfor();
						
						media.setMediaCover(vodImgSrc);
						media.setMediaCoverThumbal(vodThumbPic);
						media.setVodTag(vodTag);
						media.setVodStars(vodStars);
						media.setMediaId(vodId);
						media.setMediaName(vodName);
						media.setMediaUp(vodUp);
						media.setMediaDesc(vodKeywords);
						media.setHitCount(vodHits);
						// The channel id comes from the request rather than each record's vod_cid,
						// so every item is tagged with the channel that was asked for.
						media.setChannelId(channelId);
												
						mediaLists.add(media);
					}
					
					// Only this list method stores total on the result, so callers can page
					// through a channel; with zero items total is not set.
					httpResult.setTotal(total);
					httpResult.setResult(true, mediaLists);
				}else{
					httpResult.setResult(true, mediaLists);
				}
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}

	/**
	 * 获取收藏列表
	 */
	protected HttpResult getCollectVidoes(List<NameValuePair> params){
		List<MediaInfor> collectLists = new ArrayList<MediaInfor>();
		
		// The favourites endpoint returns only ids. Each id then needs its own detail request, so
		// the time taken grows with the number of favourites.
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/Focuslist.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			try {
				// data is read as a string and parsed again into a JSONArray. Only the first
				// element is used, and an empty array throws, turning the result into a failure.
				String data = getInforFromJason(json, "data");
				
				JSONArray jsonArray = new JSONArray(data);
				JSONObject jsonSub = jsonArray.getJSONObject(0);
				// 收藏的视频ID，以逗号分隔
				String favListUrl = getInforFromJason(jsonSub, "u_fav");				
				
				// For example "12,,34," splits into "12", "" and "34", because String.split drops
				// trailing empty strings; the empty middle entry is skipped below.
				String[] favs = favListUrl.split(",");
				
				int size = favs.length;
				for (int i = 0; i < size; i++) {
					String videoId = favs[i];
					
					if(TextUtils.isEmpty(videoId)){
						continue;
					}
					
					List<NameValuePair> mediaParams = new ArrayList<NameValuePair>();
					mediaParams.add(new BasicNameValuePair("video_id", videoId));

					// The id goes both into the query string and into the form body as video_id,
					// and is not URL-encoded.
					HttpResult httpResultSub = connect("http://www.media-host.example//appmaker/app_interface/detail.php?id=" + videoId, mediaParams);
							
					// A failed detail request or a stop request skips only that id; the list keeps
					// the favourites fetched so far.
					if (httpResultSub.isSuccess() && !isStop) {
						JSONObject jsonObj = (JSONObject)httpResultSub.getReuslt();
						
						try {					
							String vodId = getInforFromJason(jsonObj, "vod_id");
							String vodClassId = getInforFromJason(jsonObj, "vod_cid");
							String vodName = getInforFromJason(jsonObj, "vod_name");
							String vodTitle = getInforFromJason(jsonObj, "vod_title");
							String vodKeywords = getInforFromJason(jsonObj, "vod_keywords");
							String vodColor = getInforFromJason(jsonObj, "vod_color");
							String vodActor = getInforFromJason(jsonObj, "vod_actor");
							String vodDirector = getInforFromJason(jsonObj, "vod_director");
							String vodPic = getInforFromJason(jsonObj, "vod_pic");
							String vodArea = getInforFromJason(jsonObj, "vod_area");
							String vodLanguage = getInforFromJason(jsonObj, "vod_language");
							String vodYear = getInforFromJason(jsonObj, "vod_year");
							String vodContinu = getInforFromJason(jsonObj, "vod_continu");
							String vodAddTime = getInforFromJason(jsonObj, "vod_addtime");
							String vodHits = getInforFromJason(jsonObj, "vod_hits");
							String vodHitsDay = getInforFromJason(jsonObj, "vod_hits_day");
							String vodHitsWeek = getInforFromJason(jsonObj, "vod_hits_week");
							String vodHitsMonth = getInforFromJason(jsonObj, "vod_hits_month");
							String vodHitsLastTime = getInforFromJason(jsonObj, "vod_hits_lasttime");
							String vodStars = getInforFromJason(jsonObj, "vod_stars");
							String vodStatus = getInforFromJason(jsonObj, "vod_status");
							String vodUp = getInforFromJason(jsonObj, "vod_up");
							String vodDown = getInforFromJason(jsonObj, "vod_down");
							String vodPlay = getInforFromJason(jsonObj, "vod_play");
							// 不用
							String vodUrl = getInforFromJason(jsonObj, "vod_url");
							String vodLetter = getInforFromJason(jsonObj, "vod_letter");
							String vodGold = getInforFromJason(jsonObj, "vod_gold");
							String vodGolder = getInforFromJason(jsonObj, "vod_golder");
							String vodListName = getInforFromJason(jsonObj, "list_name");
							String vodImgSrc = getInforFromJason(jsonObj, "imgsrc");
							String vodThumbPic = getInforFromJason(jsonObj, "vod_picthumb");
							String vodTag = getInforFromJason(jsonObj, "vod_tag");
							String vodLinkURL = getInforFromJason(jsonObj, "vod_linkurl");
							// vod_coordinates 位置（经，纬）
							String vodCoordinates = getInforFromJason(jsonObj, "vod_coordinates");
							
							MediaInfor media = new MediaInfor();
							
							media.setMediaCover(vodImgSrc);
							media.setMediaCoverThumbal(vodThumbPic);
							media.setMediaUrl(vodPlay);
							media.setVodTag(vodTag);
							media.setVodStars(vodStars);
							media.setMediaId(vodId);
							media.setMediaName(vodName);
							media.setMediaUp(vodUp);
							media.setMediaDesc(vodKeywords);
							media.setHitCount(vodHits);
							media.setChannelId(vodClassId);
							
							// Coordinates arrive as longitude then latitude split at the first
							// "|": "116.4|39.9" gives lon "116.4" and lat "39.9". A value without
							// "|" leaves both unset.
							if(!TextUtils.isEmpty(vodCoordinates)){
								if(vodCoordinates.contains("|")){
									String lon = vodCoordinates.substring(0, vodCoordinates.indexOf("|"));
									String lat = vodCoordinates.substring(vodCoordinates.indexOf("|")+1);
									media.setLat(lat);
									media.setLon(lon);
								}
							}
							media.setLinkUrl(vodLinkURL);
													
							collectLists.add(media);					
						} catch (Exception e) {
							// Any failure while mapping one detail is only logged, so that video
							// is left out and the loop continues.
							e.printStackTrace();
						}
					}
				}
			
				// Success is set even when every detail request failed, in which case the list is
				// empty.
				httpResult.setResult(true, collectLists);
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 获取视频详情
	 */
	protected HttpResult getMediaDetail(List<NameValuePair> params){
		// The first parameter is the video id. It is used both in the query string and, with the
		// whole params list, in the form body.
		String videoId = params.get(0).getValue();
		String httpUrl = "http://www.media-host.example//appmaker/app_interface/detail.php?id=" + videoId;

		HttpResult httpResult = connect(httpUrl, params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject json = (JSONObject)httpResult.getReuslt();
			
			try {					
				String vodId = getInforFromJason(json, "vod_id");
				// 没用
				String vodClassId = getInforFromJason(json, "vod_cid");
				String vodName = getInforFromJason(json, "vod_name");
				String vodTitle = getInforFromJason(json, "vod_title");
				String vodKeywords = getInforFromJason(json, "vod_keywords");
				String vodColor = getInforFromJason(json, "vod_color");
				String vodActor = getInforFromJason(json, "vod_actor");
				String vodDirector = getInforFromJason(json, "vod_director");
				String vodPic = getInforFromJason(json, "vod_pic");
				String vodArea = getInforFromJason(json, "vod_area");
				String vodLanguage = getInforFromJason(json, "vod_language");
				String vodYear = getInforFromJason(json, "vod_year");
				String vodContinu = getInforFromJason(json, "vod_continu");
				String vodAddTime = getInforFromJason(json, "vod_addtime");
				String vodHits = getInforFromJason(json, "vod_hits");
				String vodHitsDay = getInforFromJason(json, "vod_hits_day");
				String vodHitsWeek = getInforFromJason(json, "vod_hits_week");
				String vodHitsMonth = getInforFromJason(json, "vod_hits_month");
				String vodHitsLastTime = getInforFromJason(json, "vod_hits_lasttime");
				String vodStars = getInforFromJason(json, "vod_stars");
				String vodStatus = getInforFromJason(json, "vod_status");
				String vodUp = getInforFromJason(json, "vod_up");
				String vodDown = getInforFromJason(json, "vod_down");
				String vodPlay = getInforFromJason(json, "vod_play");
				// 不用
				String vodUrl = getInforFromJason(json, "vod_url");
				String vodLetter = getInforFromJason(json, "vod_letter");
				String vodGold = getInforFromJason(json, "vod_gold");
				String vodGolder = getInforFromJason(json, "vod_golder");
				String vodListName = getInforFromJason(json, "list_name");
				String vodImgSrc = getInforFromJason(json, "imgsrc");
				String vodThumbPic = getInforFromJason(json, "vod_picthumb");
				String vodTag = getInforFromJason(json, "vod_tag");
				String vodLinkURL = getInforFromJason(json, "vod_linkurl");
				// vod_coordinates 位置（经，纬）
				String vodCoordinates = getInforFromJason(json, "vod_coordinates");
				
				MediaInfor media = new MediaInfor();
				
				media.setMediaCover(vodImgSrc);
				media.setMediaCoverThumbal(vodThumbPic);
				media.setMediaUrl(vodPlay);
				media.setVodTag(vodTag);
				media.setVodStars(vodStars);
				media.setMediaId(vodId);
				media.setMediaName(vodName);
				media.setMediaUp(vodUp);
				media.setMediaDesc(vodKeywords);
				media.setHitCount(vodHits);
				
				// Same "lon|lat" split as in getCollectVidoes. Unlike there, the channel id is not
				// copied into the media here.
				if(!TextUtils.isEmpty(vodCoordinates)){
					if(vodCoordinates.contains("|")){
						String lon = vodCoordinates.substring(0, vodCoordinates.indexOf("|"));
						String lat = vodCoordinates.substring(vodCoordinates.indexOf("|")+1);
						media.setLat(lat);
						media.setLon(lon);
					}
				}
				media.setLinkUrl(vodLinkURL);
														
				httpResult.setResult(true, media);					
			} catch (Exception e) {
				// An exception is only logged, so httpResult keeps what connect stored: success
				// with the raw JSONObject.
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}

		return httpResult;
	}
	
	/**
	 * 获取频道分类
	 */
	protected HttpResult getCategory(List<NameValuePair> params){
		// Builds a two-level tree: each category entry becomes a ParentChannel holding its
		// list_child entries as ChildChannel objects, in server order.
		HttpResult httpResult = connect("http://www.media-host.example//appmaker/app_interface/categorylist.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			try {
				List<ParentChannel> channelInfors = new ArrayList<ParentChannel>();
				JSONArray jsonArray = jsonObj.getJSONArray("category");
				
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonSub = jsonArray.getJSONObject(i);
					
					String listId = getInforFromJason(jsonSub, "list_id");
					String listParentId = getInforFromJason(jsonSub, "list_pid");
					String listOid = getInforFromJason(jsonSub, "list_oid");
					String listSid = getInforFromJason(jsonSub, "list_sid");
					String listName = getInforFromJason(jsonSub, "list_name");
					String listDir = getInforFromJason(jsonSub, "list_dir");
					String listStatus = getInforFromJason(jsonSub, "list_status");
					
					ParentChannel channelInfor = new ParentChannel();
					
					channelInfor.setId(listId);
					channelInfor.setName(listName);
					
					// 前5个频道默认选中
					if(i<5){
						channelInfor.setSelected("1");						
					}else{
						channelInfor.setSelected("0");
					}
					
					// Every category must carry a list_child array, even an empty one; a missing
					// array throws and ends the whole parse, leaving the result as connect set it.
					JSONArray jsonArraySub = jsonSub.getJSONArray("list_child");
					
					int childLen = jsonArraySub.length();
					for (int j = 0; j < childLen; j++) {
						JSONObject jsonObjSub = jsonArraySub.getJSONObject(j);
						
						String listIdSub = getInforFromJason(jsonObjSub, "list_id");
						String listParentIdSub = getInforFromJason(jsonObjSub, "list_pid");
						String listOidSub = getInforFromJason(jsonObjSub, "list_oid");
						String listSidSub = getInforFromJason(jsonObjSub, "list_sid");
						String listNameSub = getInforFromJason(jsonObjSub, "list_name");
						String listDirSub = getInforFromJason(jsonObjSub, "list_dir");
						String listStatusSub = getInforFromJason(jsonObjSub, "list_status");
						
						ChildChannel channelInforSub = new ChildChannel();

						channelInforSub.setId(listIdSub);
						channelInforSub.setName(listNameSub);
						// The child records its parent using the parent's list_id, not the child's
						// own list_pid field.
						channelInforSub.setParentId(listId);
						
						channelInfor.addChildChannels(channelInforSub);
					}
					
					channelInfors.add(channelInfor);
				}

				httpResult.setResult(true, channelInfors);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}

	/**
	 * 获取海报
	 */
	protected HttpResult getPlayBill(List<NameValuePair> params){
		// Uses the parameterless connect, which sends no body and returns the response as a
		// String, so this result is cast to String, not JSONObject.
		HttpResult httpResult = connect("http://www.media-host.example/index.php?m=label-haibao.xml");
		
		if (httpResult.isSuccess() && !isStop) {
			String xml = (String)httpResult.getReuslt();

			try {
				// XML is converted to JSON, then walked rss → channel → image → url. Each level is
				// read as a string and parsed again into a JSONObject.
				JSONObject jsonObj = xmlToJson(xml);
				String rss = getInforFromJason(jsonObj, "rss");
				
				// If the XML could not be converted, getInforFromJason returns "" and parsing ""
				// throws JSONException, so the result becomes a failure.
				JSONObject jsonObj1 = new JSONObject(rss);
				String channel = getInforFromJason(jsonObj1, "channel");
				
				JSONObject jsonObj2 = new JSONObject(channel);
				String link = getInforFromJason(jsonObj2, "link");
				String image = getInforFromJason(jsonObj2, "image");
				
				JSONObject jsonObj3 = new JSONObject(image);
				String url = getInforFromJason(jsonObj3, "url");
				
				MediaInfor infor = new MediaInfor();
				
				// The poster image URL goes into mediaUrl and the channel link into linkUrl of an
				// otherwise empty MediaInfor.
				infor.setMediaUrl(url);
				infor.setLinkUrl(link);
				
				httpResult.setResult(true, infor);
			} catch (JSONException e) {
				httpResult.setResult(false, e.getMessage());
				e.printStackTrace();
			}
			
			// Runs after parsing, so an empty body ends as a failure even if the parse step had
			// set a success.
			if(TextUtils.isEmpty(xml)){
				httpResult.setSuccess(false);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}


	
	// 添加收藏
	protected HttpResult collectVideo(List<NameValuePair> params){
		// Code 0 gives success and codes 1 and 2 give failure, each with the message. Any other
		// code leaves the result as connect set it: success with the raw JSONObject.
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/Focus.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			
			String code = getInforFromJason(jsonObj, "code");
			String message = getInforFromJason(jsonObj, "message");
			
			if(code.equals("0")){
				httpResult.setResult(true, message);
			}else if(code.equals("1")){
				httpResult.setResult(false, message);
			}else if(code.equals("2")){
				httpResult.setResult(false, message);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	// 点赞视频
	protected HttpResult praiseVideo(List<NameValuePair> params){
		// Codes 1 to 4 all count as success with the server message; only other values, including
		// an empty or missing code, give failure.
		HttpResult httpResult = connect("http://www.media-host.example//appmaker/user/praise.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			
			String code = getInforFromJason(jsonObj, "code");
			String message = getInforFromJason(jsonObj, "message");
			
			if(code.equals("1")){
				httpResult.setResult(true, message);
			}else if(code.equals("2")){
				httpResult.setResult(true, message);
			}else if(code.equals("3")){
				httpResult.setResult(true, message);
			}else if(code.equals("4")){
				httpResult.setResult(true, message);
			}else{
				httpResult.setResult(false, message);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}

	
	// 短评视频
	protected HttpResult commentVideo(List<NameValuePair> params){
		// The response is not inspected, so on success the caller receives the raw JSONObject from
		// connect.
		HttpResult httpResult = connect("http://www.media-host.example//appmaker/user/comment.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	// 短评视频列表
	protected HttpResult getCommentList(List<NameValuePair> params){
		// Here code 0 means success with just a message, while code 1 means the comment list is
		// present in data.
		HttpResult httpResult = connect("http://www.media-host.example//appmaker/user/commentlist.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			
			String code = getInforFromJason(jsonObj, "code");
			String message = getInforFromJason(jsonObj, "message");
			
			if(code.equals("0")){
				httpResult.setResult(true, message);
			}else if(code.equals("1")){
				try {
					List<CommentInfor> commentInfors = new ArrayList<CommentInfor>();
					
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					
					int size = jsonArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonSub = jsonArray.getJSONObject(i);
						
						String id = getInforFromJason(jsonSub, "c_id");
						String type = getInforFromJason(jsonSub, "c_type");						
						String vid = getInforFromJason(jsonSub, "c_vid");
						String rid = getInforFromJason(jsonSub, "c_rid");
						String hide = getInforFromJason(jsonSub, "c_hide");
						String name = getInforFromJason(jsonSub, "c_name");
						String cip = getInforFromJason(jsonSub, "c_ip");
						String content = getInforFromJason(jsonSub, "c_content");
						String time = getInforFromJason(jsonSub, "c_time");
						String nickName = getInforFromJason(jsonSub, "c_nickname");
						String head = getInforFromJason(jsonSub, "c_photo");
						
						if(!TextUtils.isEmpty(time)){
							// c_time is in seconds. Multiplying by 1000L makes the product a long,
							// so 1400000000 becomes 1400000000000 ms without int overflow.
							int period = Integer.parseInt(time);
							time = DateUtils.getDateFromLong(period * 1000L);
						}
						
						CommentInfor commentInfor = new CommentInfor();
					
						commentInfor.setContent(content);
						// Falls back to the account name when the nickname is empty.
						if (TextUtils.isEmpty(nickName)) {
							commentInfor.setUserName(name);
						} else {
							commentInfor.setUserName(nickName);
						}						
						commentInfor.setTime(time);
						commentInfor.setUserHead(head);

						// Inserting at index 0 reverses server order, so records A, B, C end up as
						// C, B, A.
						commentInfors.add(0, commentInfor);
						
						// The list is stored on every pass, so after the loop the result holds the
						// full list.
						httpResult.setResult(true, commentInfors);
					}		

				} catch (JSONException e) {
					e.printStackTrace();

					httpResult.setResult(false, e.getMessage());
				}
			}else{
				httpResult.setResult(false, message);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	// 上传积分
	protected HttpResult uploadScroe(List<NameValuePair> params){
		// Code 1 carries the updated points total, read from the first element of data; every
		// branch reports success.
		HttpResult httpResult = connect("http://www.media-host.example/appmaker/user/points.php", params);
		
		if (httpResult.isSuccess() && !isStop) {
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			
			String code = getInforFromJason(jsonObj, "code");
			String message = getInforFromJason(jsonObj, "message");
			
			// The points value is returned as the raw string from u_points, not as a number.
			if(code.equals("1")){
				try {
					JSONArray jsonArray = jsonObj.getJSONArray("data");
					JSONObject jsonSub = jsonArray.getJSONObject(0);
					String score = getInforFromJason(jsonSub, "u_points");
				
					httpResult.setResult(true, score);
				} catch (JSONException e) {
					e.printStackTrace();
					
					httpResult.setResult(true, e.getMessage());
				}
			}else{
				httpResult.setResult(true, message);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	protected HttpResult getWXInfor(List<NameValuePair> params){
		// Two-step token login. This call exchanges the params for an access token, open id and
		// union id, and a second call fetches nickname and avatar.
		HttpResult httpResult = connect("https://api.weixin.qq.com/sns/oauth2/access_token", params);
		
		if (httpResult.isSuccess() && !isStop) {
			WXInfor wxInfor = new WXInfor();
			
			JSONObject jsonObj = (JSONObject)httpResult.getReuslt();
			
			String accessToken = getInforFromJason(jsonObj, "access_token");
			// 本字段无用
			String expiresIn = getInforFromJason(jsonObj, "expires_in");
			String refreshToken = getInforFromJason(jsonObj, "refresh_token");
			String openId = getInforFromJason(jsonObj, "openid");
			String unionId = getInforFromJason(jsonObj, "unionid");
			
			wxInfor.setAccessToken(accessToken);
			wxInfor.setRefreshToken(refreshToken);
			wxInfor.setOpenId(openId);
			wxInfor.setUnionid(unionId);
			
			// Only a non-empty union id leads to the profile request; without it the result is a
			// failure holding the first response.
			if (!TextUtils.isEmpty(unionId)) {
				// Clears and refills the caller's own params list, so the caller sees it changed
				// to access_token and openid after this returns.
				params.clear();
				
				params.add(new BasicNameValuePair("access_token", accessToken));
				params.add(new BasicNameValuePair("openid", openId));
				
				// httpResult is replaced by the second response, so a failed profile call is
				// returned as that failure, and the first call's data is dropped.
				httpResult = connect("https://api.weixin.qq.com/sns/userinfo", params);
				
				if (httpResult.isSuccess()) {
					JSONObject jsonObj1 = (JSONObject)httpResult.getReuslt();
					
					String nickName = getInforFromJason(jsonObj1, "nickname");
					String headImage = getInforFromJason(jsonObj1, "headimgurl");					
					
					wxInfor.setNickName(nickName);
					wxInfor.setHeadImage(headImage);
					
					// The payload is the WXInfor combining both responses: tokens and ids from the
					// first, nickname and avatar from the second.
					httpResult.setResult(true, wxInfor);
				}
			}else {
				httpResult.setSuccess(false);
			}
		}
		else {
			httpResult.setSuccess(false);
		}
		
		return httpResult;
	}
	
	/**
	 * 从JSONObject从获取字段
	 */
	private String getInforFromJason(JSONObject json, String key, boolean decode) {
		// Unlike the two-argument form, this returns null when the key is absent or the arguments
		// are null; a present key still gives "" for a stored null.
		String value = null;

		if (json == null || key == null) {
			return value;
		}

		if (json.has(key)) {
			// Returns "" as soon as a stop is requested, so parsing loops finish quickly with
			// empty fields.
			if (isStop) {
				return "";
			}

			try {
				value = json.getString(key);
				// getString on a JSON null yields the text "null", which is mapped to "" so
				// callers can test with isEmpty.
				if (value.equals("null")) {
					value = "";
				}

				if (decode) {
					// Decoding runs after the null mapping, so an empty value is passed to
					// StringUtils.decodeStr as "".
					value = StringUtils.decodeStr(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}
	
	/**
	 * 从JSONObject从获取字段
	 */
	private String getInforFromJason(JSONObject json, String key) {
		// Defaults to "", so a missing key, a null argument, a JSON null or a read error all give
		// an empty string, and callers can call equals on it.
		String value = "";

		if (json == null || key == null) {
			return value;
		}

		if (json.has(key)) {
			if (isStop) {
				return "";
			}

			try {
				// getString converts numbers and booleans to text, so a numeric code 0 reads as
				// "0" and matches the string comparisons above.
				value = json.getString(key);
				if (value.equals("null")) {
					value = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * 连接网络请求信息
	 */
	protected HttpResult connect(String httpUrl, List<NameValuePair> params){
		// Returns a fresh HttpResult each call. Callers read isSuccess and getReuslt from it, then
		// overwrite it with their parsed payload.
		HttpResult httpResult = new HttpResult();
		
		String httpUrlTemp = httpUrl;
		// Every space is removed from the URL, which is why searchVideo encodes its keyword before
		// building the URL.
		if (httpUrl.contains(" "))
		{
			httpUrlTemp = httpUrl.replace(" ", "");
		}

		HttpPost httpRequest = new HttpPost(httpUrlTemp);

		try {
			// The form body is encoded as UTF-8 so non-ASCII values such as Chinese names or
			// keywords reach the server intact.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8"); 
			httpRequest.setEntity(httpentity);
			
			// A new client and new parameters are built on every call, so changes to the timeout
			// fields apply to the next request.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SOCKET_TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpRequest);

			if (isStop)
			{
				httpResult.setResult(false, null);
			}

			// Only status 200 is read. Any other status, including other 2xx codes, is reported as
			// a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");

				// The body must be a JSON object. A JSON array or plain text throws JSONException,
				// which is only logged, so the result keeps whatever state HttpResult had before.
				httpResult.setResult(true, new JSONObject(strResult));
			}
			else {					
				// The failure payload is the status line text, for example "HTTP/1.1 404 Not
				// Found".
				httpResult.setResult(false, response.getStatusLine().toString());
			}
		} catch (UnsupportedEncodingException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return httpResult;
	}
	
	/**
	 * POST with no body. On 200 the payload is the raw response text, not a JSONObject, so callers
	 * must cast it to String.
	 */
	protected HttpResult connect(String httpUrl){
		HttpResult httpResult = new HttpResult();
		
		String httpUrlTemp = httpUrl;
		if (httpUrl.contains(" "))
		{
			httpUrlTemp = httpUrl.replace(" ", "");
		}

		HttpPost httpRequest = new HttpPost(httpUrlTemp);

		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_CONN_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_SOCKET_TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpRequest);

			if (isStop)
			{
				httpResult.setResult(false, null);
			}

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// No charset is passed, so decoding uses the charset the entity declares, or the
				// library default if it declares none.
				String strResult = EntityUtils.toString(response.getEntity());

				httpResult.setResult(true, strResult);
			}
			else {					
				httpResult.setResult(false, response.getStatusLine().toString());
			}
		} catch (UnsupportedEncodingException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			httpResult.setResult(false, e.getMessage());
			e.printStackTrace();
		} 
		
		return httpResult;
	}
	
	/**
	 * XML.toJSONObject maps elements to keys and nested elements to nested objects; a parse
	 * failure is logged and null is returned.
	 */
	private JSONObject xmlToJson(String xmlStr) {
		JSONObject xmlJSONObj = null;
		
		try {
			xmlJSONObj = XML.toJSONObject(xmlStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return xmlJSONObj;
	}
}
