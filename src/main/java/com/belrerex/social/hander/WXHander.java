package com.belrerex.social.hander;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.belrerex.social.ISocialService;
import com.belrerex.social.ShareMedia;
import com.belrerex.social.SocialAdapter;
import com.belrerex.social.SocialException;
import com.belrerex.social.WGMediaObject;
import com.belrerex.social.WGSocialService;
import com.belrerex.social.util.ImageUtil;
import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.R;

import java.util.UUID;

/**
 * WeiXin SDK Port
 * 
 */
public class WXHander extends SocialAdapter {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private static WXHander hander;
	private IWXAPI api;

	private WXHander(Context context) {
		this.context = context;
		handler = new Handler(context.getMainLooper());
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	/**
	 * Returns the shared instance of this class, creating it on first use.
	 * 
	 * @param context
	 *            the specific {@link Context}
	 * @return the {@link ISocialService} instance.
	 */
	public static ISocialService getInstance(Context context) {
		// Only the context from the first call is kept.
		if (hander == null) {
			hander = new WXHander(context);
		}
		return hander;
	}

	public void directShare(WGMediaObject media, Activity mContext,
			WGSocialService.ShareListener shareListener) {
		this.shareListener = shareListener;

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// scene 0: chat session, 1: timeline
		if (media.getShareMedia() == ShareMedia.WXFriend) {
			req.scene = 0;
		} else {
			req.scene = 1;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = media.getShareUrl();

		final WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = media.getTitle();
		msg.description = media.getText();
		req.message = msg;
		// A fresh random UUID keeps each request's transaction value distinct.
		req.transaction = UUID.randomUUID().toString().replace(":", "");

		if (!StringUtil.isBlank(media.getImageUrl())) {
			ImageLoader.getInstance().loadImage(media.getImageUrl(),
					new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {
						}

						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							deliverShareFail(new SocialException(failReason
									.getCause()));
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The thumbnail is stretched to 60x60 whatever its aspect ratio. The
							// request is sent only after the image loads, so a failed load sends
							// nothing.
							msg.thumbData = ImageUtil.bitmap2Bytes(
									ImageUtil.zoomBitMap(loadedImage, 60, 60),
									Bitmap.CompressFormat.JPEG);
							api.sendReq(req);
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			// Without an image URL, the launcher icon is used as the thumbnail.
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher);
			msg.thumbData = ImageUtil.bitmap2Bytes(
					ImageUtil.zoomBitMap(thumb, 60, 60), Bitmap.CompressFormat.JPEG);
			// The icon is recycled only after its scaled copy has been compressed to bytes.
			thumb.recycle();

			api.sendReq(req);
		}
	}
	
	public IWXAPI getWxApi(){
		return api;
	}
	
	public boolean isWxInstalled(){
		return api.isWXAppInstalled();
	}

	public boolean isSupportCircle() {
		// Returns false when no api exists. Otherwise it compares the installed app's supported
		// API level against a fixed minimum.
		return api != null 
				&& api.getWXAppSupportAPI() >= 553779201;
	}

}
