/*
 * Feeds a contact list into a ListView, one contacts_item row per ContactEntity, with the sort-key
 * header row shown only on the first row of each section. The section layout comes from a
 * SectionIndexer supplied through setIndexer, which must happen before any getView call in
 * non-search mode. In search mode the headers are always hidden. The selection icon and love
 * button are always hidden. The char-based getPositionForSection is separate from the indexer and
 * scans the list directly.
 */
package com.belrerex.tucao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.ContactEntity;

import java.util.List;

/**
 * 发匿名信的通讯录列表，按首字母分组，点击由列表处理
 */
public class BuddyListAdapter extends BaseAdapter {

	private List<ContactEntity> entitys;
	private Context context;
	private boolean isSearch;
	private SectionIndexer mIndexer;

	/**
	 * The list is held by reference, so the caller's later changes show up after
	 * notifyDataSetChanged; isSearch is fixed for the adapter's life.
	 */
	public BuddyListAdapter(Context context, List<ContactEntity> objects, boolean isSearch) {
		this.entitys = objects;
		this.context = context;
		this.isSearch = isSearch;
	}

	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The first pass inflates the row and caches its child views in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
			holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
			holder.nor_sel = (ImageView) convertView.findViewById(R.id.nor_sel);
			holder.add_love = (LinearLayout) convertView.findViewById(R.id.add_love);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(entitys.get(position).getName());
		// 不需要选择和表白
		holder.nor_sel.setVisibility(View.GONE);
		holder.add_love.setVisibility(View.GONE);

		if (isSearch) {
			holder.sortKeyLayout.setVisibility(View.GONE);
		} else {
			// 每组第一行显示首字母
			int section = mIndexer.getSectionForPosition(position);
			// A row is the first of its section when the indexer maps that section back to it; for
			// example, with rows 0–2 under A and row 3 under B, row 3 maps to B, B maps back to 3,
			// so row 3 shows the B header and rows 4 and up do not.
			if (position == mIndexer.getPositionForSection(section)) {
				holder.sortKey.setText(entitys.get(position).getSortKey());
				holder.sortKeyLayout.setVisibility(View.VISIBLE);
			} else {
				holder.sortKeyLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Needed before getView in non-search mode, since getView calls mIndexer without a null check.
	 */
	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	/**
	 * 首字母为 section 的第一行，没有返回 -1
	 */
	public int getPositionForSection(char section) {
		// Linear scan that returns the first row whose sort key starts with section, so its cost
		// grows with the list; it does not use mIndexer.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = entitys.get(i).getSortKey();
			// The key is upper-cased before comparing, so the caller must pass an upper-case
			// letter: 'B' matches "bob", but 'b' never matches anything.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		TextView name;
		LinearLayout sortKeyLayout;
		TextView sortKey;
		ImageView nor_sel;
		LinearLayout add_love;
	}
}
