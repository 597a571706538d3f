package com.belrerex.social.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.belrerex.tucao.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

	/**
	 * Always encodes at quality 100; PNG ignores the quality value. The whole encoded image is
	 * held in memory.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(format, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns null for null bytes. A null opts decodes with the default options.
	 */
	public static Bitmap bytes2Bitmap(byte[] b, BitmapFactory.Options opts) {
		if (b != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(b, 0, b.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		}
		
		return null;
	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 *            原图
	 * @param newWidth
	 *            新图宽度
	 * @param newHeight
	 *            新图高度
	 * @return 新bitmap图
	 */
	public static Bitmap zoomBitMap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return null;
		}

		// Width and height are scaled independently, so the aspect ratio is not kept. For example,
		// 120x60 to 60x60 uses factors 0.5 and 1.0.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Maps tag ids 1 to 20 to colour resources, and the map is rebuilt on every call. Any other id
	 * gets null from the map, and unboxing that null to int throws NullPointerException.
	 */
	public static int getKeyworkTextBackground(int tagId) {
		Map<Integer, Integer> bg_color = new HashMap<Integer, Integer>();
		bg_color.put(1, R.color.spit_bg_1);
		bg_color.put(2, R.color.spit_bg_2);
		bg_color.put(3, R.color.spit_bg_3);
		bg_color.put(4, R.color.spit_bg_4);
		bg_color.put(5, R.color.spit_bg_5);
		bg_color.put(6, R.color.spit_bg_6);
		bg_color.put(7, R.color.spit_bg_7);
		bg_color.put(8, R.color.spit_bg_8);
		bg_color.put(9, R.color.spit_bg_9);
		bg_color.put(10, R.color.spit_bg_10);
		bg_color.put(11, R.color.spit_bg_11);
		bg_color.put(12, R.color.spit_bg_12);
		bg_color.put(13, R.color.spit_bg_13);
		bg_color.put(14, R.color.spit_bg_14);
		bg_color.put(15, R.color.spit_bg_15);
		bg_color.put(16, R.color.spit_bg_16);
		bg_color.put(17, R.color.spit_bg_17);
		bg_color.put(18, R.color.spit_bg_18);
		bg_color.put(19, R.color.spit_bg_19);
		bg_color.put(20, R.color.spit_bg_20);
		return bg_color.get(tagId);
	}
}
