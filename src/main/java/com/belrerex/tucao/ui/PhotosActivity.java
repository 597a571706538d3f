/*
 * A full-screen pager over the image URLs from the "pictureList" extra, starting at the "index"
 * extra, with one ImageDetailFragment per page. Each page change runs setCurrentPage, which points
 * imageFile at the loader's cache file for that URL and imageDownloadFile at the save target, and
 * updates the page counter. The download button copies the cached file to the save target and asks
 * the media scanner to index it. The current page is saved and restored across recreation.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.ui.view.HackyViewPager;
import com.belrerex.tucao.ui.view.ImageDetailFragment;
import com.belrerex.tucao.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图片详情页面
 */
public class PhotosActivity extends FragmentActivity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	private HackyViewPager viewPager;
	private List<String> pictureList;
	private ImageView download_image;
	private int currentPos;
	private TextView photo_size;
	private File imageDownloadFile;
	private File imageDownloadDir;
	private File imageFile;
	private Md5FileNameGenerator fileNameGenerator;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.photos_layout);
		initView();
		initData();
		initListener();
		// initData has already read the intent index, so a saved position overrides it here.
		if (bundle != null) {
			currentPos = bundle.getInt(STATE_POSITION);
		}
		viewPager.setCurrentItem(currentPos);
		// Called directly because no page change is reported when the pager is already on the
		// requested item, for example item 0. Without it the files and counter would stay unset.
		setCurrentPage(currentPos);
	}

	@Override
	public void onClick(View v) {
		String msg = null;
		switch (v.getId()) {
		case R.id.download_image: {
			// The cache file exists only after the loader has finished fetching the image. Until
			// then the copy is refused with a message.
			if (imageFile.exists()) {
				try {
					FileUtil.copyFile(imageFile, imageDownloadFile);
					Uri uri = Uri.fromFile(imageDownloadFile);
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
					// The media scan broadcast lets the gallery list the copied file.
					sendBroadcast(intent);
					msg = "图片下载成功！";
				} catch (IOException e) {
					LogUtil.e(getClass().toString(), e.getMessage(), e);
					msg = "下载失败，couse:" + e.getMessage();
				}
			} else {
				msg = "图片尚未下载完成，暂不能下载";
			}
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state. A
	 * null list gives zero pages.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public List<String> pictureList;

		public ImagePagerAdapter(FragmentManager fragmentManager,
				List<String> pictureList) {
			super(fragmentManager);
			this.pictureList = pictureList;
		}

		@Override
		public int getCount() {
			return pictureList == null ? 0 : pictureList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = pictureList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}

	private void initView() {
		viewPager = (HackyViewPager) findViewById(R.id.pViewPager);
		download_image = (ImageView) findViewById(R.id.download_image);
		photo_size = (TextView) findViewById(R.id.photo_size);
	}

	private void initData() {
		pictureList = getIntent().getStringArrayListExtra("pictureList");
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), pictureList);
		viewPager.setAdapter(mAdapter);
		currentPos = getIntent().getIntExtra("index", 0);
		fileNameGenerator = new Md5FileNameGenerator();
		// Saved images go to a "<package>/download" folder under the app's own cache directory.
		imageDownloadDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), getPackageName() + File.separator
						+ "download");
	}

	private void initListener() {
		download_image.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setCurrentPage(int position) {
		// The bounds check skips an index past the list. For position 2 of 5 the counter is
		// formatted with 3 and 5.
		if (pictureList != null && pictureList.size() > position) {
			imageFile = new File(TCApplication.getImageCacheDir(),
					fileNameGenerator.generate(pictureList.get(position)));
			imageDownloadFile = new File(imageDownloadDir,
					fileNameGenerator.generate(pictureList.get(position))
							+ ".jpg");
			photo_size.setText(getResources().getString(R.string.photo_size,
					position + 1, pictureList.size()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page that onCreate reads back under STATE_POSITION.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}
}
