package com.belrerex.tucao.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.tucao.Constance;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.WorkLogic;
import com.belrerex.tucao.logic.db.DBContactLogic;
import com.belrerex.tucao.ui.adapter.ContactAdapter;
import com.belrerex.tucao.ui.view.DeleteDialog;
import com.belrerex.tucao.ui.view.SideBar;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.PingYinUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录选人(最多5人)：读手机通讯录并上传，选中的人表白；isFirst为"0"(登录、注册后)接着去选圈子，否则返回
 */
public class ContactsActivity extends ContactsBaseActivity implements View.OnClickListener {
	private ContactAdapter adapter;
	private String isFirst;
	// 本次选中的人
	private ArrayList<ContactEntity> selected = new ArrayList<ContactEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_layout);
		// 手机通讯录存进库，initView从库里读
		List<ContactEntity> phones = readPhones();
		DBContactLogic.clear();
		DBContactLogic.saveContacts(phones);
		initView();
		isFirst = getIntent().getStringExtra("isFirst");
		contacts_title.setText("表白");
		contacts_add.setText("完成");
		// 首次的这一步只能往前走
		if ("0".equals(isFirst)) {
			contacts_back.setVisibility(View.GONE);
		}
		contacts_back.setOnClickListener(this);
		contacts_add.setOnClickListener(this);
		contacts_clear.setOnClickListener(this);
		search_exit.setOnClickListener(this);
		search_key_edit.addTextChangedListener(textWatcher);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					contacts_listview.setSelection(position);
				}
			}
		});
		WorkLogic.requestUploadPhones(GsonUtil.toJson(phones));
		// 列表等已表白的人数回来再建
		WorkLogic.requestGetLover(loverListener);
		if (ShareUtil.getFirstSecretLove(getApplicationContext())) {
			new DeleteDialog(this, R.style.MyDialog, 13).show();
		}
	}

	/**
	 * 手机通讯录里有电话的联系人，号码去掉空格、横线和+86
	 */
	private List<ContactEntity> readPhones() {
		List<ContactEntity> phones = new ArrayList<ContactEntity>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// 没有通讯录
		if (cursor == null) {
			return phones;
		}
		while (cursor.moveToNext()) {
			ContactEntity contact = new ContactEntity();
			contact.setName(cursor.getString(0));
			String mobile = cursor.getString(1).replaceAll("[^0-9]", "");
			contact.setMobile(mobile.length() == 13 && mobile.startsWith("86") ? mobile.substring(2) : mobile);
			String head = PingYinUtil.getHeadByString(contact.getName())[0];
			contact.setSortKey(head.matches("[A-Z]") ? head : "#");
			contact.setIsSel("1");
			phones.add(contact);
		}
		cursor.close();
		return phones;
	}

	private ResponseAdapter loverListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
			int num = 0;
			if ("0".equals(remote.getResultCode())) {
				List<ContactEntity> lovers = GsonUtil.jsonToList(GsonUtil.toJson(remote.getList()),
						Constance.TYPE_TOKEN_CONTACT_LIST);
				num = lovers.size();
			}
			setAdapter(num);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			setAdapter(0);
		}
	};

	private void setAdapter(int num) {
		adapter = new ContactAdapter(this, item, false, num);
		adapter.setIndexer(indexer);
		contacts_listview.setAdapter(adapter);
	}

	/**
	 * 选择变化时由ContactAdapter回调
	 * 
	 * @param count 已表白过的加上已选的人数
	 * @param selected 已选联系人
	 */
	public void notiData(int count, ArrayList<ContactEntity> selected) {
		this.selected = selected;
		contacts_add.setText("完成(" + count + ")");
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String key = search_key_edit.getText().toString().trim();
			item = TextUtils.isEmpty(key) ? contacts : findContactByKey(key);
			contacts_clear.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
			if (adapter != null) {
				adapter.updateListView(item);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable e) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contacts_back:
			finish();
			break;
		case R.id.contacts_add:
			addLover();
			break;
		case R.id.search_exit:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_key_edit.getWindowToken(), 0);
			search_key_edit.setText("");
			break;
		case R.id.contacts_clear:
			search_key_edit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 向选中的人表白，然后往下走
	 */
	private void addLover() {
		if (selected.isEmpty()) {
			next();
			return;
		}
		WorkLogic.requestAddLover(GsonUtil.toJson(selected), new ResponseAdapter() {
			@Override
			public void onResponse(String response) {
				RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
				if ("0".equals(remote.getResultCode())) {
					next();
				} else {
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void next() {
		if ("0".equals(isFirst)) {
			startActivity(new Intent(this, ChooseCircleActivity.class));
		}
		finish();
	}
}
