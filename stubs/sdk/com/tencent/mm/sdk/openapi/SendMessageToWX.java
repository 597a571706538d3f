// 替身: stands in for the old WeChat SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no registry serves.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;
		/** 0 会话，1 朋友圈 */
		public int scene;
	}
}
