package com.belrerex.social;

/**
 * 分享目标平台
 */
public enum ShareMedia {
	/** 微信好友 */
	WXFriend,
	/** 微信朋友圈 */
	WXCircle,
	/** 新浪微博 */
	sina,
	/** 腾讯微博 */
	tencent,
	/** QQ */
	QQ,
	/** 人人网 */
	renren
}
