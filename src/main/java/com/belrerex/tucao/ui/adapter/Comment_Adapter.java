/*
 * Shows the comments of one article inside Detail_Activity, each with emoji-converted text, an
 * avatar, a time and a floor number. Floors count down from the public commentCount field, which
 * the caller sets, so position 0 gets the highest floor. Tapping an avatar opens a private
 * ChatActivity with the commenter unless the commenter is the current user. Tapping the reply area
 * passes a quoted floor reference back to Detail_Activity.reply. Both click handlers read the row
 * position stored in the view's tag.
 */
package com.belrerex.tucao.ui.adapter;

import android.content.Intent;
import android.text.SpannableString;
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
import com.belrerex.tucao.entity.CommentEntity;
import com.belrerex.tucao.ui.ChatActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.util.FaceConversionUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.List;

public class Comment_Adapter extends BaseAdapter {
	private List<CommentEntity> lists;
	private LayoutInflater mInflater;
	private Detail_Activity activity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Must be set by the caller before rows bind, since floor = commentCount - position. With 10,
	 * position 0 shows "10楼" and position 9 shows "1楼"; with the default 0 the floors read "0楼",
	 * "-1楼" and so on.
	 */
	public int commentCount;

	public Comment_Adapter(Detail_Activity activity,
			List<CommentEntity> lists, ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.lists = lists;
		this.imageLoader = imageLoader;
		// Avatars use icon_def for an empty URI, for a failure and while loading. They get a
		// corner radius of 5 and are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def)
				.showStubImage(R.drawable.icon_def)
				.displayer(

				new RoundedBitmapDisplayer(5))// 是否设置为圆角，弧度为多少
				.cacheInMemory()
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()
				// 设置下载的图片是否缓存在SD卡中
				.build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comment_item, null);
			holder.comment_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.comment_floor = (TextView) convertView
					.findViewById(R.id.comment_floor);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.comment_icon = (ImageView) convertView
					.findViewById(R.id.detatil_comment_icon);
			holder.reply = (LinearLayout) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Throws NumberFormatException if the create time is null or not numeric.
		String date = StringUtils.friendlyTime(Long.parseLong(lists.get(
				position).getCreateTime()));
		// Width and height come from the same 30dip dimension and are passed to the emoji
		// conversion.
		int width = activity.getResources().getDimensionPixelSize(
				R.dimen.dimen_30_dip);
		int height = activity.getResources().getDimensionPixelSize(
				R.dimen.dimen_30_dip);

		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(activity, lists.get(position).getContent(),width,height);
		holder.comment_content.setText(spannableString);
		holder.comment_floor.setText(String.valueOf((commentCount - position))
				+ "楼");
		holder.comment_time.setText(date);

		imageLoader.displayImage(lists.get(position).getHeadImgUrl(),
				holder.comment_icon, options);

		// The position in the tag lets the listener look up the row's current comment after the
		// row is reused.
		holder.comment_icon.setTag(position);
		holder.comment_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// A null creator id, or the signed-in user's own id, leads to the toast; only
				// other users open the chat.
				if (lists.get(pos).getCreatorId() != null
						&& !lists
								.get(pos)
								.getCreatorId()
								.equals(ShareUtil.getUserId(TCApplication
										.getInstance()))) {

					Intent intent = new Intent();
					intent.setClass(activity, ChatActivity.class);
					// Opens the chat with isSecretary true and isAnonymous "1", with empty mobile,
					// room and invitation extras.
					intent.putExtra("isSecretary", true);
					intent.putExtra("user_name", lists.get(pos)
							.getCreatorName());
					intent.putExtra("mobile", "");
					intent.putExtra("receiverId", lists.get(pos)
							.getCreatorId());
					intent.putExtra("room_id", "");
					intent.putExtra("invitation", "");
					intent.putExtra("isAnonymous", "1");
					activity.startActivity(intent);
				} else {
					Toast.makeText(activity, "亲，自己不能跟自己私信哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		holder.reply.setTag(position);
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				// Quotes the floor and the comment: with commentCount 10 and pos 2, the text
				// starts "//@8楼:".
				activity.reply("//@" + (commentCount - pos) + "楼:"
						+ lists.get(pos).getContent());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView comment_icon;
		TextView comment_content, comment_floor, comment_time;
		LinearLayout reply;
	}

}
