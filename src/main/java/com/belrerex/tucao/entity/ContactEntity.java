/*
 * Address-book entry stored by ORMLite in the contact table and also marked Serializable and
 * Parcelable so it can be handed between components; its fields are read and written only through
 * plain getters and setters.
 */
package com.belrerex.tucao.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 通讯录DTO对象
 */
@DatabaseTable(tableName = "contact")
public class ContactEntity implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 7520718967109034156L;
	
	/**
	 * phone_id is the generated key: the database assigns it on insert, so it stays null on an
	 * object that has never been saved, and it is separate from id.
	 */
	@DatabaseField(generatedId=true)
	private Integer phone_id;
	//联系人或企吧ID
	@DatabaseField
	private String id;
	@DatabaseField
	private String name;
	/**
	 * Column names follow field names, so descrition and the other fields cannot be renamed
	 * without changing the table.
	 */
	@DatabaseField
	private String descrition;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String sex;
	@DatabaseField
	private String headImgurl;
	/**
	 * isCryptonym and isLove both declare "0" as their column default; the Java field itself still
	 * starts null until it is set or loaded.
	 */
	@DatabaseField(defaultValue="0")
	private String isCryptonym;
	@DatabaseField
	private String sortKey;
	@DatabaseField(defaultValue="0")
	private String isLove;
	@DatabaseField
	private String isSel;
	

	public String getIsLove() {
		return isLove;
	}

	public void setIsLove(String isLove) {
		this.isLove = isLove;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getPhone_id() {
		return phone_id;
	}

	public void setPhone_id(Integer phone_id) {
		this.phone_id = phone_id;
	}

	public String getDescrition() {
		return descrition;
	}

	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadImgurl() {
		return headImgurl;
	}

	public void setHeadImgurl(String headImgurl) {
		this.headImgurl = headImgurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIsCryptonym() {
		return isCryptonym;
	}

	public void setIsCryptonym(String isCryptonym) {
		this.isCryptonym = isCryptonym;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}



	public String getIsSel() {
		return isSel;
	}

	public void setIsSel(String isSel) {
		this.isSel = isSel;
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
