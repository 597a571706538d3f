package com.belrerex.social.hander;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.belrerex.social.SocialAdapter;
import com.belrerex.social.SocialException;
import com.belrerex.social.WGMediaObject;
import com.belrerex.social.WGSocialService;
import com.belrerex.social.entity.UserBean;
import com.belrerex.social.util.LogUtil;
import com.belrerex.social.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tencent Weibo login and sharing through one shared instance. The handler is bound to the main
 * looper of the context it was built with.
 */
public class TencentHander extends SocialAdapter {
	
	private static final int REQUEST_CODE = 3000;
	private static final String REQUEST_FORMAT = "json";
	private static final long TENCENT_APP_KEY = 0L;
	private static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
	private static TencentHander hander;
	
	private Context context;
	private String access_token = null;
	private AccountModel account;
	private double longitude = 0L;
	private double latitude = 0L;
	private boolean waitCallback = false;

	/**
	 * A token saved by an earlier login is restored here, so a login survives restarts. With
	 * nothing stored, account stays null.
	 */
	private TencentHander(Context context) {
		this.context = context;
		access_token = Util.getSharePersistent(context, "ACCESS_TOKEN");
		if (!StringUtil.isBlank(access_token)) {
			account = new AccountModel(access_token);
		}
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Only the context from the first call is kept; the context passed on later calls is ignored.
	 */
	public static TencentHander getInstance(Context context) {
		if (hander == null) {
			hander = new TencentHander(context);
		}

		return hander;
	}

	public void doOauthVerify(WGSocialService.LoginListener loginListener, final Activity activity) {
		this.loginListener = loginListener;

		if (!StringUtil.isBlank(access_token)) {
			getUserInfo();
			return;
		}
		
		AuthHelper.register(activity, TENCENT_APP_KEY, TENCENT_APP_SECRET, new OnAuthListener() {
			// Falls back to the in-app Authorize activity. waitCallback tells authorizeCallback to
			// accept the next result that carries REQUEST_CODE.
			public void onWeiboVersionMisMatch() {
				Intent intent = new Intent(activity, Authorize.class);
				activity.startActivityForResult(intent, REQUEST_CODE);
				TencentHander.this.waitCallback = true;
			}

			public void onWeiBoNotInstalled() {
				// A missing Weibo app gets the same fallback as a version mismatch.
				onWeiboVersionMisMatch();
			}

			// These keys are the ones read back by the constructor and by authorizeCallback. The
			// refresh token is stored empty, and the authorize time is stored in seconds, e.g.
			// 12345678 ms becomes "12345".
			public void onAuthPassed(String name, WeiboToken token) {
				Util.saveSharePersistent(TencentHander.this.context, "ACCESS_TOKEN",
						token.accessToken);
				Util.saveSharePersistent(TencentHander.this.context, "EXPIRES_IN",
						String.valueOf(token.expiresIn));
				Util.saveSharePersistent(TencentHander.this.context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(TencentHander.this.context, "REFRESH_TOKEN",
						"");
				Util.saveSharePersistent(TencentHander.this.context, "CLIENT_ID",
						String.valueOf(TENCENT_APP_KEY));
				Util.saveSharePersistent(TencentHander.this.context, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000L));

				// Both fields are set before getUserInfo because it builds its UserAPI from
				// account.
				TencentHander.this.access_token = token.accessToken;
				TencentHander.this.account = new AccountModel(token.accessToken);
				getUserInfo();
				AuthHelper.unregister(activity);
			}

			public void onAuthFail(int result, String error) {
				AuthHelper.unregister(activity);
				deliverLoginFail(new SocialException(error));
			}
		});

		AuthHelper.auth(activity, "com.belrerex.social");
	}

	/**
	 * The host activity has to forward its activity results here. The flag is cleared first, so a
	 * second matching result is ignored. The token is read back from shared persistence, not from
	 * data.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if ((REQUEST_CODE == requestCode) && (waitCallback)) {
			waitCallback = false;
			// Any other result code counts as a cancel.
			if (Activity.RESULT_OK == resultCode) {
				access_token = Util.getSharePersistent(context,
						"ACCESS_TOKEN");

				account = new AccountModel(access_token);
				getUserInfo();
			} else {
				deliverLoginCannel();
			}
		}
	}

	/**
	 * The response goes to userInfoCallback, which reports login success or failure.
	 */
	private void getUserInfo() {
		UserAPI api = new UserAPI(account);
		api.getUserInfo(context, REQUEST_FORMAT, userInfoCallback, null, 4);
	}

	/**
	 * Afterwards isOauthed returns false until a new login stores a token.
	 */
	public void removeOauth() {
		this.access_token = null;
		this.account = null;
		Util.clearSharePersistent(this.context);
	}

	/**
	 * True for any non-blank token held in memory, even before it has been checked against the
	 * server.
	 */
	public boolean isOauthed() {
		return (!StringUtil.isBlank(this.access_token));
	}

	/**
	 * Text-only posts send media.getText(). Posts with an image send the title followed by the
	 * share URL instead. Longitude and latitude stay 0 in this class.
	 */
	public void directShare(final WGMediaObject media, Activity mContext,
			final WGSocialService.ShareListener shareListener) {
		this.shareListener = shareListener;

		final WeiboAPI weiboAPI = new WeiboAPI(account);
		if (StringUtil.isBlank(media.getImageUrl())) {
			weiboAPI.addWeibo(context, media.getText(), REQUEST_FORMAT,
					longitude, latitude, 0, 0, shareCallback, null,
					4);
		} else {
			ImageLoader.getInstance().loadImage(media.getImageUrl(),
					new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {
						}

						// A failed image load is reported as a share failure. A cancelled load
						// reports nothing.
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							deliverShareFail(new SocialException(failReason
									.getCause()));
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							weiboAPI.addPic(context,
									media.getTitle() + media.getShareUrl(),
									REQUEST_FORMAT, longitude, latitude,
									loadedImage, 0, 0, shareCallback, null,
									4);
						}

						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}
	
	private final HttpCallback userInfoCallback = new HttpCallback() {

		public void onResult(Object object) {
			ModelResult response = (ModelResult) object;

			// Only the in-memory token is dropped, so the persisted copy is restored the next time
			// the instance is constructed.
			if (response == null || !response.isSuccess()) {
				access_token = null;
				deliverLoginFail(new SocialException(response == null ? null : response.getError_message()));
				return;
			}
			
			JSONObject json = (JSONObject) response.getObj();
			try {
				// The presence of "data" is the only check. When it is missing, a JSONException
				// turns this into a login failure. The UserBean is delivered empty.
				json.getJSONObject("data");
				UserBean userBean = new UserBean();
				deliverLoginSuccess(userBean);
			} catch (JSONException e) {
				LogUtil.e("com.belrerex.social", e.getMessage(), e);
				access_token = null;
				deliverLoginFail(e);
			}
		}
	};

	private final HttpCallback shareCallback = new HttpCallback() {

		public void onResult(Object object) {
			ModelResult response = (ModelResult) object;
			if (response == null || !response.isSuccess()) {
				deliverShareFail(new SocialException(response == null ? null : response.getError_message()));
				return;
			}
			deliverShareSuccess();
		}
	};
	
}
