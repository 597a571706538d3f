/*
 * Row type for ORMLite's tbl_community table: each annotated field becomes a column, and the
 * getters and setters simply read and write those fields, while Serializable lets a whole instance
 * be passed between components.
 */
package com.belrerex.tucao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="tbl_community")
public class CommunityEntity implements Serializable {
    /**
     * A fixed serial version keeps the serialized form readable across builds; changing it makes
     * instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1070914390169574796L;

    /**
     * id is the primary key and is not generated, so it must be set before the row is stored, and
     * two objects with the same id map to the same row.
     */
    @DatabaseField(id=true)
    private String id;
    
    /**
     * Column names come from the field names, so renaming a field such as update_time changes the
     * table schema.
     */
    @DatabaseField
    private String update_time;
    
    @DatabaseField
    private String name;
    
    @DatabaseField    
    private String latestContent;
    
    @DatabaseField
    private String imgUrl;
    
    @DatabaseField
    private String peopleNumber;
    
    @DatabaseField
    private String isFollowed;
    
    /**
     * unread_number is the only primitive column, so a new instance starts at 0 rather than null.
     */
    @DatabaseField
    private int unread_number;
    
    @DatabaseField
    private String user_id;
    
    @DatabaseField
    private String latestTopicContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public void setLatestContent(String latestContent) {
        this.latestContent = latestContent;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(String peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getUnread_number() {
        return unread_number;
    }

    public void setUnread_number(int unread_number) {
        this.unread_number = unread_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLatestTopicContent() {
        return latestTopicContent;
    }

    public void setLatestTopicContent(String latestTopicContent) {
        this.latestTopicContent = latestTopicContent;
    }


	

	
}
