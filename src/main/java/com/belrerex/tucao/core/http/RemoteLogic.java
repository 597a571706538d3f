/*
 * Sends every server call as a TCStringRequest on the application's shared Volley queue. Device
 * and session fields are added to the parameters, and one retry policy covers all calls. A call
 * without a listener falls back to a shared listener that logs responses and shows errors as a
 * toast.
 */
package com.belrerex.tucao.core.http;

import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.util.ShareUtil;

import java.util.HashMap;

/**
 * 远程调用逻辑封装，统一处理通信过程中的错误和异常 
 */
public class RemoteLogic {
	private static final String TAG = "com.belrerex.tocao.core.http.RemoteLogic";

	/**
	 * Sets a 15-second timeout, zero retries and a backoff multiplier of 1, so a slow server fails
	 * after a single attempt.
	 */
	private static DefaultRetryPolicy retry = new DefaultRetryPolicy(15 * 1000, 0, 1);

	/**
	 * The shared default listener runs the adapter's own onResponse before logging. On error it
	 * logs and shows the message in a short toast on the application context.
	 */
	private static ResponseAdapter emptyListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			LogUtil.w(TAG, response);
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.w(TAG, error.getMessage(), error);
			Toast.makeText(TCApplication.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	public static void requestForword(String url, HashMap<String, String> params) {
		requestForword(url, params, null);
	}

	public static void requestForword(String url, HashMap<String, String> params, ResponseAdapter listener) {
		if (listener == null) {
			listener = emptyListener;
		}
		// A null map is replaced so the common fields can still be added. A caller's map is
		// changed in place and keeps these four keys afterwards, overwriting any of the caller's
		// own entries with the same names.
		if (params == null) {
			params = new HashMap<String,String>();
		}
		params.put("imei", TCApplication.getInstance().getDeviceToken());
		params.put("version", TCApplication.getInstance().getVersionName());
		params.put("platform", "Android");
		params.put("userToken", ShareUtil.getUserToken(TCApplication.getInstance()));
		TCStringRequest request = new TCStringRequest(url, params, listener, listener);
		request.setRetryPolicy(retry);
		// Caching is off, so every call reaches the server.
		request.setShouldCache(false);
		TCApplication.getInstance().addToRequestQueue(request);
	}
}
