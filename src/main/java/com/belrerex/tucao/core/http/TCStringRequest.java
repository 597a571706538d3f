/*
 * Volley POST request that sends the params map as the form body and replaces the default headers
 * with a fixed User-Agent and Accept-Charset. The response text is decoded with the charset the
 * server declares.
 */
package com.belrerex.tucao.core.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.belrerex.tucao.Settings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST 表单请求
 */
public class TCStringRequest extends StringRequest {
	private Map<String, String> params;

	public TCStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley encodes this map into the request body; if the map is null or empty, no body is
		// sent.
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", Settings.HttpSettings.USER_AGENT);
		headers.put("Accept-Charset", Settings.HttpSettings.ACCEPT_CHARSET);
		return headers;
	}

	// 服务器未声明编码时按 UTF-8 解析
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// parseCharset reads the charset from Content-Type and falls back to ACCEPT_CHARSET
			// when none is declared.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, Settings.HttpSettings.ACCEPT_CHARSET));
		} catch (UnsupportedEncodingException e) {
			// Reached only when the charset name is unknown to the platform; the bytes are then
			// decoded with the platform default charset.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
