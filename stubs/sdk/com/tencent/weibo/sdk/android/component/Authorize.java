// 替身: stands in for the Tencent Weibo Android SDK V2 (Android_SDK.jar / Android_SDK_component.jar), which no registry serves.
// The SDK's web-login page. There is no Tencent login page to show: it stands for a user who logs
// in at once. Like the SDK's page, it stores the new token in the SDK's preferences and closes
// with RESULT_OK.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.saveSharePersistent(this, "ACCESS_TOKEN", UUID.randomUUID().toString().replace("-", ""));
		Util.saveSharePersistent(this, "EXPIRES_IN", "604800");
		Util.saveSharePersistent(this, "OPEN_ID", UUID.randomUUID().toString().replace("-", ""));
		setResult(RESULT_OK);
		finish();
	}
}
