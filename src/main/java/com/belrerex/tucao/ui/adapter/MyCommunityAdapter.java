/*
 * Lists communities, each with an image, a name and an edit button. getView fills each row from a
 * CommunityDTOEntity and hides the image when its URL is empty. The edit button opens
 * EditCommunityActivity with that community's name, introduction, image URL and id as extras, then
 * finishes the activity that holds this adapter.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.CommunityDTOEntity;
import com.belrerex.tucao.ui.EditCommunityActivity;
import com.belrerex.tucao.util.StringUtils;

import java.util.List;

public class MyCommunityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CommunityDTOEntity> list;
	private ImageLoader imageLoader;
	/**
	 * Used both as the Intent's source and as the activity that finishes once the edit screen has
	 * been started.
	 */
	private Activity CommunityContext;
	private DisplayImageOptions options;

	/**
	 * 使用List做数据源
	 * 
	 * @param context
	 * @param dataList
	 * @param imageLoader
	 */
	public MyCommunityAdapter(Activity context,
			List<CommunityDTOEntity> dataList, ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(context);
		this.list = dataList;
		this.imageLoader = imageLoader;
		this.CommunityContext = context;
		// Missing, failed and pending images all fall back to post_list_image_icon, with corners
		// rounded at radius 5 and caching in memory and on disk.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.post_list_image_icon)
				.showImageOnFail(R.drawable.post_list_image_icon)
				.showStubImage(R.drawable.post_list_image_icon)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return list.size();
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
		private Button edit_button;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_community_item, null);
			holder.group_img = (ImageView) convertView
					.findViewById(R.id.group_img);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.edit_button = (Button) convertView
					.findViewById(R.id.edit_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With an empty URL the image view is GONE; a non-empty URL both loads the image and shows
		// the view again, which a recycled row may have hidden.
		if (StringUtils.isNotEmpty(list.get(position).getImgUrl())) {
			imageLoader.displayImage(list.get(position).getImgUrl(),
					holder.group_img, options);
			holder.group_img.setVisibility(View.VISIBLE);
		} else {
			holder.group_img.setVisibility(View.GONE);
		}
		holder.group_name.setText(list.get(position).getName());
		// A new EditClick at each bind keeps the handler tied to the row now shown, not to the row
		// the recycled view first held.
		holder.edit_button.setOnClickListener(new EditClick(position));

		return convertView;
	}

	/**
	 * Opens the editor for one row; it reads list at tap time, so it uses whatever entity is at
	 * that index when tapped.
	 */
	class EditClick implements View.OnClickListener {

		private int position;

		EditClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			CommunityDTOEntity entity = list.get(position);
			Intent intent = new Intent();
			intent.setClass(CommunityContext, EditCommunityActivity.class);
			intent.putExtra("communityName", entity.getName());
			intent.putExtra("communitySummary", entity.getIntroduction());
			intent.putExtra("imgUrl", entity.getImgUrl());
			intent.putExtra("id", entity.getId());
			CommunityContext.startActivity(intent);
			// Finishing right after startActivity takes this screen off the back stack.
			CommunityContext.finish();
		}
	}
}
