/*
 * Shows community search results, each with an image, a name, an introduction and a follow
 * control, in one of two modes chosen by isChoose. In choose mode at most five rows are shown, and
 * tapping a row's control toggles its isFollowed flag and adds it to or removes it from
 * chooseList, which is then handed to the ChooseCircleActivity host. Otherwise a tap follows or
 * unfollows: it flips the flag, writes or deletes the local community record through
 * DBCommunityLogic, sends the request through WorkLogic and shows a toast. Each tap ends with a
 * redraw, so the row's two controls swap.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBCommunityLogic;
import com.belrerex.tucao.ui.ChooseCircleActivity;
import com.belrerex.tucao.util.DateUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBaseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchEntity> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * True when picking communities rather than following them; in this mode onClick casts context
	 * to ChooseCircleActivity.
	 */
	private boolean isChoose;
	private Context context;
	/**
	 * The empty list set here is replaced by the constructor argument, so picks go straight into
	 * the caller's list.
	 */
	private List<SearchEntity> chooseList = new ArrayList<SearchEntity>();

	public SearchBaseAdapter(Activity context, List<SearchEntity> dataList,
			ImageLoader imageLoader, boolean isChoose, List<SearchEntity> chooseList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = dataList;
		this.imageLoader = imageLoader;
		this.isChoose = isChoose;
		this.chooseList = chooseList;
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.post_list_image_icon)
				.showImageOnFail(R.drawable.post_list_image_icon)
				.showStubImage(R.drawable.post_list_image_icon)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		// Choose mode caps the rows at five, so eight results give 5 rows and three give 3;
		// outside it every result is shown.
		int i;
		if(isChoose){
			if(list.size() <= 5){
				i = list.size();
			}else{
				i = 5;
			}
		}else{
			i = list.size();
		}
		
		return i;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public final class ViewHolder {
		private ImageView group_img;
		private TextView group_name;
		private TextView group_content;
		private LinearLayout add_followed;
		private LinearLayout is_followed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_item, null);
			holder.group_img = (ImageView) convertView
					.findViewById(R.id.group_img);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_content = (TextView) convertView
					.findViewById(R.id.group_content);
			holder.add_followed = (LinearLayout) convertView
					.findViewById(R.id.add_followed);
			holder.is_followed = (LinearLayout) convertView
					.findViewById(R.id.is_followed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both controls carry the row position so that onClick in choose mode can find the entity
		// to add or remove.
		holder.add_followed.setTag(position);
		holder.is_followed.setTag(position);
		if (StringUtils.isNotEmpty(list.get(position).getImgUrl())) {
			imageLoader.displayImage(list.get(position).getImgUrl(),
					holder.group_img, options);
			holder.group_img.setVisibility(View.VISIBLE);
		} else {
			holder.group_img.setVisibility(View.GONE);
		}
		holder.group_name.setText(list.get(position).getName());
		holder.group_content.setText(list.get(position).getIntroduction());

		// A null or "0" isFollowed counts as not followed, so only the add control is shown and
		// clickable; any other value shows the followed control instead, and its listener undoes
		// the follow.
		if (list.get(position).getIsFollowed() == null
				|| list.get(position).getIsFollowed().equals("0")) {
			holder.add_followed.setVisibility(View.VISIBLE);
			holder.add_followed.setOnClickListener(new FollowedClick(position));
			holder.is_followed.setVisibility(View.GONE);
		} else {
			holder.add_followed.setVisibility(View.GONE);
			holder.is_followed.setVisibility(View.VISIBLE);
			holder.is_followed.setOnClickListener(new FollowedClick(position));
		}

		return convertView;
	}

	/**
	 * Handles taps on either follow control of one row; the user id is read once, when the
	 * listener is made at bind time.
	 */
	class FollowedClick implements View.OnClickListener {
		private int position;
		private String userId;

		FollowedClick(int position) {
			this.position = position;
			userId = ShareUtil.getUserId(TCApplication
					.getInstance());
		}

		@Override
		public void onClick(View v) {
			if(isChoose){
				// The same flag serves as the pick mark here, and a second toggle removes the same
				// entity object that the first one added.
				if (list.get(position).getIsFollowed() == null
						|| list.get(position).getIsFollowed().equals("0")) {
					list.get(position).setIsFollowed("1");
					chooseList.add(list.get((Integer) v.getTag()));
				}else{
					list.get(position).setIsFollowed("0");
					chooseList.remove(list.get((Integer) v.getTag()));
				}
				((ChooseCircleActivity)context).notiData(chooseList);
			}else{
				if (list.get(position).getIsFollowed() == null
						|| list.get(position).getIsFollowed().equals("0")) {
					list.get(position).setIsFollowed("1");

					// The local record gets zero unread items, the current time and the latest
					// content from the search result, and it is written before the follow request
					// is sent.
					CommunityEntity communityEntity = new CommunityEntity();
					communityEntity.setId(list.get(position).getId());
					communityEntity.setUser_id(userId);
					communityEntity.setName(list.get(position).getName());
					communityEntity.setUnread_number(0);
					communityEntity.setImgUrl(list.get(position).getImgUrl());
					communityEntity.setIsFollowed("1");
					communityEntity.setLatestTopicContent(list.get(position)
							.getLatestContent());
					communityEntity.setUpdate_time(DateUtil
							.getFormatCurrentTimeMillis());

					DBCommunityLogic.updateCommunityUnread(communityEntity);

					WorkLogic.requestFollowOrCancle("1", list.get(position)
							.getId());
					Toast.makeText(context, R.string.followed_success,
							Toast.LENGTH_SHORT).show();
				} else {
					// Unfollowing deletes the local record for this user and community id, then
					// sends the cancel request with "0".
					list.get(position).setIsFollowed("0");
					DBCommunityLogic.deleteCommunity(userId, list.get(position)
							.getId());
					WorkLogic.requestFollowOrCancle("0", list.get(position)
							.getId());
					Toast.makeText(context.getApplicationContext(),
							R.string.cancel_followed, Toast.LENGTH_SHORT)
							.show();
				}
			}
			// Redraws so that the row shows the control that matches its new flag.
			notifyDataSetChanged();
		}
	}
}
