/*
 * Keeps the user's login details, app flags, notification settings, a refresh time and a counter
 * in one SharedPreferences file named by tbName, through the MySharedPreference wrapper. Each
 * getter reads one key and gives a fixed default when it is missing, and each setter writes one
 * key. getUserInfor and setUserInfor move a whole UserInfor to and from the stored user keys, and
 * clearUserInfor blanks those keys. Instances hold no cached values, so two instances made with
 * the same Context read and write the same stored data.
 */
package com.galtatra.weishi.entity;

import android.content.Context;
import android.text.TextUtils;

import com.galtatra.weishi.utils.MySharedPreference;

/**
 * 说明:  对SharedPreference进行封装，所有保存的数据均从此获取
 * 
 */
public class LocalDataEntity {
	private Context context = null;
	private MySharedPreference msp = null;
	/**
	 * Every instance opens the same file under this name, so all stored values are shared across
	 * instances.
	 */
	private String tbName = "Zuoden"; // 数据文件名称

	private final String IS_FIRST = "IS_FIRST"; // 是否第一次登陆
	private final String IS_SYSTEMMSG_INIT = "IS_SYSTEMMSG_INIT"; // 我的消息系统消息的初始化状态
	
	private final String IS_AUTH = "IS_AUTH"; // 是否已通过认证
	private final String AUTO_LOGIN = "AUTO_LOGIN"; // 是否自动登录
	private final String SAVE_PWD = "SAVE_PWD";  // 是否保存密码
	
	private final String USER_NAME = "USER_NAME";  //用户名称
	private final String USER_PWD = "USER_PWD";    //用户密码
	private final String USER_ACCOUNT = "USER_ACCOUNT"; //用户账号
	private final String USER_ID = "USER_ID";    //用户ID
	private final String USER_HEAD = "USER_HEAD";  // 用户头像
	private final String USER_ADDR = "USER_ADDR";  // 用户地址
	
	private final String USER_TOKEN = "USER_TOKEN"; //用户令牌
	
	private final String REFRESH_TIME = "REFRESH_TIME";  //刷新时间
	
	private final String MSG_SHAKE = "MSG_SHAKE";  // 消息振动
	private final String MSG_RING = "MSG_RING";  // 消息声音
	
	private final String AUTHOTY_COUNT = "AUTHOTY_COUNT";  // 权限计数
	

	/**
	 * The msp field is still null here because fields start null, so each new instance builds its
	 * own wrapper over the tbName file.
	 */
	public LocalDataEntity(Context context) {
		if (msp == null) {
			msp = new MySharedPreference(context, tbName);
		}
		this.context = context;
	}

	/**
	 * 创建LocalDataEntity对象
	 * 
	 * @param context
	 * @return LocalDataEntity
	 */
	public static LocalDataEntity newInstance(Context context) {
		return new LocalDataEntity(context);
	}

	/** 获取 userInfor */
	public UserInfor getUserInfor() {
		UserInfor userInfor = new UserInfor();
		// The user name falls back to a fixed placeholder here, while getUserName falls back to an
		// empty string, so the two can differ when nothing is stored.
		String userName = msp.getData(USER_NAME, "ZhuNi");
		String userPwd = msp.getData(USER_PWD, "");
		String userAccount = msp.getData(USER_ACCOUNT, "");
		String userId = msp.getData(USER_ID, "");
		String userHead = msp.getData(USER_HEAD, "");
		String userAddr = msp.getData(USER_ADDR, "");
		String userToken = msp.getData(USER_TOKEN, "");
		
		// IS_AUTH is read as a boolean with default false, matching clearUserInfor, which resets
		// it to false.
		boolean isAuth = msp.getData(IS_AUTH, false);
		
		userInfor.setUserPwd(userPwd);
		userInfor.setUserName(userName);
		userInfor.setUserAccount(userAccount);
		userInfor.setUserId(userId);
		userInfor.setUserHead(userHead);
		userInfor.setUserAddr(userAddr);
		userInfor.setToken(userToken);
		userInfor.setIsAuth(isAuth);
		
		return userInfor;
	}
	
	/** 清除user信息 */
	public void clearUserInfor()
	{
		// Blanks the user keys by writing empty strings rather than removing them, so getters get
		// "" back rather than their own defaults; the name then reads as "" in getUserInfor, not
		// the placeholder.
		String strNull = "";
		msp.setData(USER_NAME, strNull);
		msp.setData(USER_PWD, strNull);
		msp.setData(USER_ACCOUNT, strNull);
		msp.setData(USER_ID, strNull);
		msp.setData(USER_HEAD, strNull);
		msp.setData(USER_ADDR, strNull);
		msp.setData(USER_PWD, strNull);
		msp.setData(USER_TOKEN, strNull);
		msp.setData(IS_AUTH, false);
	}

