// 替身: stands in for the old WeChat SDK (libammsdk.jar, package com.tencent.mm.sdk.openapi), which no registry serves.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();
}
