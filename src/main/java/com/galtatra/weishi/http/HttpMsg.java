package com.galtatra.weishi.http;

/**
 * Message codes that HttpHelper sends to its handler. Handlers switch on the value, so each code
 * should stay distinct. The negative codes lie outside every hex range.
 */
public class HttpMsg {
	/**
	 * HttpHelper sends this when no connection is reported, before any START.
	 */
	public static final int NO_NET_WORK_CONNECT = -1;//无网络连接
	/**
	 * HttpHelper sends this when stop() takes effect after START was already
	 * sent.
	 */
	public static final int HTTP_CANCEL = -2;//请求取消
	
	/**
	 * Each request kind uses a START/SUCCESS/FAIL triple.
	 */
	public static final int REGISTER_START = 0x101;//注册开始
	public static final int REGISTER_SUCCESS = 0x102;//注册成功
	public static final int REGISTER_FAIL = 0x103;//注册失败
	
	/**
	 * Also used by LoginByToken. The SUCCESS payload is a UserInfor.
	 */
	public static final int LOGIN_START = 0x104;//登录开始
	public static final int LOGIN_SUCCESS = 0x105;//登录成功
	public static final int LOGIN_FAIL = 0x106;//登录失败
	
	/**
	 * Here SUCCESS (0x123) is lower than START (0x124), so codes cannot be derived as START + 1
	 * and START + 2.
	 */
	public static final int USER_INFOR_EDIT_START = 0x124;//修改用户信息开始
	public static final int USER_INFOR_EDIT_SUCCESS = 0x123;//修改用户信息成功
	public static final int USER_INFOR_EDIT_FAIL = 0x125;//修改用户信息失败
	
	
	/**
	 * Shared by ResetPwd and FindPwd. FindPwd's SUCCESS message carries no payload.
	 */
	public static final int PWD_RESET_START = 0x107;//密码找回、密码重置开始
	public static final int PWD_RESET_SUCCESS = 0x108;//密码找回、密码重置成功
	public static final int PWD_RESET_FAIL = 0x109;//密码找回、密码重置失败
	
	public static final int BIND_CLIENT_ID_START = 0x110;//绑定个推Id开始
	public static final int BIND_CLIENT_ID_SUCCESS = 0x111;//绑定个推Id成功
	public static final int BIND_CLIENT_ID_FAIL = 0x112;//绑定个推Id失败
	
	public static final int GET_CLIENT_ID_START = 0x113;//获取用户个推CID开始
	public static final int GET_CLIENT_ID_SUCCESS = 0x114;//获取用户个推CID成功
	public static final int GET_CLIENT_ID_FAIL = 0x115;//获取用户个推CID失败
	
	/**
	 * A single code with no START or FAIL; it is sent whether or not logout succeeded.
	 */
	public static final int LOGOUT = 0x116;//退出登录
	
	public static final int UPLOAD_SCORE_START = 0x117;//上传微视分开始
	public static final int UPLOAD_SCORE_SUCCESS = 0x118;//上传微视分成功
	public static final int UPLOAD_SCORE_FAIL = 0x119;//上传微视分失败
	
	/**
	 * Used by AuthLogin. The SUCCESS payload is a UserInfor holding only the login flag and the
	 * account.
	 */
	public static final int THIRD_REGISTER_START = 0x120;//第三方登录开始
	public static final int THIRD_REGISTER_SUCCESS = 0x121;//第三方登录成功
	public static final int THIRD_REGISTER_FAIL = 0x122;//第三方登录失败
	
	public static final int GET_WX_INFOR_START = 0x313;//获取微信信息开始
	public static final int GET_WX_INFOR_SUCCESS = 0x314;//获取微信信息成功
	public static final int GET_WX_INFOR_FAIL = 0x315;//获取微信信息失败
	
	public static final int GET_HOT_VIDEO_START = 0x207;//请求热门视频列表开始
	public static final int GET_HOT_VIDEO_SUCCESS = 0x208;//请求热门视频列表成功
	public static final int GET_HOT_VIDEO_FAIL = 0x209;//请求热门视频列表失败
	
	public static final int GET_CONCERN_VIDEO_START = 0x210;//请求用户关注的视频列表开始
	public static final int GET_CONCERN_VIDEO_SUCCESS = 0x211;//请求用户关注的视频列表 成功
	public static final int GET_CONCERN_VIDEO_FAIL = 0x212;//请求用户关注的视频列表 失败
	
	public static final int GET_VIDEO_DETAIL_START = 0x219;//请求媒体详情开始
	public static final int GET_VIDEO_DETAIL_SUCCESS = 0x220;//请求媒体详情成功
	public static final int GET_VIDEO_DETAIL_FAIL = 0x221;//请求媒体详情失败
	