	/** 设置 userInfor */
	public void setUserInfor(UserInfor userInfor) {
		// Clearing first means any field that is blank in userInfor ends up empty instead of
		// keeping an older stored value. Each getter must return non-null, since trim() is called
		// on it.
		clearUserInfor();
		// A name made only of spaces trims to empty and is skipped, so it stays blank from the
		// clear above.
		if (!TextUtils.isEmpty(userInfor.getUserName().trim())){
			msp.setData(USER_NAME, userInfor.getUserName());
		}
		if (!TextUtils.isEmpty(userInfor.getUserPwd().trim())){
			msp.setData(USER_PWD, userInfor.getUserPwd());
		}
		if (!TextUtils.isEmpty(userInfor.getUserAccount().trim())){
			msp.setData(USER_ACCOUNT, userInfor.getUserAccount());
		}
		if (!TextUtils.isEmpty(userInfor.getUserId().trim())){
			msp.setData(USER_ID, userInfor.getUserId());
		}
		if (!TextUtils.isEmpty(userInfor.getUserHead().trim())){
			msp.setData(USER_HEAD, userInfor.getUserHead());
		}
		if (!TextUtils.isEmpty(userInfor.getUserAddr().trim())){
			msp.setData(USER_ADDR, userInfor.getUserAddr());
		}
		if (!TextUtils.isEmpty(userInfor.getUserPwd().trim())){
			msp.setData(USER_PWD, userInfor.getUserPwd());
		}
		if (!TextUtils.isEmpty(userInfor.getToken().trim())){
			msp.setData(USER_TOKEN, userInfor.getToken());
		}
		// The auth flag is always written, even when every string field was blank.
		msp.setData(IS_AUTH, userInfor.isAuth());
	}
	
	/** 获取是否已通过认证 */
	public boolean isAuth() {
		return msp.getData(IS_AUTH, false);
	}
	
	/** 获取用户Id */
	public String getUserId() {
		return msp.getData(USER_ID, "");
	}
	
	/** 获取 头像 */
	public String getUserHead() {
		return msp.getData(USER_HEAD, "");
	}
	
	/** 设置用户头像url */
	public void setUserHead(String path) {
		msp.setData(USER_HEAD, path);
	}
	
	/** 设置用户密码 */
	public void setUserPwd(String pwd) {
		msp.setData(USER_PWD, pwd);
	}
	
	/** 设置用户名称 */
	public void setUserName(String name) {
		msp.setData(USER_NAME, name);
	}
	
	/** 获取用户名称 */
	public String getUserName() {
		return msp.getData(USER_NAME, "");
	}
	
	/** 获取是否第一次登陆 */
	public boolean isFirst() {
		// Defaults to true, so a fresh install with no stored value counts as a first login.
		return msp.getData(IS_FIRST, true);
	}
	
	/** 设置是否第一次登陆 */
	public void setIsFirst(boolean isFirst) {
		msp.setData(IS_FIRST, isFirst);
	}
	
	/** 获取我的消息的系统消息的初始化状态 */
	public boolean isSystemMsgInit() {
		// Defaults to true until setSystemMsgInit stores another value.
		return msp.getData(IS_SYSTEMMSG_INIT, true);
	}
	
	/** 设置我的消息的系统消息的初始化状态 */
	public void setSystemMsgInit(boolean init) {
		msp.setData(IS_SYSTEMMSG_INIT, init);
	}
	
	/** 获取是否自动登录 */
	public boolean isAutoLogin() {
		return msp.getData(AUTO_LOGIN, false);
	}
	
	/** 设置自动登录 */
	public void setIsAutoLogin(boolean isAutoLogin) {
		msp.setData(AUTO_LOGIN, isAutoLogin);
	}
	
	/** 获取是否保存密码 */
	public boolean isSavePwd() {
		return msp.getData(SAVE_PWD, false);
	}
	
	/** 获取用户账号 */
	public String getAccount() {
		return msp.getData(USER_ACCOUNT, "");
	}
	
	/** 获取用户密码 */
	public String getPwd() {
		return msp.getData(USER_PWD, "");
	}
	
	/** 设置保存密码 */
	public void setIsSavePwd(boolean isSavePwd) {
		msp.setData(SAVE_PWD, isSavePwd);
	}
	
	/** 设置用户令牌token */
	public void setToken(String token) {
		msp.setData(USER_TOKEN, token);
	}
	
	/** 获取用户令牌 */
	public String getToken() {
		return msp.getData(USER_TOKEN, "");
	}
	
	/** 消息通知是否响铃 */
	public void setMsgRing(boolean isRing) {
		msp.setData(MSG_RING, isRing);
	}
	
	/** 消息通知是否振动 */
	public void setMsgShake(boolean isShake) {
		msp.setData(MSG_SHAKE, isShake);
	}
	
	/** 获取消息通知是否振动 */
	public boolean isMsgShake() {
		// Vibration and ring both default to true, so notifications shake and ring until the user
		// turns them off.
		return msp.getData(MSG_SHAKE, true);
	}
	
	/** 获取消息通知是否响铃 */
	public boolean isMsgRing() {
		return msp.getData(MSG_RING, true);
	}
    
	/** 保存刷新时间 */
	public void setRefreshTime(long time) {
		msp.setData(REFRESH_TIME, time);
	}
	
	/** 获取刷新时间 */
	public long getRefreshTime() {
		// With no stored time the default is the current clock, so a missing value reads as a
		// refresh made just now.
		return msp.getData(REFRESH_TIME, System.currentTimeMillis());
	}
	
	/** 设置权限  */
	public void setAuthory(int time) {
		msp.setData(AUTHOTY_COUNT, time);
	}
	
	/** 获取权限 */
	public int getAuthory() {
		// Defaults to 0 when setAuthory has never been called.
		return msp.getData(AUTHOTY_COUNT, 0);
	}
}
