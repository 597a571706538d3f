// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private boolean success;
	private Object obj;
	private String error_message;

	public ModelResult(boolean success, Object obj, String error_message) {
		this.success = success;
		this.obj = obj;
		this.error_message = error_message;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getObj() {
		return obj;
	}

	public String getError_message() {
		return error_message;
	}
}
