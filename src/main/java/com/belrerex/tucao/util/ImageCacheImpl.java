/*
 * Supplies Volley's image loader with an in-memory LRU bitmap cache keyed by URL. Size is counted
 * in kilobytes, and its limit is an eighth of the VM's maximum heap.
 */
package com.belrerex.tucao.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存，占最大内存的1/8
 */
public class ImageCacheImpl implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;

	public ImageCacheImpl() {
		// Capacity in KB: a 64 MB heap limit gives 65536 / 8 = 8192 KB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Must use the same unit as maxSize. A 1000×1000 bitmap with 4000 row bytes counts
				// as 4000*1000/1024 = 3906 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
