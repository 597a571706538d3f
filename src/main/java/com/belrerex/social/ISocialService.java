package com.belrerex.social;

import android.app.Activity;

/**
 * 第三方平台服务，每个平台一个实例（WXHander、TencentHander）
 */
public interface ISocialService {

	/**
	 * 直接分享到平台，结果交给 shareListener
	 */
	void directShare(WGMediaObject media, Activity activity,
			WGSocialService.ShareListener shareListener);
}
