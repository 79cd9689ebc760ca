/*
 * Holds one saved login, uid plus user name and password, as a simple bean. The no-argument
 * constructor leaves all three fields null until the setters are called.
 */
package com.obdera.chinalawedu.phone.app.config;

/**
 * 本机保存的一条登录记录：用户名和密码，启动时用来重新登录
 */
public class LoginInfo {

	private String uid;
	private String userName;
	private String password;

	public LoginInfo() {
	}

	public LoginInfo(String uid, String userName, String password) {
		this.uid = uid;
		this.userName = userName;
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
