package com.belrerex.tucao.logic;

import com.belrerex.social.entity.UserBean;
import com.belrerex.tucao.core.http.RemoteApi;
import com.belrerex.tucao.core.http.RemoteLogic;
import com.belrerex.tucao.core.http.ResponseAdapter;

import java.util.HashMap;

/**
 * @Description: 用户逻辑层（登录、注册、短信、找回密码）
 */
public class UserLogic {

	/**
	 * @Description: 登录
	 */
	public static void login(UserBean user, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", user.getMobile());
		params.put("password", user.getPassword());
		RemoteLogic.requestForword(RemoteApi.LOGIN_INTERFACE, params, listener);
	}

	/**
	 * @Description: 注册
	 * @param smsCode 短信验证码
	 * @param verifyId 发送验证码时返回的ID
	 */
	public static void register(UserBean user, String smsCode, String verifyId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", user.getMobile());
		params.put("password", user.getPassword());
		params.put("smsCode", smsCode);
		params.put("verifyId", verifyId);
		RemoteLogic.requestForword(RemoteApi.REGISTER_INTERFACE, params, listener);
	}

	/**
	 * @Description: 发送短信验证码
	 * @param type 1 注册，2 找回密码
	 */
	public static void requestSMS(String mobile, String type, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", type);
		RemoteLogic.requestForword(RemoteApi.REGISTER_SMS_INTERFACE, params, listener);
	}

	/**
	 * @Description: 忘记密码，设置新密码
	 */
	public static void forgetPassword(String mobile, String verifyId, String smsCode, String password,
			ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifyId", verifyId);
		params.put("smsCode", smsCode);
		params.put("password", password);
		RemoteLogic.requestForword(RemoteApi.FORGET_PASSWORD_INTERFACE, params, listener);
	}
}
