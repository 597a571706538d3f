/*
 * Shows the images of a list of ImageUrlEntity URLs, each row with a delete control that removes
 * its entry from the shared list and redraws. Images load through the supplied ImageLoader, with a
 * default icon shown while loading, for an empty URL and on failure. The external icon_chang
 * button is made visible again once fewer than four images remain.
 */
package com.belrerex.tucao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.ImageUrlEntity;

import java.util.List;

/**  
 * ClassName: IconAdapter  
 * Function: 图片列表显示  
 *  
 */
public class IconAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * The caller's list; deletes remove entries from it directly, so the caller sees the change.
	 */
	private List<ImageUrlEntity> iconEntitys;
	private Button icon_chang;
	private int num;

	private DisplayImageOptions options;

	public IconAdapter(Activity context, List<ImageUrlEntity> iconEntitys, ImageLoader imageLoader, Button icon_chang, int num) {
		super();
		mInflater = context.getLayoutInflater();
		this.iconEntitys = iconEntitys;
		this.imageLoader = imageLoader;
		this.icon_chang = icon_chang;
		this.num = num;
		// Corners are rounded at radius 5 and results are cached in memory and on disk, so
		// rebinding a recycled row can reuse an image that has already loaded.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def)
				.showStubImage(R.drawable.icon_def)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return iconEntitys.size();
	}

	@Override
	public Object getItem(int position) {

		return iconEntitys.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comment_icon_item, parent,
					false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.delete_icon = (ImageView) convertView.findViewById(R.id.delete_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new listener is set at each bind so that the captured position matches the row now
		// shown. Example: with four images, deleting row 1 leaves three, and since 3 < 4 the
		// button is shown again.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				num --;
				iconEntitys.remove(position);
				notifyDataSetChanged();
				if(iconEntitys.size() < 4){
					icon_chang.setVisibility(View.VISIBLE);
				}
			}
		});
		
		imageLoader.displayImage(iconEntitys.get(position).getImageUrl(),
				holder.icon, options);

		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		ImageView delete_icon;
	}
}
