/*
 * Turns a share-menu choice into a ShareMedia, builds the payload, and hands it to the
 * WGSocialService singleton, reporting the outcome with a short Toast.
 */
package com.belrerex.tucao.logic;

import android.app.Activity;
import android.widget.Toast;

import com.belrerex.social.ShareMedia;
import com.belrerex.social.WGMediaObject;
import com.belrerex.social.WGSocialService;
import com.belrerex.social.util.LogUtil;

/**
 * @Description: 分享逻辑层，界面的分享入口
 */
public class ShareLogic {

	/**
	 * MMAlert 分享菜单的文字（如"微信好友"、"朋友圈"）-> 分享平台，按平台名关键字匹配，认不出返回 null
	 */
	public static ShareMedia getShareMediaByName(String name) {
		// Order matters: "朋友圈" is tested before "微信" because a label such as "微信朋友圈" contains both
		// and must map to WXCircle.
		if (name.contains("朋友圈")) {
			return ShareMedia.WXCircle;
		} else if (name.contains("微信")) {
			return ShareMedia.WXFriend;
		} else if (name.contains("新浪")) {
			return ShareMedia.sina;
		} else if (name.contains("腾讯")) {
			return ShareMedia.tencent;
		} else if (name.contains("QQ")) {
			return ShareMedia.QQ;
		} else if (name.contains("人人")) {
			return ShareMedia.renren;
		}
		return null;
	}

	/**
	 * 分享到 media 平台，结果用 Toast 提示
	 */
	public static void share(String content, String url, String title, String imageUrl,
			ShareMedia media, final Activity activity) {
		// The arguments are reordered here: url, then title, then content as the body text.
		WGMediaObject mediaObject = new WGMediaObject(media, url, title, content, imageUrl);
		// The application context is passed so the singleton never holds this Activity; the
		// Activity itself goes to the handler and to the Toasts.
		WGSocialService.getSocialService(activity.getApplicationContext()).directShare(
				mediaObject, activity, new WGSocialService.ShareListener() {

					public void onSuccess() {
						Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
					}

					public void onFail(Exception e) {
						// LogUtil accepts a null message, so exceptions without one are still
						// logged.
						LogUtil.w("ShareLogic", e.getMessage(), e);
						Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
