// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
// There is no Weibo server to ask: a user-info request succeeds for the token the login stored
// (answering that user's open id) and fails for any other.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI {

	private AccountModel account;

	public UserAPI(AccountModel account) {
		this.account = account;
	}

	public void getUserInfo(Context context, String format, HttpCallback callback,
			Class<?> mClass, int resultType) {
		// format, mClass and resultType are ignored; the callback runs at once, with no HTTP
		// request as the SDK makes.
		String token = Util.getSharePersistent(context, "ACCESS_TOKEN");
		if (token.length() == 0 || !token.equals(account.getAccessToken())) {
			callback.onResult(new ModelResult(false, null, "invalid access token"));
			return;
		}
		try {
			JSONObject data = new JSONObject().put("openid", Util.getSharePersistent(context, "OPEN_ID"));
			callback.onResult(new ModelResult(true, new JSONObject().put("data", data), null));
		} catch (JSONException e) {
			callback.onResult(new ModelResult(false, null, e.getMessage()));
		}
	}
}
