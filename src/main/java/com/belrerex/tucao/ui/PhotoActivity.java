/*
 * Shows one image, whose URL comes from the "thumbnailsUrl" extra, in a DragImageView through
 * Universal Image Loader. A placeholder is shown while loading, for an empty URL and on failure,
 * and the image is cached in memory and on disk. After layout the view is told the usable screen
 * size: the display height minus the status bar height, and the full width.
 */
package com.belrerex.tucao.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.ui.view.DragImageView;

public class PhotoActivity extends BaseActivity {
	private DragImageView dragImageView;
	private int state_height;
	private int window_width, window_height;
	private ViewTreeObserver viewTreeObserver;
	private DisplayImageOptions options;
	private String thumbnailsUrl;
	private ImageLoader imageLoager = ImageLoader.getInstance();
	private RelativeLayout relative_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_layout);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.post_see_image_icon)
				.showImageOnFail(R.drawable.post_see_image_icon)
				.showStubImage(R.drawable.post_see_image_icon)
				.displayer(new RoundedBitmapDisplayer(0)).cacheInMemory()
				.cacheOnDisc().build();
		thumbnailsUrl = getIntent().getStringExtra("thumbnailsUrl");
		WindowManager manager = this.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		dragImageView = (DragImageView) findViewById(R.id.image_view);
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		imageLoager.displayImage(thumbnailsUrl, dragImageView, options);
		dragImageView.setmActivity(this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// A state_height of 0 means the status bar is not yet measured. The work
						// runs on the first layout pass only, as long as frame.top is non-zero.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});

	}

	@Override
	public void refreshSelfData() {

	}


}
