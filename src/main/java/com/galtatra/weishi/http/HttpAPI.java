/*
 * Holds the server endpoint URLs for the HTTP layer, each built by appending a path to
 * SERVER_ADDRESS, plus two absolute WeChat OAuth endpoints. Only SERVER_ADDRESS is static; the
 * other fields are instance constants, so reading them needs an HttpAPI object.
 */
package com.galtatra.weishi.http;

public class HttpAPI {

	/**
	 * Every endpoint here except the two WeChat ones is built from this base, so changing it moves
	 * all of them at once.
	 */
	public static final String SERVER_ADDRESS = "http://www.video-portal.example";

	/** 用户登录 */
	public final String USER_LOGIN = SERVER_ADDRESS + "/appmaker/user/user.php";

	/** 用户token登录 */
	public final String USER_LOGIN_BY_TOKEN = SERVER_ADDRESS + "/mobinf/memberAction!checkToken.do";

	/** 用户注册 */
	public final String USER_REGISTER = SERVER_ADDRESS + "/appmaker/user/user.php";

	/** 发送邮箱验证码 */
	public final String FIND_PWD_SEND_MAIL = SERVER_ADDRESS + "/mobinf/memberAction!sendCodeByEmail.do";

	/** 发送手机验证码 */
	public final String FIND_PWD_SEND_CODE = SERVER_ADDRESS;

	/** 确认新密码 */
	public final String CONFIRM_NEW_PWD = SERVER_ADDRESS + "/mobinf/memberAction!resetPWDByEmail.do";

	/** 退出登录解除clientId绑定 */
	public final String LOGOUT = SERVER_ADDRESS + "/mobinf/memberAction!signOut.do";

	/** 绑定返回的客户端标识与登录用户id */
	public final String BIND_CLIENTID = SERVER_ADDRESS + "/mobinf/memberAction!updateClientId.do";

	/** 获取向终端推送消息的客户端Id */
	public final String GET_CLIENTID = SERVER_ADDRESS + "/mobinf/memberAction!getClientId.do";

	/** 第三方登录接口 */
	public final String LOGIN_BY_THIRD = SERVER_ADDRESS + "/appmaker/user/qquser.php";

	/** 重置密码 */
	public final String PWD_RESET = SERVER_ADDRESS + "/appmaker/user/user.php";

	/** 上传积分 */
	public final String UPLOAD_SCORE = SERVER_ADDRESS + "/appmaker/user/points.php";

	/** 获取广告位列表 */
	public final String GET_ADVER_LIST = SERVER_ADDRESS;

	/** 获取电视节目单列表 */
	public final String GET_PLAY_BILL = SERVER_ADDRESS + "/index.php?m=label-haibao.xml";

	/** 获取热门的视屏列表 */
	public final String GET_HOT_VIDEO = SERVER_ADDRESS + "//appmaker/app_interface/indexlist.php";

	/** 获取关注的视屏列表 */
	public final String GET_CONCERN_VIDEO = SERVER_ADDRESS + "/appmaker/app_interface/indexlist2.php";

	/** 关键字搜索视频 */
	public final String SEARCH_VIDEO = SERVER_ADDRESS + "//appmaker/app_interface/searchlist.php?key=";

	/** 获取频道列表的视频 */
	public final String GET_CHANNEL_VIDEO = SERVER_ADDRESS + "//appmaker/app_interface/itemlist.php?classpath=";

	/** 获取视频文件的详细信息 */
	public final String GET_VIDEO_DETAIL = SERVER_ADDRESS + "//appmaker/app_interface/detail.php?id=";

	/** 收集视频 */
	public final String COOLECT_VIDEO = SERVER_ADDRESS + "/appmaker/user/Focus.php";

	/** 获取收集的视屏列表 */
	public final String GET_COOLECT_VIDEO = SERVER_ADDRESS + "/appmaker/user/Focuslist.php";

	/** 赞视频 */
	public final String PRAISE_VIDEO = SERVER_ADDRESS + "//appmaker/user/praise.php";

	/** 评论视频 */
	public final String COMMENT_VIDEO = SERVER_ADDRESS + "//appmaker/user/comment.php";

	/** 获取视频评论列表 */
	public final String GET_COMMENT_LIST = SERVER_ADDRESS + "//appmaker/user/commentlist.php";

	/** 获取频道列表页 */
	public final String GET_MAIN_PAGE_CHANNEL = SERVER_ADDRESS + "//appmaker/app_interface/categorylist.php";

	/** 获取用户个人选择的频道列表 */
	public final String GET_USER_CHANNEL = SERVER_ADDRESS;

	/** 获取系统推荐的频道列表 */
	public final String GET_SYSTEM_CHANNEL = SERVER_ADDRESS;

	/** 更新用户个人选择的频道列表 */
	public final String UPDATE_CHANNEL = SERVER_ADDRESS;

	/***************************************************************** /
	 * 
	 * 获取微信用户信息
	 */
	public final String GET_WX_USER_INFOR = "https://api.weixin.qq.com/sns/userinfo";

	/***************************************************************** /
	 * 
	 * 获取微信ACCESS_TOKEN
	 */
	public final String GET_WX_INFOR = "https://api.weixin.qq.com/sns/oauth2/access_token";
}
