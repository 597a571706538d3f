// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiboVersionMisMatch();

	void onWeiBoNotInstalled();

	void onAuthPassed(String name, WeiboToken token);

	void onAuthFail(int result, String error);
}
