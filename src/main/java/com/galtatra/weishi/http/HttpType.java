/*
 * Request kinds that HttpHelper.run() compares by identity to pick the HttpManager call and the
 * HttpMsg START, SUCCESS and FAIL codes.
 */
package com.galtatra.weishi.http;

public enum HttpType {
	PlayBill,VideosByChannel,AdverVideos,HotVideos,ConcernVideos,SearchVideos,
	GetVideoDetail,ChannelVideos,CollectVideo,GetCollectVideo,PraiseVideo,CommentVideo,GetVideoComment,
	Register,Login,FindPwd,Logout,LoginByToken,AuthLogin,BindClientId,GetClientId,UploadScroe,GetWXInfor,ResetPwd,UserInforEdit,
	MainPageChannel,UserAllChannels,ChannelCatgory,ChannelSub,UpdateChannel
}