	public static final int SEARCH_VIDEO_START = 0x213;//请求搜索视频列表开始
	public static final int SEARCH_VIDEO_SUCCESS = 0x214;//请求搜索视频列表 成功
	public static final int SEARCH_VIDEO_FAIL = 0x215;//请求搜索视频列表 失败
	
	public static final int CHANNEL_VIDEO_START = 0x216;//频道视频请求开始
	public static final int CHANNEL_VIDEO_SUCCESS = 0x217;//频道视频请求成功
	public static final int CHANNEL_VIDEO_FAIL = 0x218;//频道视频请求失败
	
	/**
	 * The leading zero has no effect: 0x0201 equals 0x201.
	 */
	public static final int GET_PLAY_BILL_START = 0x0201;//播放列表请求开始
	public static final int GET_PLAY_BILL_SUCCESS = 0x0202;//播放列表请求成功
	public static final int GET_PLAY_BILL_FAIL = 0x0203;//播放列表请求失败
	
	public static final int GET_ADVER_START = 0x0204;//广告列表请求开始
	public static final int GET_ADVER_SUCCESS = 0x0205;//广告列表请求成功
	public static final int GET_ADVER_FAIL = 0x0206;//广告列表请求失败
	
	/**
	 * Used by ChannelVideos. The SUCCESS payload is the HttpResult itself, not its result.
	 */
	public static final int GET_CHANNEL_VIDEO_START = 0x222;//频道列表请求开始
	public static final int GET_CHANNEL_VIDEO_SUCCESS = 0x223;//频道列表请求成功
	public static final int GET_CHANNEL_VIDEO_FAIL = 0x2224;//频道列表请求失败
	
	public static final int COLLECT_VIDEO_START = 0x228;//收藏媒体开始
	public static final int COLLECT_VIDEO_SUCCESS = 0x229;//收藏媒体成功
	public static final int COLLECT_VIDEO_FAIL = 0x230;//收藏媒体失败
	public static final int GET_COLLECT_VIDEO_START = 0x237;//获取已经收藏的媒体开始
	public static final int GET_COLLECT_VIDEO_SUCCESS = 0x238;//获取已经收藏的媒体成功
	public static final int GET_COLLECT_VIDEO_FAIL = 0x239;//获取已经收藏的媒体失败
	
	public static final int PRAISE_VIDEO_START = 0x231;//点赞开始
	public static final int PRAISE_VIDEO_SUCCESS = 0x232;//点赞成功
	public static final int PRAISE_VIDEO_FAIL = 0x233;//点赞失败
	
	public static final int COMMENT_VIDEO_START = 0x225;//媒体评论开始
	public static final int COMMENT_VIDEO_SUCCESS = 0x226;//媒体评论成功
	public static final int COMMENT_VIDEO_FAIL = 0x227;//媒体评论失败
	
	public static final int GET_COMMENT_LIST_START = 0x234;//获取评论列表开始
	public static final int GET_COMMENT_LIST_SUCCESS = 0x235;//获取评论列表成功
	public static final int GET_COMMENT_LIST_FAIL = 0x236;//获取评论列表失败
	
	//首页频道
	public static final int GET_MAIN_PAGE_CHANNEL_START = 0x301;//获取首页频道开始
	/**
	 * The SUCCESS payload is a list of at most five ParentChannel.
	 */
	public static final int GET_MAIN_PAGE_CHANNEL_SUCCESS = 0x302;//获取首页频道成功
	public static final int GET_MAIN_PAGE_CHANNEL_FAIL = 0x303;//获取首页频道失败
	
	public static final int GET_USER_CHANNEL_START = 0x304;//获取用户频道开始
	public static final int GET_USER_CHANNEL_SUCCESS = 0x305;//获取用户频道成功
	public static final int GET_USER_CHANNEL_FAIL = 0x306;//获取用户频道失败
	
	public static final int GET_SYSTEM_CHANNEL_START = 0x307;//获取系统频道开始
	public static final int GET_SYSTEM_CHANNEL_SUCCESS = 0x308;//获取系统频道成功
	public static final int GET_SYSTEM_CHANNEL_FAIL = 0x309;//获取系统频道失败
	
	public static final int UPDATE_CHANNEL_START = 0x310;//更新频道开始
	public static final int UPDATE_CHANNEL_SUCCESS = 0x311;//更新频道成功
	public static final int UPDATE_CHANNEL_FAIL = 0x312;//更新频道失败
	
	
	
}
