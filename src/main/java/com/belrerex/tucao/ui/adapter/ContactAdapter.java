/*
 * Binds contact entries to rows that show a name, an optional letter header and a selection mark,
 * and collects the rows a user picks into list_user. getView needs the SectionIndexer given to
 * setIndexer to decide where headers go, so setIndexer must be called before the list is shown. A
 * tap on a row's name area flips that entity's isSel flag, updates list_user and reports the new
 * total to the owning ContactsActivity through notiData.
 */
package com.belrerex.tucao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerex.tucao.R;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.ui.ContactsActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements View.OnClickListener {

	private List<ContactEntity> entitys;
	/**
	 * Picks made through onClick, in the order they were made; it starts empty whatever isSel
	 * values the entities arrive with.
	 */
	private  ArrayList<ContactEntity> list_user= new ArrayList<ContactEntity>();
	private ContactsActivity context;
	private boolean isSearch;
	private SectionIndexer mIndexer;
	/**
	 * Base count that is added to the number of picks before it goes to notiData; nothing here
	 * changes it.
	 */
	private int num;
	public ContactAdapter(ContactsActivity context,
			List<ContactEntity> objects, boolean isSearch, int num) {
		this.entitys = objects;
		this.context = context;
		this.isSearch = isSearch;
		this.num =  num;
	}

	/**
	 * Swaps in a new list, such as a filtered one, and redraws; list_user is not cleared, so
	 * entities picked from the earlier list stay in it.
	 */
	public void updateListView(List<ContactEntity> list) {
		this.entitys = list;
		notifyDataSetChanged();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contacts_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sortKeyLayout = (LinearLayout) convertView.findViewById(R.id.sort_key_layout);
			holder.sortKey = (TextView) convertView.findViewById(R.id.sort_key);
			holder.contacts_name = (LinearLayout) convertView.findViewById(R.id.contacts_name);
			holder.nor_sel = (ImageView) convertView.findViewById(R.id.nor_sel);
			holder.add_love = (LinearLayout) convertView.findViewById(R.id.add_love);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(entitys.get(position).getName());
		
		// If the indexer groups rows by first letter, a header appears only on the first row of
		// each section: with rows Alice, Amy, Bob, row 1 falls in section A, whose first position
		// is 0, so Amy gets no header while Bob at row 2 does.
		int section = mIndexer.getSectionForPosition(position);
		holder.add_love.setVisibility(View.GONE);
		
		// Search results are shown without any letter headers.
		if (isSearch) {
			holder.sortKeyLayout.setVisibility(View.GONE);
			
		}else {
			if(position == mIndexer.getPositionForSection(section)){ 
				holder.sortKey.setText(entitys.get(position).getSortKey());
				holder.sortKeyLayout.setVisibility(View.VISIBLE);
            }else{  
            	holder.sortKeyLayout.setVisibility(View.GONE);
            } 
		}
		
		// isSel "0" marks a picked contact and shows the selected image; any other value shows the
		// normal image.
		if(entitys.get(position).getIsSel().equals("0")){
			holder.nor_sel.setImageResource(R.drawable.anonymous_message_list_sel);
		}else{
			holder.nor_sel.setImageResource(R.drawable.anonymous_message_list_nor);
		}
		
		// The position is stored on the view at every bind because a recycled view would otherwise
		// still hold the position of its earlier row; onClick reads it back.
		holder.contacts_name.setTag(position);
		
		holder.contacts_name.setOnClickListener(this);
		
		return convertView;
	}

	public void setIndexer(SectionIndexer indexer) {
		mIndexer = indexer;
	}

	class ViewHolder {
		TextView name;
		LinearLayout contacts_name;
		LinearLayout sortKeyLayout;
		TextView sortKey;
		ImageView nor_sel;
		LinearLayout add_love;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_name:
			// Tapping a picked row ("0") unpicks it and removes it from list_user; tapping any
			// other row picks it and appends it.
			if(entitys.get((Integer) v.getTag()).getIsSel().equals("0")){
				entitys.get((Integer) v.getTag()).setIsSel("1");
				list_user.remove(entitys.get((Integer) v.getTag()));
			}else{
				entitys.get((Integer) v.getTag()).setIsSel("0");
				list_user.add(entitys.get((Integer) v.getTag()));
			}
			
			// The count passed on is num plus the picks. For example, num 2 with three picks
			// reports 5. A sixth pick is undone and a toast is shown.
			if(list_user.size() <= 5){
				context.notiData(num + list_user.size(), list_user);
				notifyDataSetChanged();
			}else{
				entitys.get((Integer) v.getTag()).setIsSel("1");
				list_user.remove(entitys.get((Integer) v.getTag()));
				Toast.makeText(context, "最多只能给5个人表白哦。", Toast.LENGTH_SHORT).show();
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Linear search for the first row whose sort key, in upper case, starts with the given letter,
	 * returning -1 when none does. The letter has to be passed in upper case to match, and each
	 * sort key must be non-empty or charAt throws.
	 */
	public int getPositionForSection(char section) {  
        for (int i = 0; i < this.getCount(); i++) {  
            String sortStr = entitys.get(i).getSortKey();  
            char firstChar = sortStr.toUpperCase().charAt(0);  
            if (firstChar == section) {  
                return i;  
            }  
        }  
        return -1;  
    } 

}
