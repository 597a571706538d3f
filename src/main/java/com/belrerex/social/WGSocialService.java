/*
 * Routes a share to a platform handler chosen by the payload's ShareMedia. WeChat targets are
 * checked for an installed, recent enough client, and Tencent Weibo is authorized first when no
 * stored authorization exists. Every other target fails at once. The singleton keeps one context
 * that every handler lookup reuses, and Activity results from Tencent's web authorization must be
 * forwarded through tencentAuthorizeCallback to complete that step.
 */
package com.belrerex.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrerex.social.entity.UserBean;
import com.belrerex.social.hander.TencentHander;
import com.belrerex.social.hander.WXHander;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 社交服务入口：按 ShareMedia 把分享交给对应平台，并统一处理授权回调
 */
public class WGSocialService {

	/** 分享结果，在主线程回调 */
	public interface ShareListener {
		void onSuccess();

		void onFail(Exception e);
	}

	/** 授权登录结果，在主线程回调 */
	public interface LoginListener {
		void onSuccess(UserBean user);

		void onFail(Exception e);

		void onCancel();
	}

	private static WGSocialService service;
	private Context context;

	private WGSocialService(Context context) {
		this.context = context;
	}

	/**
	 * 单例，只保留第一次传入的 context（调用方传 ApplicationContext）
	 */
	public static WGSocialService getSocialService(Context context) {
		if (service == null) {
			service = new WGSocialService(context);
		}
		return service;
	}

	/**
	 * 新浪微博 SSO 授权未接入，没有进行中的授权，返回 null
	 */
	public SsoHandler getSsoHandler() {
		return null;
	}

	/**
	 * 腾讯微博网页授权（Authorize）的结果，由 Activity 的 onActivityResult 转来
	 */
	public void tencentAuthorizeCallback(int requestCode, int resultCode, Intent data) {
		TencentHander.getInstance(context).authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * 清除所有平台保存的授权（目前只有腾讯微博保存授权）
	 */
	public void removeAllOauth() {
		TencentHander.getInstance(context).removeOauth();
	}

	public void directShare(final WGMediaObject media, final Activity activity,
			final ShareListener shareListener) {
		switch (media.getShareMedia()) {
		case WXFriend:
		case WXCircle:
			WXHander wx = (WXHander) WXHander.getInstance(context);
			if (!wx.isWxInstalled()) {
				// Failures detected here call the listener directly on the caller's thread,
				// without the handler posting that SocialAdapter uses.
				shareListener.onFail(new SocialException("未安装微信"));
			} else if (media.getShareMedia() == ShareMedia.WXCircle && !wx.isSupportCircle()) {
				shareListener.onFail(new SocialException("微信版本过低，不支持朋友圈"));
			} else {
				wx.directShare(media, activity, shareListener);
			}
			break;
		case tencent:
			final TencentHander tencent = TencentHander.getInstance(context);
			if (tencent.isOauthed()) {
				tencent.directShare(media, activity, shareListener);
			} else {
				// 先授权，授权成功后再分享
				tencent.doOauthVerify(new LoginListener() {
					public void onSuccess(UserBean user) {
						tencent.directShare(media, activity, shareListener);
					}

					public void onFail(Exception e) {
						shareListener.onFail(e);
					}

					public void onCancel() {
						shareListener.onFail(new SocialException("授权已取消"));
					}
				}, activity);
			}
			break;
		default:
			// 新浪、QQ、人人没有接入分享 SDK
			shareListener.onFail(new SocialException("未接入的分享平台: " + media.getShareMedia()));
			break;
		}
	}
}
