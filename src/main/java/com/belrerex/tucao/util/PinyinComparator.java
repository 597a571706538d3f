/*
 * Sorts contacts by the head strings PingYinUtil builds from each name, joined and compared
 * lexicographically with String.compareTo.
 */
package com.belrerex.tucao.util;

import com.belrerex.tucao.entity.ContactEntity;

import java.util.Comparator;

/**
 * 按姓名拼音首字母排序
 */
public class PinyinComparator implements Comparator<ContactEntity> {

	@Override
	public int compare(ContactEntity o1, ContactEntity o2) {
		String py1 =PingYinUtil.stringArrayToString( PingYinUtil.getHeadByString(o1.getName()));
		String py2 = PingYinUtil.stringArrayToString(PingYinUtil.getHeadByString(o2.getName()));
		return py1.compareTo(py2);
	}
}
