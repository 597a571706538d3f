/*
 * Uploads posts, communities and chat messages as multipart requests built around optional JPEG
 * images. Each public method compresses the bitmap on the caller's thread and builds a string map
 * of form fields that always ends with the device token, version name, the fixed platform
 * "Android" and the stored user token. It then posts a task to one background HandlerThread. That
 * task sends everything through the shared HttpMultipartRequest to a fixed RemoteApi endpoint and
 * hands the response body or an IOException to a MultiRequestListener.
 */
package com.belrerex.tucao.logic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.belrerex.social.util.ImageUtil;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.HttpMultipartRequest;
import com.belrerex.tucao.core.http.RemoteApi;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.MutipartParamEntity;
import com.belrerex.tucao.util.FileUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipartRequestLogic {
	private static final String TAG = MultipartRequestLogic.class.getName();
	/**
	 * Single shared instance, created on the first getInstance call and then kept for the life of
	 * the process along with its thread.
	 */
	private static MultipartRequestLogic requestLigic;
	private HttpMultipartRequest request;
	private Handler handler;
	/**
	 * One worker thread serves every upload: tasks posted to its handler run one at a time in
	 * posting order, so a later upload never starts before an earlier one ends.
	 */
	private HandlerThread ht = new HandlerThread("multipartRequest");

	private MultipartRequestLogic() {
		// The thread must be started before getLooper, which waits for the looper to exist;
		// without start it returns null and the Handler would have no looper.
		ht.start();
		handler = new Handler(ht.getLooper());
		// One request object serves all uploads, and it is only used from the worker thread.
		request = new HttpMultipartRequest();
	}

	public static MultipartRequestLogic getInstance() {
		if (requestLigic == null) {
			requestLigic = new MultipartRequestLogic();
		}
		return requestLigic;
	}

	/**
	 * 
	 * 
	 * @Description: 发表吐槽
	 * @param @param bitmap 背景图片
	 * @param @param backgroundColor 背景颜色
	 * @param @param content 内容
	 * @param @param communityId 企吧ID
	 * @param @param listener 回调
	 * @return void
	 */
	public void sendNewWork(Bitmap bitmap, String backgroundColor, String content, String communityId,
			final MultiRequestListener listener) {
		// With a null bitmap the entity carries no bytes, but the request is still sent.
		final MutipartParamEntity entity = new MutipartParamEntity();
		if (bitmap != null) {
			// JPEG compression happens here on the caller's thread before the task is queued, so
			// the bytes reflect the bitmap as it was at call time.
			byte[] backBytes = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
			entity.setBytes(backBytes);
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("backgroundColor", backgroundColor);
		params.put("userid", ShareUtil.getUserId(TCApplication.getInstance()));
		params.put("communityId", communityId);
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		// Runs on the worker thread, so both listener callbacks arrive off the main thread and any
		// UI work inside them must be handed back to it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = request.post(RemoteApi.ADDARTICLE_INTERFACE, entity, params);
					// If the post returns no stream, neither callback fires and the caller hears
					// nothing.
					if (is != null) {
						if (listener != null) {
							// The body is read fully into a string for onSuccess, and the stream
							// is closed afterward whether or not a listener was given.
							listener.onSuccess(FileUtil.inputStream2String(is));
						}
						is.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});

	}

	/**
	 * 
	 * 
	 * @Description: 发表吐槽
	 * @param @param bitmaplist 图片列表
	 * @param @param backgroundColor 背景颜色
	 * @param @param content 内容
	 * @param @param communityId 企吧ID
	 * @param @param listener 回调
	 * @return void
	 */
	public void sendNewWork(List<Bitmap> bitmaplist, String backgroundColor, String content, String communityId,
			final MultiRequestListener listener) {
		// Each bitmap becomes its own part, in list order; a null or empty list leaves the part
		// list empty, and the post is still sent to ADDARTICLEBU_INTERFACE.
		final List<MutipartParamEntity> entityList = new ArrayList<MutipartParamEntity>();

		if (bitmaplist != null && !bitmaplist.isEmpty()) {
			for (Bitmap bitmap : bitmaplist) {
				MutipartParamEntity entity = new MutipartParamEntity();
				byte[] backBytes = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
				entity.setBytes(backBytes);
				entityList.add(entity);
			}
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("backgroundColor", backgroundColor);
		params.put("userid", ShareUtil.getUserId(TCApplication.getInstance()));
		params.put("communityId", communityId);
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = request.post(RemoteApi.ADDARTICLEBU_INTERFACE, entityList, params);
					if (is != null) {
						if (listener != null) {
							listener.onSuccess(FileUtil.inputStream2String(is));
						}
						is.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});

	}

	/**
	 * 
	 * 
	 * @Description: 发表企吧
	 * @param @param bitmap 头像
	 * @param @param name 名称
	 * @param @param summary 简介
	 * @param @param listener 回调
	 * @return void
	 */
	public void sendNewBusiness(Bitmap bitmap, String name, String summary,
			final MultiRequestListener listener) {
		final MutipartParamEntity entity = new MutipartParamEntity();
		if (bitmap != null) {
			byte[] backBytes = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
			entity.setBytes(backBytes);
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		// Unlike the post methods, no user id or community id is sent, and summary goes out under
		// the field name introduction.
		params.put("name", name);
		params.put("introduction", summary);
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = request.post(RemoteApi.ADD_BUSINESS_INTERFACE, entity, params);
					if (is != null) {
						if (listener != null) {
							listener.onSuccess(FileUtil.inputStream2String(is));
						}
						is.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});

	}

	/**
	 * 
	 * 
	 * @Description: 发送消息
	 * @param @param bitmap
	 * @param @param chat
	 * @param @param listener
	 * @return void
	 */
	public void sendMessage(Bitmap bitmap, ChatEntity chat,
			final MultiRequestListener listener) {
		final MutipartParamEntity entity = new MutipartParamEntity();
		if (bitmap != null) {
			byte[] backBytes = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
			entity.setBytes(backBytes);
		}

		final HashMap<String, String> params = new HashMap<String, String>();

		// chat must not be null, since it is read here on the caller's thread; TextUtils.isEmpty
		// treats null and "" alike, and either one selects the first branch, which sends an empty
		// dialogId with receiverId, mobile and a receiverName filled from the chat's sender name.
		if (TextUtils.isEmpty(chat.getDialogId())) {
			params.put("dialogId", "");
			params.put("type", chat.getType());
			params.put("content", chat.getContent());
			params.put("receiverId", chat.getReceiverId());
			params.put("mobile", chat.getMobile());
			params.put("receiverName", chat.getSenderName());
		} else {
			// When a dialog id is present, mobile and receiverName are sent blank.
			params.put("dialogId", chat.getDialogId());
			params.put("content", chat.getContent());
			params.put("receiverId", chat.getReceiverId());
			params.put("mobile","");
			params.put("receiverName","");
		}
		
		// type is put here so the second branch sends it too; in the first branch it overwrites an
		// identical value.
		params.put("type", chat.getType());
		// A null file name is sent as an empty string.
		params.put("fileName", chat.getFileName()==null?"":chat.getFileName());
		// Concatenating with "" turns the value into text; if it is a null reference, the field is
		// sent as "null".
		params.put("itemp", chat.getItemp()+"");
		params.put("isAnonymous", chat.getIsAnonymous());
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = request.post(RemoteApi.SENDMESSAGE_INTERFACE, entity, params);
					if (is != null) {
						if (listener != null) {
							listener.onSuccess(FileUtil.inputStream2String(is));
						}
						is.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});

	}

    /**
     * 
     * @Description: 编辑企吧
     * @param @param bitmap
     * @param @param id
     * @param @param name
     * @param @param summary
     * @param @param listener
     * @return void
     */
	public void sendEditCommunity(Bitmap bitmap, String id, String name, String summary, final MultiRequestListener listener) {
		// Sends the same fields as sendNewBusiness plus the community id, posted to the edit
		// endpoint; a null bitmap still sends an entity with no bytes.
		final MutipartParamEntity entity = new MutipartParamEntity();
		if (bitmap != null) {
			byte[] backBytes = ImageUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
			entity.setBytes(backBytes);
		}

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("name", name);
		params.put("introduction", summary);
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = request.post(RemoteApi.EDIT_COMMUNITY_INTERFACE, entity, params);
					if (is != null) {
						if (listener != null) {
							listener.onSuccess(FileUtil.inputStream2String(is));
						}
						is.close();
					}
				} catch (IOException e) {
					LogUtil.e(TAG, e.getMessage(), e);
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});

	}


	/**
	 * Callback pair used by every upload here and invoked on the worker thread: onSuccess gets the
	 * raw response body as a string, and onError gets the caught IOException.
	 */
	public interface MultiRequestListener {

		void onSuccess(String json);

		void onError(Exception e);
	}

}
