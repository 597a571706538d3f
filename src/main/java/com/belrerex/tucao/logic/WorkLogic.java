package com.belrerex.tucao.logic;

import com.belrerex.tucao.core.http.RemoteApi;
import com.belrerex.tucao.core.http.RemoteLogic;
import com.belrerex.tucao.core.http.ResponseAdapter;

import java.util.HashMap;

/**
 * @Description: 圈子、文章逻辑层
 */
public class WorkLogic {

	/**
	 * @Description: 消息轮询（圈子、私信、小秘书未读数）
	 */
	public static void requestCommunityList(String start, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", start);
		RemoteLogic.requestForword(RemoteApi.COMMUNITY_INTERFACE, params, listener);
	}

	/**
	 * @Description: 圈子列表（热门、好友关注）
	 */
	public static void requestNewlist(String start, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", start);
		RemoteLogic.requestForword(RemoteApi.COMMUNITYLIST_INTERFACE, params, listener);
	}

	/**
	 * @Description: 关注或取消关注圈子
	 * @param type 1 关注，0 取消
	 */
	public static void requestFollowOrCancle(String type, String communityId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("communityId", communityId);
		RemoteLogic.requestForword(RemoteApi.FOLLOWORCANCLE_INTERFACE, params);
	}

	/**
	 * @Description: 圈子首页信息
	 */
	public static void requestCircleHome(String communityId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityId", communityId);
		RemoteLogic.requestForword(RemoteApi.CIRCLEHOME_INTERFACE, params, listener);
	}

	/**
	 * @Description: 我的圈子
	 */
	public static void requestMyCommunity(ResponseAdapter listener) {
		RemoteLogic.requestForword(RemoteApi.MYCOMMUNITY_INTERFACE, null, listener);
	}

	/**
	 * @Description: 获取圈子（游戏、第一页文章、是否关注）
	 */
	public static void requestGetCommunity(String communityId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityId", communityId);
		RemoteLogic.requestForword(RemoteApi.COMMUNITYGET_INTERFACE, params, listener);
	}

	/**
	 * @Description: 圈子文章列表
	 * @param time 参照文章的创建时间
	 * @param refreshTag 0 取更新的，1 取更早的
	 */
	public static void requestWorkList(String time, String refreshTag, String communityId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", time);
		params.put("refreshTag", refreshTag);
		params.put("communityId", communityId);
		RemoteLogic.requestForword(RemoteApi.ARTICLELIST_INTERFACE, params, listener);
	}

	/**
	 * @Description: 发表文字吐槽
	 */
	public static void requestAddArticle(String communityId, String content, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("communityId", communityId);
		params.put("content", content);
		RemoteLogic.requestForword(RemoteApi.ADDARTICLE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 文章详情及评论（分页）
	 */
	public static void requestArticleDetail(String articleId, int start, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		params.put("start", String.valueOf(start));
		RemoteLogic.requestForword(RemoteApi.ARTICLEDETAIL_INTERFACE, params, listener);
	}

	/**
	 * @Description: 获取随机头像
	 * @param imgUrls 已获取过的头像，逗号分隔
	 */
	public static void requestImageUrl(String imgUrls, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imgUrls", imgUrls);
		RemoteLogic.requestForword(RemoteApi.GETRANDOMHEADIMG_INTERFACE, params, listener);
	}

	/**
	 * @Description: 评论
	 * @param headImgUrl 评论显示的头像
	 */
	public static void requestAddComment(String content, String articleId, String headImgUrl, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		params.put("articleId", articleId);
		params.put("headImgUrl", headImgUrl);
		RemoteLogic.requestForword(RemoteApi.ADDCOMMENT_INTERFACE, params, listener);
	}

	/**
	 * @Description: 赞
	 */
	public static void requestAddUp(String articleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		RemoteLogic.requestForword(RemoteApi.ADDUP_INTERFACE, params);
	}

	/**
	 * @Description: 举报
	 * @param reportType 举报类型 1-4
	 */
	public static void requestReport(String articleId, String commentId, String reportType, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		params.put("commentId", commentId);
		params.put("reportType", reportType);
		RemoteLogic.requestForword(RemoteApi.REPORT_INTERFACE, params, listener);
	}

	/**
	 * @Description: 删除文章
	 */
	public static void requestDelete(String articleId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		RemoteLogic.requestForword(RemoteApi.DELETE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 对话里的新消息
	 */
	public static void requestChatList(String dialogId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dialogId", dialogId);
		RemoteLogic.requestForword(RemoteApi.CHATLIST_INTERFACE, params, listener);
	}

	/**
	 * @Description: 小秘书的新消息
	 */
	public static void requestMessage(ResponseAdapter listener) {
		RemoteLogic.requestForword(RemoteApi.GET_MESSAGE_INTERFACE, null, listener);
	}

	/**
	 * @Description: 清除对话的消息，-1 为小秘书
	 */
	public static void requestCleanMessage(String dialogId, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dialogId", dialogId);
		RemoteLogic.requestForword(RemoteApi.CLEANMESSAGE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 上传通讯录
	 * @param phones 联系人（name、mobile）的json数组
	 */
	public static void requestUploadPhones(String phones) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phones", phones);
		RemoteLogic.requestForword(RemoteApi.UPLPADPHONES_INTERFACE, params);
	}

	/**
	 * @Description: 表白
	 * @param lovers 选中的联系人（name、mobile）的json数组
	 */
	public static void requestAddLover(String lovers, ResponseAdapter listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lovers", lovers);
		RemoteLogic.requestForword(RemoteApi.ADDLOVE_INTERFACE, params, listener);
	}

	/**
	 * @Description: 已表白过的人
	 */
	public static void requestGetLover(ResponseAdapter listener) {
		RemoteLogic.requestForword(RemoteApi.GETLOVE_INTERFACE, null, listener);
	}
}
