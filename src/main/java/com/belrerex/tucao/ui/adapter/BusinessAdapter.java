/*
 * Binds a list of ChatEntity conversations to rows of the business_item layout. getView reuses
 * each row's ViewHolder through the view tag, then makes one of two choices. If the receiver id is
 * "-1" it draws a fixed secretary row; otherwise it draws a normal row whose avatar loads through
 * the Volley ImageLoader passed in. A second, separate choice fills the title and subtitle from
 * the community name when present, and otherwise from the sender name plus a label built from the
 * owner and match flags. The list is stored, not copied, and getCount reads its size on each call.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.util.StringUtils;

import java.util.List;

public class BusinessAdapter extends BaseAdapter {
	private List<ChatEntity> lists;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Overwritten on every normal-row bind so it targets the icon of the row being bound.
	 */
	private ImageLoader.ImageListener mImageListener;

	public BusinessAdapter(Activity activity, List<ChatEntity> lists,
			ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(activity);
		this.lists = lists;
		this.mImageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the position and not the entity when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows. Recycled rows reuse the holder
		// stored in the tag, so every visibility below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.business_item, null);
			holder.business_icon = (ImageView) convertView
					.findViewById(R.id.business_icon);
			holder.business_name_all = (TextView) convertView
					.findViewById(R.id.business_name_all);
			holder.unread_number = (TextView) convertView
					.findViewById(R.id.unread_number);
			holder.unread_number_by_admin = (TextView) convertView
					.findViewById(R.id.unread_number_by_admin);
			holder.last_time = (TextView) convertView
					.findViewById(R.id.last_time);
			holder.remark_text = (TextView) convertView
					.findViewById(R.id.remark_text);
			holder.affix_panel = (RelativeLayout) convertView
					.findViewById(R.id.affix_panel);
			holder.chat_bg = (ImageView) convertView.findViewById(R.id.chat_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both parses throw NumberFormatException on a null or non-numeric create time or unread
		// count. Each value is read once and reused below.
		String date = StringUtils.friendlyTime(Long.parseLong(lists
				.get(position).getCreateTime()));
		int unreadNumber = Integer.valueOf(lists.get(position)
				.getUnreadNumber());
		holder.business_icon.setVisibility(View.VISIBLE);
		// Secretary row: a fixed icon, no affix panel or time, and the unread count moves to
		// unread_number_by_admin. A count of 0 shows as empty text, while 3 shows "3".
		if (!TextUtils.isEmpty(lists.get(position).getReceiverId())
				&& (lists.get(position).getReceiverId().equals("-1"))) {// 判断是否是后台的秘书

			holder.business_icon
					.setImageResource(R.drawable.enterprise_list_secretary_icon_nor);

			holder.affix_panel.setVisibility(View.GONE);

			holder.last_time.setVisibility(View.GONE);

			holder.unread_number_by_admin.setVisibility(View.VISIBLE);

			holder.unread_number_by_admin
					.setText(unreadNumber == 0 ? "" : String
							.valueOf(unreadNumber));
		} else {

			// The listener uses home_list_icon_b as both the default and the error image. With a
			// null head image no request is made and the same drawable is set directly.
			mImageListener = ImageLoader.getImageListener(holder.business_icon,
					R.drawable.home_list_icon_b, R.drawable.home_list_icon_b);
			if (lists.get(position).getHeadImg() != null) {
				mImageLoader.get(lists.get(position).getHeadImg(),
						mImageListener);
			} else {
				holder.business_icon.setImageResource(R.drawable.home_list_icon_b);
			}
			// Restores the views the secretary branch hides, since this row may be a recycled
			// secretary row.
			holder.affix_panel.setVisibility(View.VISIBLE);
			holder.last_time.setVisibility(View.VISIBLE);
			holder.unread_number_by_admin.setVisibility(View.GONE);

		}
		// Community rows show the community name and the latest topic text, and always hide the
		// chat_bg marker.
		if (StringUtils.isNotEmpty(lists.get(position).getCommunityName())) {
			holder.business_name_all.setText(lists.get(position)
					.getCommunityName().toString());
			
			holder.last_time.setText(date);
			holder.remark_text.setText(lists.get(position).getLatestTopicContent());
			holder.chat_bg.setVisibility(View.GONE);
		} else {
			// chat_bg shows only when isMatched is "1"; null or any other value hides it.
			if (lists.get(position).getIsMatched() != null
					&& lists.get(position).getIsMatched().equals("1")) {
				holder.chat_bg.setVisibility(View.VISIBLE);
			} else {
				holder.chat_bg.setVisibility(View.GONE);
			}

			String anonymousName = "";

			// Label rule for room owners ("1"): isMatched "1" gives the 实名 prefix, while "2" or
			// null gives the 马甲 prefix. Any other isMatched value leaves the label empty.
			// Non-owners get the fixed address-book label.
			if (lists.get(position).getIsRoomOwner() != null
					&& lists.get(position).getIsRoomOwner().equals("1")) {

				if (lists.get(position).getIsMatched() != null) {
					if (lists.get(position).getIsMatched().equals("1")) {
						anonymousName = "实名："
								+ lists.get(position).getAnonymousName();
					} else if (lists.get(position).getIsMatched().equals("2")) {
						anonymousName = "马甲："
								+ lists.get(position).getAnonymousName();
					}
				} else {
					anonymousName = "马甲："
							+ lists.get(position).getAnonymousName();
				}

			} else {
				anonymousName = "来自通讯录好友";
			}
			
			holder.business_name_all
					.setText(lists.get(position).getSenderName() != null ? lists
							.get(position).getSenderName().toString() : "");
			holder.last_time.setText(date);
			holder.remark_text.setText(anonymousName);
		}

		// Set for both row kinds; 0 clears the badge text instead of showing "0".
		holder.unread_number.setText(unreadNumber == 0 ? "" : String
				.valueOf(unreadNumber));
		return convertView;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag.
	 */
	class ViewHolder {
		ImageView business_icon, chat_bg;
		TextView business_name_all, unread_number, unread_number_by_admin,
				last_time, remark_text;
		RelativeLayout affix_panel;
	}
}
