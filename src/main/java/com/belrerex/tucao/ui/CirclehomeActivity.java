/*
 * Shows one circle's home page and lets the user follow or leave it or message its creator. A
 * creator can instead open the circle's business page. onCreate reads the circle id and latest
 * topic from the launching intent and requests the circle's details. The reply replaces community
 * and fills the views through initView. The type field holds the follow action the button will
 * send next; each tap flips it and updates the member count and the local community record.
 * Leaving by the back button or the back key returns type to the caller through setFinish.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.CircleHomeEntity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;

public class CirclehomeActivity extends Activity implements View.OnClickListener {

	private TextView circle_home_name;
	private TextView circle_home_introduction;
	private TextView circle_home_number;
	private TextView circle_group_name;
	private ImageView circle_home_image;
	private Button circle;
	private Button circle_go;
	private Intent intent;
	/**
	 * Circle id from the "id" extra; used for the details request, for follow requests and for
	 * local records.
	 */
	private String id;
	/**
	 * Displayed member count; each follow or leave tap changes it locally by one.
	 */
	private int num;
	/**
	 * Latest topic text from the "last" extra; stored with the local record when the user follows.
	 */
	private String lastContent;
	/**
	 * Next action for the follow button: "1" follows and "0" leaves. It stays null until a reply
	 * arrives, and it also stays null for the circle's creator.
	 */
	private String type;
	private String isFollowed;
	private String creatorId;
	private String creatorName;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Starts as an empty entity and is replaced by the parsed reply; gochat and the circle_go
	 * button read from it.
	 */
	private CircleHomeEntity community;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_home_layout);
		// Uses the default icon for an empty URL, for a failure and while loading. Corners are
		// rounded with radius 5, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def).showStubImage(R.drawable.icon_def)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		circle = (Button) this.findViewById(R.id.circle);
		circle_go = (Button) this.findViewById(R.id.circle_go);
		circle_go.setOnClickListener(this);
		circle.setOnClickListener(this);
		intent = getIntent();
		id = intent.getStringExtra("id");
		lastContent = intent.getStringExtra("last");
		circle_home_name = (TextView) this.findViewById(R.id.circle_home_name);
		circle_home_introduction = (TextView) this.findViewById(R.id.circle_home_introduction);
		circle_home_number = (TextView) this.findViewById(R.id.circle_home_number);
		circle_group_name = (TextView) this.findViewById(R.id.circle_group_name);
		circle_home_image = (ImageView) this.findViewById(R.id.circle_home_image);
		this.findViewById(R.id.circle_home_back).setOnClickListener(this);
		community = new CircleHomeEntity();
		// The views are bound above because the reply fills them through initView.
		WorkLogic.requestCircleHome(id, listener);

	}

	private final ResponseAdapter listener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			try {
				RemoteEntity remoteEntity = GsonUtil.jsonToObject(response, RemoteEntity.class);
				// Only result code "0" is applied. Any other code leaves the screen unfilled and
				// shows no message.
				if ("0".equals(remoteEntity.getResultCode())) {
					String json = JsonUtil.getJson(response, "json");
					community = GsonUtil.jsonToObject(json, CircleHomeEntity.class);
					initView(community);
				}
			} catch (Exception e) {
				// Parse failures, and any exception thrown from initView such as a non-numeric
				// member count, end here and only print a stack trace.
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(CirclehomeActivity.this.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
		}
	};

	private void initView(CircleHomeEntity community) {
		circle_home_name.setText(community.getName().toString());
		circle_home_introduction.setText(community.getIntroduction().toString());
		// An empty member count shows as 1; otherwise the text is parsed, so "12" gives 12.
		num = Integer.valueOf(community.getPeopleNumber().equals("") ? "1" : community
				.getPeopleNumber());
		circle_home_number.setText(num + "");
		circle_group_name.setText(community.getCreatorName().equals("") ? "暂无圈主" : community
				.getCreatorName());
		creatorId = community.getCreatorId();
		creatorName = community.getCreatorName();
		imageLoader.displayImage(community.getImgUrl(), circle_home_image, options);
		isFollowed = community.getIsFollowed();
		// The creator sees the business-page button instead of the follow button, and type is left
		// unset.
		if (community.getCreatorId().equals(ShareUtil.getUserId(TCApplication.getInstance()))) {
			circle.setVisibility(View.GONE);
			circle_go.setVisibility(View.VISIBLE);
		} else {
			circle.setVisibility(View.VISIBLE);
			circle_go.setVisibility(View.GONE);
			// If the user already follows ("1"), the button offers leaving and type becomes "0".
			// Any other value offers following, with type "1".
			if (isFollowed.equals("1")) {
				circle.setText("删除并退出");
				type = "0";
			} else {
				circle.setText("关注");
				type = "1";
			}
		}
	}

	public void gochat(View v) {
		// Checks run in order: first a missing creator name, then the current user being the
		// creator, and each ends with a toast. Otherwise a chat with the creator opens, flagged
		// anonymous "1" and with empty mobile, room and invitation extras.
		if (!community.getCreatorName().equals("")) {
			if (community.getCreatorId()
					.equals(ShareUtil.getUserId(TCApplication.getInstance()))) {
				Toast.makeText(getApplicationContext(), "您建的圈子，不能跟自己私信！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);
				intent.putExtra("isSecretary", true);
				intent.putExtra("user_name", creatorName);
				intent.putExtra("mobile", "");
				intent.putExtra("receiverId", creatorId);
				intent.putExtra("room_id", "");
				intent.putExtra("invitation", "");
				intent.putExtra("isAnonymous", "1");
				startActivity(intent);
			}
		} else {
			Toast.makeText(getApplicationContext(), "圈主为空,不能聊天", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_home_back:
			setFinish();
			break;
		case R.id.circle:
			// The request carries the current type and no listener, so the button, count and local
			// record change at once. For example, with 12 members and not following, type is "1".
			// One tap sends "1", shows 13 and sets type to "0". A second tap sends "0", shows 12
			// and sets type to "1".
			WorkLogic.requestFollowOrCancle(type, id);// 圈子状态是否改变请求
			CommunityEntity communityEntity = new CommunityEntity();
			communityEntity.setId(id);
			communityEntity.setUser_id(ShareUtil.getUserId(TCApplication.getInstance()));// 当前登录用户ID
			communityEntity.setName(community.getName());
			communityEntity.setUnread_number(0);
			communityEntity.setImgUrl(community.getImgUrl());
			communityEntity.setIsFollowed("1");
			communityEntity.setUpdate_time(DateUtil.getFormatCurrentTimeMillis());
			communityEntity.setLatestTopicContent(lastContent);
			if (type.equals("1")) {
				type = "0";
				circle.setText("删除并退出");
				// Following saves the circle locally with unread count 0 and the current time.
				DBCommunityLogic.updateCommunityUnread(communityEntity);

				num++;
				circle_home_number.setText(num + "");
			} else {
				type = "1";
				circle.setText("关注");
				// Leaving removes the local record for this user and circle. The entity built
				// above is not used on this path.
				DBCommunityLogic.deleteCommunity(ShareUtil.getUserId(TCApplication.getInstance()),
						id);
				num--;
				circle_home_number.setText(num + "");

			}
			break;
		case R.id.circle_go:
			Intent intent = new Intent();
			intent.setClass(this, BusinessDetailActivity.class);
			// The business page receives the circle's id, name, image and follow flag from the
			// fetched details.
			intent.putExtra("community_id", community.getId());
			intent.putExtra("business_name", community.getName());
			intent.putExtra("img_url", community.getImgUrl());
			intent.putExtra("isfollowed", community.getIsFollowed());
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * The result code is this page's request code, with "type", the pending action. "1" means the
	 * user is now not following, "0" means following.
	 */
	private void setFinish() {
		Intent resultIntent = new Intent();
		// type may be null here if the details never arrived or the user is the creator.
		resultIntent.putExtra("type", type);
		setResult(Constance.REQUEST_CODE_CIRCLEHOME, resultIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key ends the screen the same way as the on-screen back button, so the
			// caller also receives type.
			setFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
