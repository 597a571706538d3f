// 替身: stands in for the old WeChat SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no registry serves.
// It answers as an installed WeChat that supports Moments and accepts every request;
// the last request sent is kept in lastReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	/** 支持朋友圈的最低版本号 */
	private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

	/** 最近一次 sendReq 的请求 */
	public static BaseReq lastReq;

	/**
	 * context, appId and checkSignature are ignored, unlike the real factory.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return TIMELINE_SUPPORTED_SDK_INT;
			}
		};
	}
}
