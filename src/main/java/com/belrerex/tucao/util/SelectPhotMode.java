/*
 * Starts a gallery pick or a camera capture for a result in the calling activity, and decodes an
 * image file at reduced size. For a capture, the output file is created first and kept in the
 * static mCurrentPhotoFile. The result handler can then read it back, since the camera writes to
 * that path. getBmpByPath reads the bounds first, then decodes with a power-of-two sample size
 * chosen from them.
 */
package com.belrerex.tucao.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选取图片：相册（请求码1）、拍照（请求码0），按路径读取缩小后的图片
 */
public class SelectPhotMode {

	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_PHOTO = 1;
	// 读取图片的最大边长
	private static final int MAX_SIDE = 1024;

	// 拍照保存的文件
	public static File mCurrentPhotoFile;

	/**
	 * 从相册选取
	 */
	public static void getPicFromContent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result arrives in the activity's onActivityResult with request code 1.
		activity.startActivityForResult(intent, REQUEST_CODE_PHOTO);
	}

	/**
	 * 拍照
	 */
	public static void getPicFromCapture(Activity activity) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		FileUtil.obtainDir(dir);
		// A timestamped name gives each capture its own file; the static field is overwritten by
		// every new capture.
		mCurrentPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 按路径读取图片，长边缩到不超过MAX_SIDE；无法解码时返回null
	 */
	public static Bitmap getBmpByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the size without allocating pixels, so the sample size can be
		// chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles until the long side fits: 3000 px gives 3000 > 1024, then 1500 > 1024, then 750,
		// so sample 4. If the bounds could not be read, side is not above MAX_SIDE and sample
		// stays 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
