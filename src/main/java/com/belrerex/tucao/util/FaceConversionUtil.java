/*
 * Turns bracketed emoticon text into inline images. A singleton loads a text-to-drawable map from
 * an asset file, then publishes it at once through a volatile field. getExpressionString takes one
 * snapshot of that map, finds every bracketed token and places an ImageSpan over each token that
 * has an entry. Before the load finishes, the map is empty and text is returned with no images.
 */
package com.belrerex.tucao.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字转图片。assets/emoji.txt 每行 "图片名,[表情文字]"，如 "emoji_1,[微笑]"
 */
public class FaceConversionUtil {

	private static final String FACE_FILE = "emoji.txt";

	/**
	 * Matches a [ … ] run containing no brackets, so in "[a[b]" only "[b]" is a token.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance = new FaceConversionUtil();

	// 表情文字 -> drawable资源id，加载完成前为空表
	private volatile Map<String, Integer> faceMap = Collections.emptyMap();

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		return instance;
	}

	/**
	 * 读取表情表（后台线程调用）
	 */
	public void getFileText(Context context) {
		// The map is filled locally and only assigned to faceMap at the end, so readers never see
		// a half-built table.
		Map<String, Integer> map = new HashMap<String, Integer>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FACE_FILE),
					"UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",");
				// Lines without exactly one comma are skipped; for a duplicate emoticon text, the
				// later line wins.
				if (parts.length == 2) {
					int id = context.getResources().getIdentifier(parts[0].trim(), "drawable",
							context.getPackageName());
					// getIdentifier returns 0 for an unknown drawable name, so such lines add
					// nothing.
					if (id != 0) {
						map.put(parts[1].trim(), id);
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after the catch as well, so an I/O error still publishes whatever lines were read
		// before it.
		faceMap = map;
	}

	/**
	 * 把文字中的表情替换成 width x height 像素的图片
	 */
	public SpannableString getExpressionString(Context context, String str, int width, int height) {
		SpannableString spannable = new SpannableString(str);
		// Reads the volatile field once, so a load finishing mid-call cannot switch maps between
		// tokens.
		Map<String, Integer> map = faceMap;
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			Integer id = map.get(matcher.group());
			if (id != null) {
				Drawable drawable = context.getResources().getDrawable(id);
				// Every image is set to the caller's width and height in pixels, regardless of the
				// drawable's own size.
				drawable.setBounds(0, 0, width, height);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
