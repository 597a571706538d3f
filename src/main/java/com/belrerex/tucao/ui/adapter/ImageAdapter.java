/*
 * Fills a grid with one photo_item cell per image URL, loading each into its ImageView through the
 * supplied Universal Image Loader instance. One set of display options, built in the constructor,
 * is shared by all cells. The post_list_image_icon drawable shows as the stub while loading, for
 * an empty URI and on failure. Loaded bitmaps get 5-pixel rounded corners and are cached in memory
 * and on disk.
 */
package com.belrerex.tucao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrerex.tucao.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 帖子图片九宫格
 */
public class ImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> imgUrls;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, List<String> imgUrls, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		this.imgUrls = imgUrls;
		this.imageLoader = imageLoader;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.post_list_image_icon)
				.showImageOnFail(R.drawable.post_list_image_icon)
				.showStubImage(R.drawable.post_list_image_icon)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo;
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the layout params from
			// photo_item, and the ImageView itself is stored as the tag instead of a holder class.
			convertView = mInflater.inflate(R.layout.photo_item, parent, false);
			photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(photo);
		} else {
			photo = (ImageView) convertView.getTag();
		}
		// Called on every bind, including recycled cells, so each cell starts the load for its
		// current position's URL.
		imageLoader.displayImage(imgUrls.get(position), photo, options);
		return convertView;
	}
}
