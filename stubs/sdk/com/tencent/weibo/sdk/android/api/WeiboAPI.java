// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
// No Weibo server: a post is kept in the static fields below (last one wins) and answered as sent.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {

	/** 最近一次发送的微博：正文、图片（纯文字时为 null） */
	public static String lastContent;
	public static Bitmap lastPic;

	public WeiboAPI(AccountModel account) {
	}

	/**
	 * Account, coordinates, flags and format are ignored; success comes at once, with no request
	 * sent.
	 */
	public void addWeibo(Context context, String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> mClass, int resultType) {
		send(content, null, callback);
	}

	public void addPic(Context context, String content, String format, double longitude,
			double latitude, Bitmap pic, int syncflag, int compatibleflag,
			HttpCallback callback, Class<?> mClass, int resultType) {
		send(content, pic, callback);
	}

	private void send(String content, Bitmap pic, HttpCallback callback) {
		lastContent = content;
		lastPic = pic;
		callback.onResult(new ModelResult(true, null, null));
	}
}
