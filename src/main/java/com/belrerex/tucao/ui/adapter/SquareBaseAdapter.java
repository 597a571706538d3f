/*
 * Adapts a list of WorkEntity posts into square_item rows. Each row shows the post text, comment
 * and praise counts, a praise icon, and either a loaded background image or a colour picked from
 * the row position. getView reuses row views through a ViewHolder kept in the view's tag. A praise
 * tap is handled by a per-row praisedClick, which updates the shared list in place, redraws, and
 * then sends the add-up request. A share tap goes to the adapter's own onClick, which opens an
 * MMAlert menu.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.social.ShareMedia;
import com.belrerex.social.util.ImageUtil;
import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.WorkEntity;
import com.belrerex.tucao.logic.ShareLogic;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.ui.ContactsActivity;
import com.belrerex.tucao.ui.view.MMAlert;

import java.util.List;

public class SquareBaseAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Created once from the activity and used to inflate every new row.
	 */
	private LayoutInflater mInflater;

	/**
	 * Held by reference. getCount, getItem and the praise handler all read this same list, so
	 * edits made through it show on the next redraw.
	 */
	private List<WorkEntity> lists;

	/**
	 * Kept in a field so the menu's own listeners, created inside onClick, can dismiss it.
	 */
	private Dialog alert;

	private Activity mainContext;
	/**
	 * Overwritten on every getView call with the row being bound, so it only holds the latest
	 * bound post.
	 */
	private WorkEntity entity;

	// 配置Universal-Image
	private ImageLoader imageLoader;
	/**
	 * Built once: the default icon is shown while loading, on failure and for empty URIs, with
	 * 5-pixel rounded corners and memory and disk caching.
	 */
	private DisplayImageOptions options;

	public List<WorkEntity> getLists() {
		return lists;
	}

	/**
	 * Only swaps the reference; the list view redraws when notifyDataSetChanged is called.
	 */
	public void setLists(List<WorkEntity> lists) {
		this.lists = lists;
	}


	/**
	 * 用于存放控件的类 作用：这样可以不必每次都要调用findViewById来查找控件
	 * 
	 * 
	 */
	private class ViewHolder {

		ImageView square_bg;// 背景图
		TextView square_content;// 正文
		TextView comment_num;// 评论数
		TextView praise_num;// 赞同数
		ImageView list_share;// 分享按钮
		ImageView praise_icon;// 赞同图标
		RelativeLayout bg_color;// 背景颜色
		LinearLayout praise;// 赞布局，control，用于控制
	}

	public SquareBaseAdapter(Activity context, List<WorkEntity> dataList,
			ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		mainContext = context;
		lists = dataList;

		// 初始化配置
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def)
				.showStubImage(R.drawable.icon_def)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void changeList(List<WorkEntity> dataList) {
		// Same as setLists: no redraw is triggered here.
		lists = dataList;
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
		// The id is the position itself, so an id follows the slot rather than the post if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		entity = lists.get(position);
		// A null view means no recycled row is available, so a new one is inflated and its
		// children are cached in a holder.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.square_item, null);
			// 内容
			holder.square_bg = (ImageView) view.findViewById(R.id.square_bg);
			holder.square_content = (TextView) view
					.findViewById(R.id.square_content);
			holder.comment_num = (TextView) view.findViewById(R.id.comment_num);
			holder.praise_num = (TextView) view.findViewById(R.id.praise_num);
			// 分享
			holder.list_share = (ImageView) view.findViewById(R.id.list_share);
			holder.praise_icon = (ImageView) view
					.findViewById(R.id.praise_icon);
			holder.bg_color = (RelativeLayout) view.findViewById(R.id.bg_color);
			holder.praise = (LinearLayout) view.findViewById(R.id.praise);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById is skipped.
			holder = (ViewHolder) view.getTag();
		}
		// Null or 0 shows the unpraised icon; any other value shows the selected one.
		if (entity.getIsPraised() == null || entity.getIsPraised() == 0) {
			holder.praise_icon = (ImageView) view.findViewById(R.id.praise_icon);
			holder.praise_icon.setImageResource(R.drawable.square_list_praise_icon_nor);
		} else {
			holder.praise_icon = (ImageView) view.findViewById(R.id.praise_icon);
			holder.praise_icon.setImageResource(R.drawable.square_list_sel_icon_nor);
		}
		if (!StringUtil.isBlank(entity.getBackgroundImgUrl())) {
			holder.square_bg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(entity.getBackgroundImgUrl(),
					holder.square_bg, options);
		} else {
			String bg_color = entity.getBackgroundColor();
			// The colour comes from the position: position % 20 + 1 gives 1 to 20, so position 23
			// uses entry 4. The resulting string is written back into the entity.
			bg_color = mainContext.getString(ImageUtil
					.getKeyworkTextBackground(position%20+1));
			entity.setBackgroundColor(bg_color);
			// Hiding the image lets the bg_color layout's colour show through.
			holder.square_bg.setVisibility(View.GONE);
			// Color.parseColor throws IllegalArgumentException if the resource string is not a
			// colour it accepts.
			holder.bg_color.setBackgroundColor(Color.parseColor(bg_color));
		}
		holder.square_content.setText(entity.getContent());
		holder.comment_num.setText(entity.getCommentNumber());
		holder.praise_num.setText(entity.getUpNumber());
		// 设置分享按钮的监听器
		holder.list_share.setOnClickListener(this);
		// A new listener per bind captures the current position, so a recycled row's praise tap
		// acts on the post it now shows.
		holder.praise.setOnClickListener(new praisedClick(position));
		return view;
	}

	class praisedClick implements OnClickListener {
		private int position = 0;

		praisedClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			WorkEntity work = lists.get(position);
			// A value of 1 means already praised; further taps do nothing. null counts as not praised.
			if (work.getIsPraised() == null || work.getIsPraised() != 1) {
				// v is the praise layout, so the icon is looked up inside that row.
				ImageView praise_icon = (ImageView) v
						.findViewById(R.id.praise_icon);
				praise_icon.setImageResource(R.drawable.square_list_sel_icon_nor);
				// The entity is marked before the redraw, so getView picks the selected icon for
				// this row from now on.
				lists.get(position).setIsPraised(1);
				// A blank count becomes "1"; otherwise it is parsed and incremented, e.g. "41"
				// becomes "42". A non-numeric count throws NumberFormatException.
				if (StringUtil
						.isBlank(lists.get(position).getUpNumber())) {
					lists.get(position).setUpNumber("1");
				} else {
					lists.get(position).setUpNumber(String.valueOf(Integer.parseInt(lists
							.get(position).getUpNumber()) + 1));
				}
				SquareBaseAdapter.this.notifyDataSetChanged();
				// The request is sent after the local update, so the count and icon change without
				// waiting for it.
				WorkLogic.requestAddUp(lists
						.get(position).getId().toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_share:
			// The menu's item listener and the cancel listener both close the dialog through the
			// alert field.
			alert = MMAlert.showAlert(mainContext, "",
					new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Menu item 6 opens ContactsActivity and leaves the menu open. Any
							// other item's adapter string is mapped to a ShareMedia and shared,
							// and the menu is then dismissed.
							if (position == 6) {
								Intent intent = new Intent();
								intent.setClass(mainContext,
										ContactsActivity.class);
								mainContext.startActivity(intent);
							} else {
								String mediaStr = (String) parent
										.getAdapter().getItem(position);
								ShareMedia shareMedia = ShareLogic
										.getShareMediaByName(mediaStr);
								ShareLogic.share("", "", "", "", shareMedia, mainContext);
								alert.dismiss();
							}
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
			break;
		default:
			break;
		}
	}

}
