/*
 * Share payload whose values are set once in the constructor and only read afterwards;
 * WGSocialService switches on getShareMedia to choose the platform.
 */
package com.belrerex.social;

/**
 * 分享内容：目标平台、链接、标题、正文、图片地址（可为空）
 */
public class WGMediaObject {

	private ShareMedia shareMedia;
	private String shareUrl;
	private String title;
	private String text;
	private String imageUrl;

	/**
	 * Arguments run platform, link, title, body, image, which differs from the content-first order
	 * of ShareLogic.share.
	 */
	public WGMediaObject(ShareMedia shareMedia, String shareUrl, String title,
			String text, String imageUrl) {
		this.shareMedia = shareMedia;
		this.shareUrl = shareUrl;
		this.title = title;
		this.text = text;
		this.imageUrl = imageUrl;
	}

	public ShareMedia getShareMedia() {
		return shareMedia;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
