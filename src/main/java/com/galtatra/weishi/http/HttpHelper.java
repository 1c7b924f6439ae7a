/*
 * Runs one network request per call on a new background thread and reports its progress to a
 * Handler as HttpMsg codes. startHttp or startGetChannelVideo stores the request type and its data
 * in fields, clears the inherited isStop flag and starts a thread running run(). run() checks
 * connectivity, sends a START code, calls the matching HttpManager request method up to
 * RETRY_COUNT times, then sends SUCCESS with the result or FAIL with the error. The type, params
 * and childChannels fields are shared with the running thread, so starting another request on the
 * same instance replaces what a thread that has not yet read them will use. Login results are also
 * written to Constant.isLogin and LocalDataEntity, and main-page channels to DBManager.
 */
package com.galtatra.weishi.http;

import android.content.Context;
import android.os.Handler;

import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.entity.UserInfor;
import com.galtatra.weishi.utils.SystemUtils;
import com.galtatra.weishi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper extends HttpManager implements Runnable{
	private Context context = null;
	private Handler handler = null;
	private HttpType type = null;
	private List<NameValuePair> params = null;
	/**
	 * Maximum number of calls per request in the retry loops, counting the first call, not a count
	 * of extra tries after it.
	 */
	private final int RETRY_COUNT = 3;
	
	/**
	 * Set only by startGetChannelVideo and never cleared by startHttp, so a later ChannelVideos
	 * request started through startHttp still walks this list if it is non-null.
	 */
	private List<ChildChannel> childChannels = null;
	
	public HttpHelper(Handler handler,Context context){
		this.handler=handler;
		this.context = context;
	}
	/**
	 * Only sets the inherited flag and does not interrupt the thread; run() reads it before the
	 * network check and once after the START message.
	 */
	public void stop(){
		isStop = true;
	}
	/**
	 * params is kept by reference and read later on the new thread, so the caller should not
	 * change the list after this call.
	 */
	public void startHttp(HttpType type,List<NameValuePair> params){
		isStop = false;
		this.type = type;
		this.params = params;
		(new Thread(this)).start();
	}
	/**
	 * The given ChildChannel objects are changed in place: each one whose request succeeds gets
	 * its media list set by the ChannelVideos branch of run().
	 */
	public void startGetChannelVideo(HttpType type,List<ChildChannel> childChannels){
		isStop = false;
		this.type = type;
		this.childChannels = childChannels;
		(new Thread(this)).start();
	}
	@Override
	public void run() {
		// If stop() ran before this thread got here, run ends with no message at all, not even
		// HTTP_CANCEL.
		if(isStop == true){
			return;
		}
		// No START code is sent in this case.
		if(!SystemUtils.isNetConnected(context)){
			ViewUtils.sendMessage(handler, HttpMsg.NO_NET_WORK_CONNECT);
			return;
		}
		// Most branches follow one pattern: START, cancel check, up to RETRY_COUNT calls stopping
		// at the first success, then SUCCESS with getReuslt() or FAIL with getError(). Example:
		// fail, fail, success makes three calls and sends REGISTER_SUCCESS; three failures send
		// REGISTER_FAIL with the third attempt's error.
		if(type == HttpType.Register){
			ViewUtils.sendMessage(handler, HttpMsg.REGISTER_START);
			// The flag is checked once, here, so stop() does not
			// interrupt the retries below.
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = register(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.REGISTER_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.REGISTER_FAIL,result.getError());
			}
		}else if(type == HttpType.Login){
			ViewUtils.sendMessage(handler, HttpMsg.LOGIN_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = login(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				// The cast requires login() to put a UserInfor in the result; the global flag
				// copies the server's isLogin value instead of forcing true as LoginByToken does.
				UserInfor userInfor = (UserInfor) result.getReuslt();
				Constant.isLogin=userInfor.isLogin();
				// The user is stored before LOGIN_SUCCESS is sent.
				LocalDataEntity.newInstance(context).setUserInfor(userInfor);
				ViewUtils.sendMessage(handler, HttpMsg.LOGIN_SUCCESS,userInfor);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.LOGIN_FAIL,result.getError());
			}
		}else if(type == HttpType.ResetPwd){
			ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = resetPwd(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_FAIL,result.getError());
			}
		}else if(type == HttpType.UserInforEdit){
			ViewUtils.sendMessage(handler, HttpMsg.USER_INFOR_EDIT_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = resetUserName(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.USER_INFOR_EDIT_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.USER_INFOR_EDIT_FAIL,result.getError());
			}
		}
		else if(type == HttpType.LoginByToken){
			// Reuses the LOGIN_* codes of password login, so the handler cannot tell the two apart
			// by message code.
			ViewUtils.sendMessage(handler, HttpMsg.LOGIN_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			// single attempt, no retry
			HttpResult result = loginByToken(params);
			if(result.isSuccess()){
				UserInfor userInfor = (UserInfor) result.getReuslt();
				userInfor.setIsLogin(true);
				// Takes the account from the value of the second parameter, so params must hold at
				// least two pairs in a fixed order; with fewer, get(1) throws
				// IndexOutOfBoundsException on this thread.
				userInfor.setUserAccount(params.get(1).getValue());
				Constant.isLogin=true;
				LocalDataEntity.newInstance(context).setUserInfor(userInfor);
				ViewUtils.sendMessage(handler, HttpMsg.LOGIN_SUCCESS,userInfor);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.LOGIN_FAIL,result.getError());
			}
		}else if(type == HttpType.AuthLogin){
			// Calls loginByToken like the branch above but reports through the THIRD_REGISTER_*
			// codes.
			ViewUtils.sendMessage(handler, HttpMsg.THIRD_REGISTER_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			// single attempt, no retry
			HttpResult result = loginByToken(params);
			if(result.isSuccess()){
				// The server's result object is not read here; a new UserInfor holding only the
				// login flag and the account from the second parameter is stored and sent.
				UserInfor userInfor = new UserInfor();
				userInfor.setIsLogin(true);
				userInfor.setUserAccount(params.get(1).getValue());
				Constant.isLogin=true;
				LocalDataEntity.newInstance(context).setUserInfor(userInfor);
				ViewUtils.sendMessage(handler, HttpMsg.THIRD_REGISTER_SUCCESS,userInfor);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.THIRD_REGISTER_FAIL,result.getError());
			}
		}else if(type == HttpType.Logout){
			// Logout has no START message, no cancel check and a single attempt; its result is
			// ignored and LOGOUT is sent whether or not the call succeeded.
			logout(params);
			ViewUtils.sendMessage(handler, HttpMsg.LOGOUT);
		}else if(type == HttpType.FindPwd){
			// Shares the PWD_RESET_* codes with ResetPwd, and its SUCCESS message carries no
			// result object.
			ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = sendEmail(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_SUCCESS);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.PWD_RESET_FAIL,result.getError());
			}
		}else if(type == HttpType.BindClientId){
			ViewUtils.sendMessage(handler, HttpMsg.BIND_CLIENT_ID_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = bindClientId(params);
				if(result.isSuccess()){
					break;
				}
			}
			// SUCCESS carries no payload here, only the code.
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.BIND_CLIENT_ID_SUCCESS);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.BIND_CLIENT_ID_FAIL,result.getError());
			}
		}else if(type == HttpType.GetClientId){
			ViewUtils.sendMessage(handler, HttpMsg.GET_CLIENT_ID_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0;i < RETRY_COUNT;i++){
				result = getClientId(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_CLIENT_ID_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_CLIENT_ID_FAIL,result.getError());
			}
		}
		
		else if(type == HttpType.HotVideos){
			ViewUtils.sendMessage(handler, HttpMsg.GET_HOT_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getHotMediaList(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_HOT_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_HOT_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.ConcernVideos){
			ViewUtils.sendMessage(handler, HttpMsg.GET_CONCERN_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getConcernMediaList(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_CONCERN_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_CONCERN_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.GetVideoDetail){
			ViewUtils.sendMessage(handler, HttpMsg.GET_VIDEO_DETAIL_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getMediaDetail(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_VIDEO_DETAIL_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_VIDEO_DETAIL_FAIL,result.getError());
			}
		}else if(type == HttpType.SearchVideos){
			ViewUtils.sendMessage(handler, HttpMsg.SEARCH_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = searchVideo(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.SEARCH_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.SEARCH_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.PlayBill){
			ViewUtils.sendMessage(handler, HttpMsg.GET_PLAY_BILL_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getPlayBill(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_PLAY_BILL_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_PLAY_BILL_FAIL,result.getError());
			}
		}else if(type == HttpType.ChannelVideos){
			ViewUtils.sendMessage(handler, HttpMsg.GET_CHANNEL_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			// Starts as an empty HttpResult instead of null so the outcome check below can run
			// even when the list is empty.
			HttpResult result = new HttpResult();
			if(childChannels != null){
				int size = childChannels.size();
				for(int i = 0; i < size; i ++){
					// A fresh single-pair list per channel, so the params passed to startHttp are
					// not sent on this path; channel_id comes from the child's getId().
					List<NameValuePair> temParams = new ArrayList<NameValuePair>();
					temParams.add(new BasicNameValuePair("channel_id", childChannels.get(i).getId()));
					for(int j = 0; j < RETRY_COUNT; j ++){
						result = getChannelMedia(temParams);
						if(result.isSuccess()){
							List<MediaInfor> mediaInfors = (List<MediaInfor>) result.getReuslt();
							// Stores the media list on the caller's ChildChannel object; a channel
							// whose three tries all fail keeps whatever media it had before.
							childChannels.get(i).setMedias(mediaInfors);
							break;
						}
					}
				}
			}else{
				// With no channel list, one request, retried as usual, is made with the params
				// given to startHttp.
				for(int i = 0; i < RETRY_COUNT; i ++){
					result = getChannelMedia(params);
					if(result.isSuccess()){
						break;
					}
				}
			}
			// Only the last request's outcome decides SUCCESS or FAIL, so failures on earlier
			// channels are not reported; an empty list, with no request, gives FAIL.
			if(result.isSuccess()){
				// Unlike the other branches this sends the HttpResult itself, not getReuslt(); the
				// loaded media are on the ChildChannel objects.
				ViewUtils.sendMessage(handler, HttpMsg.GET_CHANNEL_VIDEO_SUCCESS,result);
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_CHANNEL_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.MainPageChannel){
			ViewUtils.sendMessage(handler, HttpMsg.GET_MAIN_PAGE_CHANNEL_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getCategory(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				List<ParentChannel> parentChannel = (List<ParentChannel>)result.getReuslt();
				int size = parentChannel.size();
				// Stored channels are cleared and replaced only when the server returns at least
				// one parent, so an empty reply leaves the database as it was.
				if(size > 0){
					DBManager.newInstance(context).clearChannel(true);
					DBManager.newInstance(context).insertParentChannels(parentChannel);
				}
				
				for(int i = 0; i < size; i ++){
					ParentChannel parent = parentChannel.get(i);
					// This local list shadows the childChannels field; getChildChannels() must not
					// return null or size() throws.
					List<ChildChannel> childChannels = parent.getChildChannels();
					if(childChannels.size() > 0){
						DBManager.newInstance(context).insertChildChannels(childChannels);
					}
				}
				// Trims only what is sent: with 8 parents, all 8 and their children are stored,
				// but the handler gets a subList view of the first 5; with 5 or fewer the full
				// list is sent.
				if(parentChannel.size() > 5){
					result.setResult(true, parentChannel.subList(0, 5));
				}
				ViewUtils.sendMessage(handler, HttpMsg.GET_MAIN_PAGE_CHANNEL_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_MAIN_PAGE_CHANNEL_FAIL,result.getError());
			}
		}else if(type == HttpType.CollectVideo){
			ViewUtils.sendMessage(handler, HttpMsg.COLLECT_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = collectVideo(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.COLLECT_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.COLLECT_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.PraiseVideo){
			ViewUtils.sendMessage(handler, HttpMsg.PRAISE_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = praiseVideo(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.PRAISE_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.PRAISE_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.CommentVideo){
			ViewUtils.sendMessage(handler, HttpMsg.COMMENT_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = commentVideo(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.COMMENT_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.COMMENT_VIDEO_FAIL,result.getError());
			}
		}else if(type == HttpType.GetVideoComment){
			ViewUtils.sendMessage(handler, HttpMsg.GET_COMMENT_LIST_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getCommentList(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_COMMENT_LIST_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_COMMENT_LIST_FAIL,result.getError());
			}
		}else if(type == HttpType.UploadScroe){
			ViewUtils.sendMessage(handler, HttpMsg.UPLOAD_SCORE_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = uploadScroe(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.UPLOAD_SCORE_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.UPLOAD_SCORE_FAIL,result.getError());
			}
		}else if(type == HttpType.GetWXInfor){
			ViewUtils.sendMessage(handler, HttpMsg.GET_WX_INFOR_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getWXInfor(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_WX_INFOR_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_WX_INFOR_FAIL,result.getError());
			}
		}else if(type == HttpType.GetCollectVideo){
			ViewUtils.sendMessage(handler, HttpMsg.GET_COLLECT_VIDEO_START);
			if(isStop == true){
				ViewUtils.sendMessage(handler, HttpMsg.HTTP_CANCEL);
				return;
			}
			HttpResult result = null;
			for(int i = 0; i < RETRY_COUNT; i ++){
				result = getCollectVidoes(params);
				if(result.isSuccess()){
					break;
				}
			}
			if(result.isSuccess()){
				ViewUtils.sendMessage(handler, HttpMsg.GET_COLLECT_VIDEO_SUCCESS,result.getReuslt());
			}else{
				ViewUtils.sendMessage(handler, HttpMsg.GET_COLLECT_VIDEO_FAIL,result.getError());
			}
		}
	}
}
