/*
 * Flat carrier for sharing an article or one of its comments: the article id, creator and content,
 * an optional article image, the comment's id, text and author, plus a list of attached file
 * entries. The fields are set and read only through getters and setters, with no checks or
 * defaults.
 */
package com.belrerex.tucao.entity;

import java.util.List;

public class ShareEntity {
    private String articleId;
    private String articleCreatorName;
    private String articleCreatorImgurl;
    private String articleContent;
    private String articleImgurl;
    /**
     * All fields start null and nothing here fills in defaults, so readers must handle unset
     * comment or image fields.
     */
    private String commentContent;
    private String commentCreatorName;
    private String commentId;
    /**
     * The setter and getter pass the same List reference through, so changes made by any holder of
     * the list show up in this object.
     */
    private List<FileVoListEntity> fileVoList;
    

    public List<FileVoListEntity> getFileVoList() {
        return fileVoList;
    }

    public void setFileVoList(List<FileVoListEntity> fileVoList) {
        this.fileVoList = fileVoList;
    }

    public String getArticleImgurl() {
        return articleImgurl;
    }

    public void setArticleImgurl(String articleImgurl) {
        this.articleImgurl = articleImgurl;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleCreatorImgurl() {
        return articleCreatorImgurl;
    }

    public void setArticleCreatorImgurl(String articleCreatorImgurl) {
        this.articleCreatorImgurl = articleCreatorImgurl;
    }

    public String getArticleCreatorName() {
        return articleCreatorName;
    }

    public void setArticleCreatorName(String articleCreatorName) {
        this.articleCreatorName = articleCreatorName;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentCreatorName() {
        return commentCreatorName;
    }

    public void setCommentCreatorName(String commentCreatorName) {
        this.commentCreatorName = commentCreatorName;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }


   
  
    
}
