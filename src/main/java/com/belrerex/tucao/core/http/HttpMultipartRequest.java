/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Text parameters are written
 * first, then each image as a "file" part, then the closing boundary, and finally the response
 * stream is returned. The call blocks on network I/O, so it has to run off the Android main
 * thread.
 */
package com.belrerex.tucao.core.http;

import com.belrerex.tucao.Settings;
import com.belrerex.tucao.entity.MutipartParamEntity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传（文本参数 + 图片），阻塞调用
 */
public class HttpMultipartRequest {
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * Wraps the single entity in a one-element list and delegates, so both overloads produce the
	 * same body layout.
	 */
	public InputStream post(String url, MutipartParamEntity entity, HashMap<String, String> params) throws IOException {
		List<MutipartParamEntity> entityList = new ArrayList<MutipartParamEntity>();
		entityList.add(entity);
		return post(url, entityList, params);
	}

	/**
	 * 返回响应流，由调用者关闭
	 */
	public InputStream post(String url, List<MutipartParamEntity> entityList, HashMap<String, String> params)
			throws IOException {
		// A fresh random UUID for each request serves as the boundary, which makes it unlikely
		// that any part's content contains the delimiter.
		String boundary = UUID.randomUUID().toString();
		String charset = Settings.HttpSettings.ACCEPT_CHARSET;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Settings.HttpSettings.MULTIPART_REQUEST_CONNECT_TIMEOUT);
		conn.setReadTimeout(Settings.HttpSettings.MULTIPART_REQUEST_CONNECT_TIMEOUT);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", charset);
		conn.setRequestProperty("User-Agent", Settings.HttpSettings.USER_AGENT);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// 文本参数，值为空的项不发送
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null) {
				continue;
			}
			// Each part is "--boundary" CRLF, header lines, a blank line, the body, then CRLF. For
			// example, key "uid" with value "7" produces a Content-Disposition line naming uid, a
			// text/plain Content-Type line, an empty line, and then 7.
			out.write((PREFIX + boundary + LINE_END).getBytes(charset));
			out.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END).getBytes(charset));
			out.write(("Content-Type: text/plain; charset=" + charset + LINE_END + LINE_END).getBytes(charset));
			out.write(param.getValue().getBytes(charset));
			out.write(LINE_END.getBytes(charset));
		}
		// 图片，没有图片的项不发送
		for (int i = 0; i < entityList.size(); i++) {
			// Every image uses the field name "file". The index in the filename also counts
			// skipped entries, so a list of [no bytes, bytes] sends only image1.jpg.
			byte[] bytes = entityList.get(i).getBytes();
			if (bytes == null) {
				continue;
			}
			out.write((PREFIX + boundary + LINE_END).getBytes(charset));
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"image" + i + ".jpg\"" + LINE_END)
					.getBytes(charset));
			out.write(("Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes(charset));
			out.write(bytes);
			out.write(LINE_END.getBytes(charset));
		}
		// The closing delimiter is the boundary with "--" on both sides, which marks the end of
		// the body.
		out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(charset));
		out.flush();
		// The body is fully written and flushed before the response is requested.
		out.close();

		// 非 2xx 时 getInputStream 抛出 IOException
		return conn.getInputStream();
	}
}
