package com.belrerex.tucao.ui;

import com.belrerex.tucao.entity.ContactEntity;

import java.util.ArrayList;

/**
 * 通讯录选人(最多5人)
 */
public class ContactsActivity extends ContactsBaseActivity {

	/**
	 * 选择变化时由ContactAdapter回调
	 * 
	 * @param count 已选人数
	 * @param selected 已选联系人
	 */
	public void notiData(int count, ArrayList<ContactEntity> selected) {

	}
}
