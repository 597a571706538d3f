// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
// There is no Weibo server to ask, so a user-info request is answered as failed.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class UserAPI {

	public UserAPI(AccountModel account) {
	}

	public void getUserInfo(Context context, String format, HttpCallback callback,
			Class<?> mClass, int resultType) {
		callback.onResult(new ModelResult(false, null, "no Tencent Weibo server in the stand-in"));
	}
}
