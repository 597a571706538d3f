package com.belrerex.tucao.logic;

import com.belrerex.tucao.core.http.RemoteApi;
import com.belrerex.tucao.core.http.RemoteLogic;
import com.belrerex.tucao.core.http.ResponseAdapter;

import java.util.HashMap;

/**
 * @Description: 私信、通讯录、速配逻辑层（发消息见 MultipartRequestLogic.sendMessage）
 */
public class ChatLogic {

	/**
	 * @Description: 对话里的新消息
	 */
	public static void requestChatList(String dialogId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dialogId", dialogId);
		RemoteLogic.requestForword(RemoteApi.CHATLIST_INTERFACE, params, listener);
	}

	/**
	 * @Description: 小秘书的新消息
	 */
	public static void requestMessage(ResponseAdapter listener) {
		RemoteLogic.requestForword(RemoteApi.GET_MESSAGE_INTERFACE, null, listener);
	}

	/**
	 * @Description: 清除对话的消息，-1 为小秘书
	 */
	public static void requestCleanMessage(String dialogId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dialogId", dialogId);
		RemoteLogic.requestForword(RemoteApi.CLEANMESSAGE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 上传通讯录
	 * @param phones 联系人（name、mobile）的json数组
	 */
	public static void requestUploadPhones(String phones) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phones", phones);
		RemoteLogic.requestForword(RemoteApi.UPLPADPHONES_INTERFACE, params);
	}

	/**
	 * @Description: 表白
	 * @param lovers 选中的联系人（name、mobile）的json数组
	 */
	public static void requestAddLover(String lovers, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lovers", lovers);
		RemoteLogic.requestForword(RemoteApi.ADDLOVE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 已表白过的人
	 */
	public static void requestGetLover(ResponseAdapter listener) {
		RemoteLogic.requestForword(RemoteApi.GETLOVE_INTERFACE, null, listener);
	}
}
