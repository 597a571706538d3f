// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
