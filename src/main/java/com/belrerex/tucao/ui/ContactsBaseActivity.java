package com.belrerex.tucao.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.logic.db.DBContactLogic;
import com.belrerex.tucao.ui.view.SideBar;
import com.belrerex.tucao.util.PinyinComparator;
import com.belrerex.tucao.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录列表的公共页面：联系人(按拼音排序)、字母索引、搜索框
 */
public class ContactsBaseActivity extends BaseActivity {
	/** 全部联系人 */
	protected List<ContactEntity> contacts;
	/** 当前显示的联系人(全部或搜索结果) */
	protected List<ContactEntity> item;
	protected SectionIndexer indexer;
	protected SideBar sideBar;
	protected ListView contacts_listview;
	protected TextView contacts_title, contacts_add;
	protected EditText search_key_edit;
	protected View contacts_back, contacts_bg, contacts_clear, search_exit,
			search_submit, titleLayout;

	/**
	 * setContentView(R.layout.contacts_layout)之后调用
	 */
	protected void initView() {
		contacts_back = findViewById(R.id.contacts_back);
		contacts_title = (TextView) findViewById(R.id.contacts_title);
		contacts_add = (TextView) findViewById(R.id.contacts_add);
		search_submit = findViewById(R.id.search_submit);
		search_exit = findViewById(R.id.search_exit);
		search_key_edit = (EditText) findViewById(R.id.search_key_edit);
		contacts_clear = findViewById(R.id.contacts_clear);
		contacts_bg = findViewById(R.id.contacts_bg);
		contacts_listview = (ListView) findViewById(R.id.contacts_listview);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		titleLayout = findViewById(R.id.title_layout);

		contacts = new ArrayList<ContactEntity>();
		List<ContactEntity> saved = DBContactLogic.getContactEntityList();
		if (saved != null) {
			contacts.addAll(saved);
		}
		Collections.sort(contacts, new PinyinComparator());
		item = contacts;
		// 分区即SideBar上的字母，按当前显示的列表计算
		indexer = new SectionIndexer() {
			@Override
			public Object[] getSections() {
				return SideBar.LETTERS;
			}

			@Override
			public int getPositionForSection(int section) {
				for (int i = 0; i < item.size(); i++) {
					if (sectionOf(item.get(i)) == section) {
						return i;
					}
				}
				return -1;
			}

			@Override
			public int getSectionForPosition(int position) {
				return sectionOf(item.get(position));
			}
		};
	}

	// 按sortKey首字母归入A-Z，其余归入#
	private int sectionOf(ContactEntity entity) {
		String key = entity.getSortKey();
		char c = (key == null || key.length() == 0) ? '#' : Character
				.toUpperCase(key.charAt(0));
		return c >= 'A' && c <= 'Z' ? c - 'A' : SideBar.LETTERS.length - 1;
	}

	/**
	 * 按姓名、拼音首字母或手机号查找，返回新的列表
	 */
	protected List<ContactEntity> findContactByKey(String key) {
		List<ContactEntity> result = new ArrayList<ContactEntity>();
		String upper = key.toUpperCase();
		for (ContactEntity entity : contacts) {
			String heads = PingYinUtil.stringArrayToString(PingYinUtil
					.getHeadByString(entity.getName()));
			if (entity.getName().contains(key)
					|| heads.toUpperCase().contains(upper)
					|| (entity.getMobile() != null && entity.getMobile().contains(key))) {
				result.add(entity);
			}
		}
		return result;
	}

	@Override
	public void refreshSelfData() {

	}
}
