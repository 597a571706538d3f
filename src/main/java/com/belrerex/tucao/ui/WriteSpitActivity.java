/*
 * Lets the user write a text post, attach photos from the gallery or camera, and upload it.
 * onCreate picks a random tag from 1 to 5, whose colour string is sent with the post, reads the
 * target id from the launching intent and caps the text length. Tapping the add icon opens a
 * bottom popup that starts a gallery or camera request. onActivityResult loads the chosen image,
 * keeping the full bitmap in originBitmapList for upload and a thumbnail in bitmapList for the
 * grid at the same index. Sending hands the text, colour, id and full bitmaps to
 * MultipartRequestLogic, whose callbacks return to the UI thread to close the screen or restore
 * the send button.
 */
package com.belrerex.tucao.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belrerex.social.util.ImageUtil;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.MultipartRequestLogic;
import com.belrerex.tucao.ui.view.OtherGridView;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.SelectPhotMode;

import java.util.ArrayList;
import java.util.List;

public class WriteSpitActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Matched in onActivityResult to tell a camera result apart from a gallery result
	 * (REQUEST_CODE_PHOTO).
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private ImageView default_icon;
	private EditText contribute_edit;
	private ImageView writes_back;
	private Button send_writes;
	private static final String TAG = "com.belrerex.tucao.ui.WriteSpitActivity";

	/**
	 * Character limit for the text box, applied as a length filter in initEditText.
	 */
	private final int num = 490;
	private MakePhotoAdapter makePhotoAdapter;
	private OtherGridView make_gridview;
	/**
	 * Thumbnails sized to the add icon and shown by the grid adapter; index i matches index i of
	 * originBitmapList.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Full-size bitmaps uploaded with the post; deleting a photo removes the same index here and
	 * from bitmapList.
	 */
	private List<Bitmap> originBitmapList = new ArrayList<Bitmap>() ;

	/** 选择图片请求码 */
	private static final int REQUEST_CODE_PHOTO = 1;
	private PopupWindow mpopupWindow;

	
	private String color, id, writes_content;
	private int tagId, width, height, widthPixels;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writespit_layout);
		findViewById();
		// Math.random()*10 lies in [0,10), % 5 brings it into [0,5), and the cast truncates it to
		// 0..4, so the tag is 1..5; e.g. 7.3 % 5 = 2.3, which becomes 2 and then tag 3.
		tagId = (int) ((Math.random() * 10)%5) + 1;
		// The colour resource is chosen by the tag and later sent as the post's background colour.
		color = getString(ImageUtil.getKeyworkTextBackground(tagId));

		id = getIntent().getStringExtra("id");
		initEditText();

		// The adapter holds the same list instance, so images added in onActivityResult appear
		// after notifyDataSetChanged.
		makePhotoAdapter = new MakePhotoAdapter(this, bitmapList);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		widthPixels = metric.widthPixels; // 宽度
	}
	
	private void findViewById() {
		loading_icon = (ImageView) findViewById(R.id.send_load);
		default_icon=(ImageView) findViewById(R.id.default_icon);
		contribute_edit = (EditText) findViewById(R.id.contribute_edit);
		writes_back = (ImageView) findViewById(R.id.writes_back);
		send_writes = (Button) findViewById(R.id.send_writes);
		make_gridview = (OtherGridView) findViewById(R.id.make_gridview);
		findViewById(R.id.writes_back).setOnClickListener(this);
		default_icon.setOnClickListener(this);
		send_writes.setOnClickListener(this);
		writes_back.setOnClickListener(this);
	}

	@Override
	public void refreshSelfData() {
	}
	private void initEditText() {

		contribute_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });  

	}
	@Override
	public void onClick(View v) {
		
		// One listener serves both the page buttons and the popup buttons, so ids from both
		// layouts are handled here.
		switch(v.getId()){
		case R.id.popup_photo:
			SelectPhotMode.getPicFromContent(this); 
			break;
			
		case R.id.popup_pic:
			SelectPhotMode.getPicFromCapture(this);
			break;
			
		case R.id.popup_exit:
			mpopupWindow.dismiss();
			break;
			
		case R.id.writes_back:
			setFinish();
			break;
			
		case R.id.send_writes:
			writes_content = contribute_edit.getText().toString().trim();

			// Text that is empty after trimming shows a centred toast instead of sending, so
			// photos alone cannot be posted.
			if (!writes_content.isEmpty()) {
				sendWork(writes_content, color);
				// The send button stays hidden while the upload runs; both listener callbacks show
				// it again.
				send_writes.setVisibility(View.GONE);
				loading_icon.setVisibility(View.VISIBLE);
				gifview();
			} else {
				Toast toast=Toast.makeText(getApplicationContext(), "您就不想说点什么？", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
			break;
			
		case R.id.default_icon:
			showPopMenu_Bottom(default_icon);
			break;
		
		}
	}

	private void showPopMenu_Bottom(ImageView imageview) {

		// Hides the keyboard so it does not cover the popup menu.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(imageview.getWindowToken(), 0);

		View view = View.inflate(getApplicationContext(),
				R.layout.contribute_popup, null);

		Button popup_delete = (Button) view.findViewById(R.id.popup_delete);
		Button popup_photo = (Button) view.findViewById(R.id.popup_photo);
		Button popup_pic = (Button) view.findViewById(R.id.popup_pic);
		Button popup_exit = (Button) view.findViewById(R.id.popup_exit);
		popup_delete.setOnClickListener(this);
		popup_photo.setOnClickListener(this);
		popup_pic.setOnClickListener(this);
		popup_exit.setOnClickListener(this);
		// Tapping the dimmed area around the menu closes the popup.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in));

		LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup);
		popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_bottom_in));

		// The popup is created once and reused; each call swaps in a newly inflated content view
		// so the entry animations replay.
		if (mpopupWindow == null) {

			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			// A background drawable is set so the popup reacts to outside touches and the back
			// key.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}

		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(imageview, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}

	// 发起作品
	private void sendWork(String writes_content, String bg_color) {
		MultipartRequestLogic.getInstance().sendNewWork(originBitmapList,
				bg_color, writes_content, id, listener);
	}

	/** 异步回调逻辑 */
	private MultipartRequestLogic.MultiRequestListener listener = new MultipartRequestLogic.MultiRequestListener() {
		// Parses the reply into a RemoteEntity before switching to the UI thread. Code "0" reports
		// success and closes the screen, and "1" warns about banned words. For any code the send
		// button returns and the loading animation stops.
		@Override
		public void onSuccess(String response) {
			final RemoteEntity remote = GsonUtil.jsonToObject(response,
					RemoteEntity.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("0".equals(remote.getResultCode())) {
						Toast.makeText(getApplicationContext(), "发帖成功",
								Toast.LENGTH_SHORT).show();
						setFinish();
					} else if (remote.getResultCode().equals("1")) {
						Toast.makeText(getApplicationContext(), "您发的内容包含敏感词，请重新填写。",
								Toast.LENGTH_SHORT).show();

					}
					send_writes.setVisibility(View.VISIBLE);
					loading_icon.setVisibility(View.GONE);
					loading_icon.clearAnimation();
				}
			});
		}

		// On a failed request, the send button returns, the loading icon stops and a failure toast
		// is shown.
		@Override
		public void onError(Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					send_writes.setVisibility(View.VISIBLE);
					loading_icon.setVisibility(View.GONE);
					loading_icon.clearAnimation();
					Toast.makeText(getApplicationContext(), "发帖失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContentResolver();
		Bitmap myBitmap = null ; 
		// A gallery result: the picked content Uri is turned into a file path through the media
		// store's DATA column.
		if (requestCode == REQUEST_CODE_PHOTO) {
			/**
			 * 当选择的图片不为空的话，在获取到图片的途径 应该注意图库和相机在使用的时候不是使用同一图片来源，所以要判定哪一个为空的来源才是获取的来源
			 */
			Cursor cursor = null;
			try {

				Uri originalUri = data.getData();
				if (originalUri != null) {
					recycleBitmap(myBitmap);
					
					String[] proj = { MediaStore.Images.Media.DATA };
					// Only the first row is read; its DATA column holds the image's file path.
					cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					 
					String path = cursor.getString(column_index);

					myBitmap = SelectPhotMode.getBmpByPath(path);
					
					originBitmapList.add(myBitmap);
					
					// The popup is assumed to exist here, because the request was started from one
					// of its buttons.
					mpopupWindow.dismiss();
					
					// The thumbnail is cropped and scaled to the add icon's current on-screen
					// size, so the grid cells match the icon.
					Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(myBitmap,
							default_icon.getWidth(), default_icon.getHeight());
				
					bitmapList.add(resizeBmp);
				} else {
					// With no Uri the method returns early, leaving the grid as it was.
					return ;
				}
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage(), e);

			} finally {
				// Closes the cursor only before Ice Cream Sandwich; on later versions the cursor
				// from managedQuery is left to the activity to manage.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
						&& cursor != null) {
					cursor.close();
				}
			}
		} else if (requestCode == CAMERA_WITH_DATA) {
			try {
				// The camera writes its photo to the file SelectPhotMode recorded when the capture
				// was started.
				String photoPath = SelectPhotMode.mCurrentPhotoFile.getAbsolutePath();

				if (photoPath != null && SelectPhotMode.getBmpByPath(photoPath) != null) {
					recycleBitmap(myBitmap);
					myBitmap = SelectPhotMode.getBmpByPath(photoPath);

					originBitmapList.add(myBitmap);
					
					mpopupWindow.dismiss();
					
					Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(myBitmap,
							default_icon.getWidth(), default_icon.getHeight());
				
					bitmapList.add(resizeBmp);
				}else{
					return ;
				}

			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage(), e);
			} 
		
		} 
		
		// The grid is laid out as a single row: one column per image, with the width recalculated
		// after each change.
		make_gridview.setVisibility(View.VISIBLE);
		make_gridview.setAdapter(makePhotoAdapter);
		makePhotoAdapter.notifyDataSetChanged();
		make_gridview.setNumColumns(bitmapList.size());
		LayoutParams layoutParams = make_gridview.getLayoutParams();
		// Each image takes the icon width plus half of it as spacing, e.g. 2 images with a 100 px
		// icon give 2*100 + 2*50 = 300 px; the half uses integer division, so 101 px gives 50.
		layoutParams.width = bitmapList.size() * default_icon.getWidth() + bitmapList.size()*(default_icon.getWidth()/2);
		make_gridview.setLayoutParams(layoutParams);

	}

	public void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();	
            bitmap.recycle();	
		}
	}

	/** 发帖返回 */
	private void setFinish() {
		final Intent intent = new Intent();

		// Returns result code 1007 with an empty intent, whether the user backed out or the post
		// succeeded.
		setResult(1007, intent);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(writes_back.getWindowToken(), 0);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setFinish();
			// The back key also goes through setFinish, so the caller gets result 1007; super is
			// not called for it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 发帖界面删除图片的适配器
	public class MakePhotoAdapter extends BaseAdapter {

		private List<Bitmap> bitmaps;
		private Context context;

		public MakePhotoAdapter(Context context, List<Bitmap> bitmaps) {
			this.context = context;
			this.bitmaps = bitmaps;
		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.write_photo_item,
						null);
				holder.contribute_icon = (ImageView) convertView
						.findViewById(R.id.contribute_icon);
				holder.delete_photo = (ImageView) convertView
						.findViewById(R.id.delete_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Once two thumbnails are shown, the add icon is hidden so no further photo can be
			// picked from this screen.
			if(bitmaps.size() >= 2){
				default_icon.setVisibility(View.GONE);
			}else{
				default_icon.setVisibility(View.VISIBLE);
			}
			
			if (bitmaps.get(position) != null) {
				holder.contribute_icon.setImageBitmap(bitmaps.get(position));
			}
			
			// A new listener is attached on every bind so it carries the position of the cell as
			// it is now.
			holder.delete_photo.setOnClickListener(new DeletePhotoClick(position));
			
			return convertView;
		}

		public class DeletePhotoClick implements OnClickListener {

			private int position;
			public DeletePhotoClick(int position) {
				this.position = position ;
			}
			
			@Override
			public void onClick(View v) {
				// Removes the same index from both lists to keep them aligned, then recomputes the
				// columns and width as onActivityResult does.
				bitmaps.remove(position);
				originBitmapList.remove(position);
				make_gridview.setNumColumns(bitmaps.size());
				LayoutParams layoutParams = make_gridview.getLayoutParams();
				layoutParams.width = bitmaps.size() * default_icon.getWidth() + bitmaps.size()*(default_icon.getWidth()/2);
				make_gridview.setLayoutParams(layoutParams);
				notifyDataSetChanged();
			}
		}
		class ViewHolder {
			ImageView contribute_icon;
			ImageView delete_photo;

		}
	}

}
