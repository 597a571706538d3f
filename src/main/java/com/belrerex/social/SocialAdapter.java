/*
 * Base for platform handlers: subclasses assign the context, handler and listeners, then report
 * outcomes through the deliver methods. Each deliver method posts the listener call to the
 * handler, so the listener runs on that handler's thread rather than on the thread that finished
 * the work. Because of this, handler must be assigned before any deliver method is called.
 */
package com.belrerex.social;

import android.content.Context;
import android.os.Handler;

import com.belrerex.social.entity.UserBean;

/**
 * 平台处理类的基类：保存回调，并在 handler（主线程）上把结果交给回调
 */
public abstract class SocialAdapter implements ISocialService {

	protected Context context;
	protected Handler handler;
	protected WGSocialService.LoginListener loginListener;
	protected WGSocialService.ShareListener shareListener;

	protected void deliverShareSuccess() {
		// Copying the field into a final local binds the runnable to the listener that is current
		// at post time; if shareListener is reassigned before the runnable runs, this result still
		// goes to the earlier listener.
		final WGSocialService.ShareListener listener = shareListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}

	protected void deliverShareFail(final Exception e) {
		final WGSocialService.ShareListener listener = shareListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onFail(e);
			}
		});
	}

	protected void deliverLoginSuccess(final UserBean user) {
		final WGSocialService.LoginListener listener = loginListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(user);
			}
		});
	}

	protected void deliverLoginFail(final Exception e) {
		final WGSocialService.LoginListener listener = loginListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onFail(e);
			}
		});
	}

	protected void deliverLoginCannel() {
		final WGSocialService.LoginListener listener = loginListener;
		handler.post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}
}
