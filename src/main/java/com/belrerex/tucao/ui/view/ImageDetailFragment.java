/*
 * Shows one full-size image in a page of the photo viewer. newInstance stores the URL in the
 * fragment's arguments, which lets it be read back after the fragment is recreated. onCreate reads
 * it back, onCreateView inflates the image and progress views, and onActivityCreated starts the
 * load with Universal Image Loader's shared instance. The progress bar is shown when loading
 * starts and hidden on either completion or failure.
 */
package com.belrerex.tucao.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belrerex.tucao.R;

/**
 * 图片详情页(PhotosActivity)中的一页：加载并显示一张大图，单击关闭
 */
public class ImageDetailFragment extends Fragment {
	private static final String KEY_URL = "url";
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	/**
	 * The fragment must be created through this factory, since onCreate reads the URL from
	 * getArguments without a null check.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments().getString(KEY_URL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image closes the whole hosting activity, not just this page.
				getActivity().finish();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 存入磁盘缓存，PhotosActivity的下载从缓存文件复制
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.post_see_image_icon)
				.showImageOnFail(R.drawable.post_see_image_icon)
				.cacheInMemory().cacheOnDisc().build();
		// Loading starts here rather than in onCreateView, after both views exist; the listener
		// only toggles progressBar and leaves the image itself to the loader and options.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
				});
	}
}
