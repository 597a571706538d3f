// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
// SSO needs the Tencent Weibo app; the stand-in has no client to talk to, so auth() answers
// "not installed" and the caller falls back to the Authorize page.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {

	private static OnAuthListener listener;

	/**
	 * appKey and appSecret go unused; only the listener is kept.
	 */
	public static void register(Context context, long appKey, String appSecret,
			OnAuthListener authListener) {
		listener = authListener;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String extra) {
		listener.onWeiBoNotInstalled();
		return false;
	}
}
