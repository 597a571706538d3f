/*
 * No-op implementations of Volley's success and error listeners, so a single subclass instance can
 * serve as both and override only the callback it needs.
 */
package com.belrerex.tucao.core.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求回调适配器，子类按需覆盖
 */
public class ResponseAdapter implements Response.Listener<String>, Response.ErrorListener {

	@Override
	public void onResponse(String response) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
