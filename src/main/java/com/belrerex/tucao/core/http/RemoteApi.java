/*
 * Holds the absolute URL of every server endpoint the app calls, each built once at class load by
 * appending a path to HOST. Callers pass these strings to RemoteLogic.requestForword, which sends
 * the request; nothing in this class performs any network work. ADDARTICLE_INTERFACE and
 * ADDARTICLEBU_INTERFACE resolve to the same article/addArticle URL. SENDMESSAGE_INTERFACE and
 * SEND_MESSAGE_INTERFACE point to different paths under dialog/ and message/, so check the path
 * rather than the constant name when choosing one.
 */
package com.belrerex.tucao.core.http;

/**
 * 通信URL地址
 */
public class RemoteApi {
	/**
	 * Read from the tucao.host system property when the class loads, with a fallback default
	 * otherwise. Every constant below is concatenated from this value at that moment, so changing
	 * the property later has no effect on them. The value must end with a slash, because the paths
	 * are appended without one.
	 */
	public final static String HOST = System.getProperty("tucao.host", "https://api.example/");

	/** 登录接口 */
	public final static String LOGIN_INTERFACE = HOST + "login/login";
	/** 注册接口 */
	public final static String REGISTER_INTERFACE = HOST + "login/reg";
	/** 发送短信验证码接口 */
	public final static String REGISTER_SMS_INTERFACE = HOST + "login/sms";
	/** 吐槽圈信息流接口 */
	public final static String ARTICLELIST_INTERFACE = HOST + "article/list";
	/** 相亲/吐槽/微爆 圈子获取默认两个圈子 */
	public final static String CIRCLEHOME_INTERFACE = HOST
			+ "community/getCommunity";
	/** 相亲/吐槽/微爆 圈子获下面列表中得圈子 */
	public final static String MYCOMMUNITY_INTERFACE = HOST
			+ "community/myCommunity";
	/** 评论 */
	public final static String ADDCOMMENT_INTERFACE = HOST
			+ "comment/addComment";
	/** 发布文章接口 */
	public final static String ADDARTICLE_INTERFACE = HOST
			+ "article/addArticle";
	/** 微爆发布文章 */
	public final static String ADDARTICLEBU_INTERFACE = HOST
			+ "article/addArticle";

	/** 获取圈子列表 */
	public final static String COMMUNITYLIST_INTERFACE = HOST
			+ "community/list";
	/** 获取圈子 */
	public final static String COMMUNITYGET_INTERFACE = HOST + "community/get";
	/** 圈子列表 关注和取消关注 */
	public final static String FOLLOWORCANCLE_INTERFACE = HOST
			+ "community/followOrCancle";
	/** 搜索圈子 */
	public final static String COMMUNITY_SEARCH = HOST + "community/search";
	/** 消息轮询 */
	public final static String COMMUNITY_INTERFACE = HOST
			+ "dialog/getAllDialogNumber";

	/** 文章详情 */
	public final static String ARTICLEDETAIL_INTERFACE = HOST
			+ "article/articleDetail";
	/** 赞 */
	public final static String ADDUP_INTERFACE = HOST
			+ "articleOperation/addUp";
	/** 举报匿名 */
	public final static String REPORT_INTERFACE = HOST + "report/report";
	/** 删除文章 */
	public final static String DELETE_INTERFACE = HOST + "article/delete";
	/** 相亲 征婚 */
	public final static String GETLOVE_INTERFACE = HOST + "speedDating/getLover";
	/** 相親 表白 */
	public final static String ADDLOVE_INTERFACE = HOST
			+ "speedDating/addLover";
	/** 相亲 赞 */
	public final static String SENDMESSAGE_INTERFACE = HOST
			+ "dialog/sendMessage";
	/** 消息列表 */
	public final static String CHATLIST_INTERFACE = HOST + "chat/list";
	/** 发送消息 */
	public final static String SEND_MESSAGE_INTERFACE = HOST
			+ "message/sendMessage";
	/** 获取消息 */
	public final static String GET_MESSAGE_INTERFACE = HOST + "message/get";
	/** 清除消息 */
	public final static String CLEANMESSAGE_INTERFACE = HOST
			+ "message/cleanMessage";
	/** 创建圈子 */
	public final static String ADD_BUSINESS_INTERFACE = HOST
			+ "community/add";
	/** 我的圈子 修改*/
	public final static String EDIT_COMMUNITY_INTERFACE = HOST +"community/update";
	/** 忘记密码 */
	public final static String FORGET_PASSWORD_INTERFACE = HOST + "login/forgetPassword";
	/** 获得随机头像*/
	public final static String GETRANDOMHEADIMG_INTERFACE = HOST + "user/getRandomHeadImg";
	/** 上传通讯录*/
	public final static String UPLPADPHONES_INTERFACE = HOST + "user/uploadPhones";

}
