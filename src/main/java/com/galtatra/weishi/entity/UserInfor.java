/*
 * Holds the user's state: login and auth flags plus text fields for name, password, account, id,
 * userHead, address, token, login IP and email. The flags start false and the strings start as "",
 * so a fresh object reads as a user who is not logged in. loginIp and email have setters only, so
 * other code can store them but not read them back.
 */
package com.galtatra.weishi.entity;

/**
 * 用户信息. Every text field defaults to "" (LocalDataEntity trims them).
 */
public class UserInfor {
	/**
	 * Separate from the static Constant.isLogin flag; setting one does not change the other.
	 */
	private boolean isLogin = false;
	private boolean isAuth = false;
	private String userName = "";
	private String userPwd = "";
	private String userAccount = "";
	private String userId = "";
	private String userHead = "";
	private String userAddr = "";
	private String token = "";
	private String loginIp = "";
	private String email = "";

	public boolean isLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
