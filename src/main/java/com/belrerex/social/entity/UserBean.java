/*
 * Plain holder for the user handed to LoginListener.onSuccess; every field is a string and stays
 * null until its setter is called.
 */
package com.belrerex.social.entity;

/**
 * 用户信息，由登录/注册返回的 "user" 对象解析而来
 */
public class UserBean {

	private String id;
	private String mobile;
	private String password;
	private String headImgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHeadImgurl() {
		return headImgurl;
	}
}
