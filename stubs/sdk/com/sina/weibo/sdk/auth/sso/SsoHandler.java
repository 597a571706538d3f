// 替身: stands in for the Sina Weibo SDK (weibosdkcore.jar), which no registry serves.
// SSO login is not wired in, so there is no authorization result to handle.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
