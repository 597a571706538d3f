/*
 * Lets the user edit an existing community's name, summary and image, starting from values passed
 * in the launching intent's extras. Tapping the image area opens a bottom popup whose buttons
 * start the gallery or camera pickers through SelectPhotMode. onActivityResult then decodes the
 * returned picture into myBitmap and shows a thumbnail of it. Submitting sends myBitmap, the
 * stored id, the name and the summary through MultipartRequestLogic. editCommunityListener handles
 * the reply on the UI thread: it updates the local community record and moves to
 * MyCommunityActivity. Every click, including the popup buttons, is routed to this activity's
 * single onClick.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.CommunityDTOEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.logic.MultipartRequestLogic;
import com.belrerex.tucao.logic.MultipartRequestLogic.MultiRequestListener;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.SelectPhotMode;
import com.belrerex.tucao.util.StringUtils;

public class EditCommunityActivity extends Activity implements OnClickListener{
	
	private final static String TAG = "com.belrerex.tucao.ui.EditCommunityActivity";
	
	private ImageView edit_community_back;
	private ImageView edit_community_sub;
	private ImageView edit_img;
	private Button edit_img_btn;
	private EditText community_name;
	private EditText community_summary;
	private RelativeLayout edit_img_layout;
	/**
	 * Holds the launching intent after initData; the success callback later reuses this field for
	 * its navigation intent.
	 */
	private Intent intent;
	/**
	 * Community id taken from the "id" extra; it is sent with every edit and used to find the
	 * local record to update.
	 */
	private String id;
	/**
	 * Created on the first popup and reused afterwards; onClick and onActivityResult dismiss it,
	 * and they reach it only after the popup has been opened.
	 */
	private PopupWindow mpopupWindow;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Full-size picked image that is uploaded on submit; it stays null when no new picture has
	 * been chosen and is recycled before being replaced.
	 */
	private Bitmap myBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_community_layout);
		
		// Views must be bound before initData fills them and before the listeners are attached.
		findViewById();
		initData();
		initOnClickListener();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_photo:
			SelectPhotMode.getPicFromContent(this);
			break;
		case R.id.popup_pic:
			SelectPhotMode.getPicFromCapture(this);
			break;
		case R.id.popup_exit:
			mpopupWindow.dismiss();
			break;
		case R.id.edit_community_back:
			finish();
			break;
		case R.id.edit_community_sub:
			// The name is trimmed and must not be empty; the summary may be empty.
			String name = community_name.getText().toString().trim();
			if(StringUtils.isNotEmpty(name)){
				String summary = community_summary.getText().toString().trim();
				
				// The result arrives asynchronously through editCommunityListener.
				MultipartRequestLogic.getInstance().sendEditCommunity(myBitmap, id, name, summary, editCommunityListener);
			}else{
				Toast.makeText(getApplicationContext(), "请输入圈子名称", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Both the image area and its button open the same picker popup.
		case R.id.edit_img_layout: 
			showPopMenu_Bottom(edit_img);
			break;
		case R.id.edit_img_btn: 
			showPopMenu_Bottom(edit_img);
			break;
		default:
			break;
		}
	}
	
	protected void findViewById(){
		edit_community_back = (ImageView)findViewById(R.id.edit_community_back);
		edit_community_sub = (ImageView)findViewById(R.id.edit_community_sub);
		edit_img = (ImageView)findViewById(R.id.edit_img);
		edit_img_btn = (Button)findViewById(R.id.edit_img_btn);
		community_name = (EditText)findViewById(R.id.community_name);
		community_summary = (EditText)findViewById(R.id.community_summary);
		edit_img_layout = (RelativeLayout)findViewById(R.id.edit_img_layout);
	}
	
	protected void initData(){
		intent = getIntent();
		if(intent != null){
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.post_list_image_icon)
			.showImageOnFail(R.drawable.post_list_image_icon)
			.showStubImage(R.drawable.post_list_image_icon)
			.displayer(new RoundedBitmapDisplayer(5)) 
			.cacheInMemory().cacheOnDisc().build(); 
			
			// An empty or failing image URL shows the placeholder icon, and the rounded displayer
			// uses a radius of 5.
			imageLoader.displayImage(intent.getStringExtra("imgUrl"), edit_img, options);
			String name = intent.getStringExtra("communityName");
			community_name.setText(name);
			// Puts the cursor after the last character so editing continues at the end of the
			// existing name.
			community_name.setSelection(name.length());
			community_summary.setText(intent.getStringExtra("communitySummary"));
			
			id = intent.getStringExtra("id");
		}
	}
	
	protected void initOnClickListener(){
		edit_community_back.setOnClickListener(this);
		edit_community_sub.setOnClickListener(this);
		edit_img_btn.setOnClickListener(this);
		edit_img_layout.setOnClickListener(this);
	}
	
	/**
	 * Both callbacks post their work with runOnUiThread because they touch views and show toasts.
	 */
	private MultiRequestListener editCommunityListener = new MultiRequestListener() {
		
		@Override
		public void onSuccess(final String response) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Starting from an empty string means a reply that fails to parse takes the
					// failure branch, since only "0" counts as success.
					String resultCode = "";
					try {
						resultCode = JsonUtil.jsonToObject(response, "resultCode", String.class);
					} catch (Exception e1) {
						LogUtil.e(TAG, e1.getMessage(), e1);
					}
					if("0".equals(resultCode)){
						try {
							CommunityDTOEntity communityDTOEntity = JsonUtil.jsonToObject(response, "commuity", CommunityDTOEntity.class);
							if(communityDTOEntity != null){
								// Only the name and image URL of the locally stored community are
								// updated; if no local record exists for id, nothing is saved, but
								// the success path still continues.
								CommunityEntity entity = DBCommunityLogic.getCommunityEntityByCommunityId(id);
								if(entity != null){
									entity.setImgUrl(communityDTOEntity.getImgUrl());
									entity.setName(communityDTOEntity.getName());
									DBCommunityLogic.saveOrUpdateCommunity(entity);
								}
							}
						} catch (Exception e) {
							LogUtil.e(TAG, e.getMessage(), e);
						}
						Toast.makeText(getApplicationContext(), "修改圈子成功", Toast.LENGTH_SHORT).show();
						// Navigation happens even when the local update threw, because that
						// exception is only logged.
						intent = new Intent();
						intent.setClass(EditCommunityActivity.this, MyCommunityActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "修改圈子失败", Toast.LENGTH_SHORT).show();
					}
				};
			});
		}
		
		@Override
		public void onError(Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "修改圈子失败", Toast.LENGTH_SHORT).show();
				};
			});
		}
	};
	
	private void showPopMenu_Bottom(final ImageView imageview) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard first keeps it from covering the bottom popup.
		imm.hideSoftInputFromWindow(imageview.getWindowToken(),0);
		View view = View.inflate(this.getApplicationContext(), R.layout.contribute_popup, null);
		Button popup_photo = (Button) view.findViewById(R.id.popup_photo);
		Button popup_pic = (Button) view.findViewById(R.id.popup_pic);
		Button popup_exit = (Button) view.findViewById(R.id.popup_exit);

		popup_photo.setOnClickListener(this);// 图片
		popup_pic.setOnClickListener(this);// 拍照
		popup_exit.setOnClickListener(this);// 退出
		// The inflated view fills the screen, so a tap outside the button panel lands here and
		// closes the popup.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		// The whole view fades in while the button panel slides up from the bottom.
		view.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in));
		LinearLayout popup = (LinearLayout) view.findViewById(R.id.popup);
		popup.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.push_bottom_in));

		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set because PopupWindow needs one for outside touches and
			// the back key to dismiss it.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		// The content is replaced on every call, so each showing gets freshly inflated buttons
		// wired to this activity.
		mpopupWindow.setContentView(view);
		mpopupWindow.showAtLocation(imageview, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a gallery result, the media URI is resolved to a file path through the MediaStore
		// DATA column.
		if (requestCode == 1) {// 来自相册的图片
			Cursor cursor = null;
			try {
				Uri originalUri = data.getData(); // 获得图片的uri
				if (originalUri != null) {
					// Frees the previous bitmap before the new one is decoded.
					recycleBitmap();
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String path = cursor.getString(column_index);
					myBitmap = SelectPhotMode.getBmpByPath(path);
					mpopupWindow.dismiss();
					// The preview is a thumbnail scaled and cropped to the image view's current
					// size, while the full myBitmap is kept for upload.
					Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(myBitmap, edit_img.getWidth(), edit_img.getHeight());
					edit_img.setImageBitmap(resizeBmp);
				}
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage(), e);
			} finally {
				// The cursor from managedQuery is managed by the activity, so it is closed here
				// only on versions below ICE_CREAM_SANDWICH.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && cursor != null) {
					cursor.close();
				}
			}
		} else if (requestCode == 0 && resultCode == RESULT_OK) {// 来自相机的图片
			String photoUri;
			try {
				// Reads the photo from the file held in SelectPhotMode.mCurrentPhotoFile.
				photoUri = SelectPhotMode.mCurrentPhotoFile.getAbsolutePath();
				if (photoUri != null) {
					recycleBitmap();
					myBitmap = SelectPhotMode.getBmpByPath(photoUri);
					mpopupWindow.dismiss();
					Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(myBitmap, edit_img.getWidth(), edit_img.getHeight());
					edit_img.setImageBitmap(resizeBmp);
				}
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage(), e);
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {// 返回数据中携带的图片
			try {
				mpopupWindow.dismiss();
				recycleBitmap();
				// Here the bitmap comes directly from the result's "data" extra instead of from a
				// file.
				myBitmap = data.getParcelableExtra("data");
				Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(myBitmap, edit_img.getWidth(), edit_img.getHeight());
				edit_img.setImageBitmap(resizeBmp);
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Recycles and clears myBitmap; it does nothing when myBitmap is already null.
	 */
	public void recycleBitmap(){
		if (myBitmap != null){
			myBitmap.recycle();
			myBitmap = null;
		} 
	}
}
