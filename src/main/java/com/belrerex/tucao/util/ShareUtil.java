/*
 * Keeps user identity, auth token, sharing settings and one-time flags in Android
 * SharedPreferences, split across several named files: user_info, card_sp, settings, user_token,
 * app_settings and login_settings. Each save method opens the file, writes keys through an Editor
 * and calls commit, so the value is on disk when the method returns. Each getter supplies a
 * default when a key is absent: "" for strings and true for booleans. Related getters and setters
 * must use the same file name and key, since a mismatch silently returns the default.
 */
package com.belrerex.tucao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrerex.social.entity.UserBean;

public class ShareUtil {

	/**
	 * Writes id and mobile and removes password, leaving headImgurl unchanged. No method in this
	 * class writes the password key, so getUserInfo then returns "" for it.
	 */
	public static void saveUserInfo(Context context, UserBean userInfo) {

		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor eidtor = sp.edit();
		eidtor.putString("id", userInfo.getId());
		eidtor.putString("mobile", userInfo.getMobile());
		eidtor.remove("password");

		eidtor.commit();

	}
	
	/**
	 * Overwrites id and mobile and also stores the head image URL that getHeadImageUrl reads.
	 */
	public static void saveUserId(Context context,String userId,String mobile,String headImgurl){
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor eidtor = sp.edit();
		eidtor.putString("id", userId);
		eidtor.putString("mobile", mobile);
		eidtor.putString("headImgurl", headImgurl);
		eidtor.commit();
	}
	
	public static void saveInvitation(Context context,String invitation){
		SharedPreferences sp = context.getSharedPreferences("card_sp", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor eidtor = sp.edit();
		eidtor.putString("invitation", invitation);
		eidtor.commit();
	}

	/**
	 * Returns "" when no invitation has been saved.
	 */
	public static String getInvitation(Context context){
		return context.getSharedPreferences("card_sp", Context.MODE_MULTI_PROCESS).getString("invitation", "");
	}

	public static String getMobile(Context context){ 
		return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getString("mobile", "");
	}

	/**
	 * Builds a fresh bean on each call, and every key that is absent becomes "".
	 */
	public static UserBean getUserInfo(Context context) {

		UserBean userInfo = new UserBean();
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS);
		userInfo.setId(sp.getString("id", ""));
		userInfo.setMobile(sp.getString("mobile", ""));
		userInfo.setPassword(sp.getString("password", ""));
		return userInfo;

	}

	public static String getUserId(Context context){ 
		return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getString("id", "");
	}
	
	/**
	 * Reads the mobile key, so it returns the same value as getMobile.
	 */
	public static String getUserName(Context context){
		return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getString("mobile", "");
	}

	public static void saveShareAtCollect(Context context, boolean shareAtCollect) {

		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shareAtCollect", shareAtCollect);
		editor.commit();
	}

	/**
	 * Defaults to true, so sharing stays on until saveShareAtCollect stores false.
	 * getShareAtComment follows the same rule.
	 */
	public static boolean getShareAtCollect(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).getBoolean("shareAtCollect", true);
	}

	public static void saveShareAtComment(Context context, boolean shareAtComment) {

		SharedPreferences sp = context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shareAtComment", shareAtComment);
		editor.commit();
	}

	public static boolean getShareAtComment(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_MULTI_PROCESS).getBoolean("shareAtComment", true);
	}

	public static void saveUserToken(Context context, String token) {

		// The token lives in its own file, under a key of the same name, apart from user_info.
		SharedPreferences sp = context.getSharedPreferences("user_token", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("user_token", token);
		editor.commit();
	}
	
	/**
	 * Clears only the user_token file, so getUserToken then returns "". The id, mobile and
	 * headImgurl entries in user_info stay in place.
	 */
	public static void clearUserInfo(Context context){ 
		SharedPreferences sp = context.getSharedPreferences("user_token", Context.MODE_MULTI_PROCESS);
		 sp.edit().clear().commit();
	}

	public static String getUserToken(Context context) {

		return context.getSharedPreferences("user_token", Context.MODE_PRIVATE).getString("user_token", "");
	}

	// 头像地址由 saveUserId 存在 user_info 中
	public static String getHeadImageUrl(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).getString("headImgurl", "");
	}
	
	// 是否第一次打开应用
	public static boolean getFirst(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		// Reads true until saveFirst stores false.
		return sp.getBoolean("is_first", true);
	}
	public static void saveFirst(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first", isFirst);
		edit.commit();
	}
	/**
	 * 进入联系人时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstContacts(Context context) {
		// The flag pairs from here to saveFirstChooseLove all share app_settings and differ only
		// by key, so each key must stay unique. Each getter reads true until its save stores
		// false. For example, getFirstChat returns true, then false after saveFirstChat(context,
		// false).
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_news", true);
	}

	public static void saveFirstContacts(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_news", isFirst);
		edit.commit();
	}
	/**
	 * 进入推荐好友列表时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstRemm(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_remm", true);
	}

	public static void saveFirstRemm(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_remm", isFirst);
		edit.commit();
	}
	/**
	 * 进入聊天列表时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstChat(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_chat", true);
	}

	public static void saveFirstChat(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_chat", isFirst);
		edit.commit();
	}
	/**
	 * 进入评论列表时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstCommen(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_commen", true);
	}

	public static void saveFirstCommen(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_commen", isFirst);
		edit.commit();
	}
	
	/**
	 * 进入谁暗恋我、时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstSecretLove(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_love", true);
	}

	public static void saveFirstSecretLove(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_love", isFirst);
		edit.commit();
	}
	
	/**
	 * 进入我暗恋TA时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstSecretSend(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_send", true);
	}

	public static void saveFirstSecretSend(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_send", isFirst);
		edit.commit();
	}
	
	/**
	 * 进入最新配对时的广播标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstPairLove(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_pair", true);
	}

	public static void saveFirstPairLove(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_pair", isFirst);
		edit.commit();
	}
	
	/**
	 * 进入最新配对后，显示暗恋牌的状态标志
	 * @param context
	 * @return
	 */
	public static boolean getFirstChooseLove(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		
		return sp.getBoolean("is_first_choose", true);
	}

	public static void saveFirstChooseLove(Context context, boolean isFirst) {
		SharedPreferences sp = context
				.getSharedPreferences("app_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_first_choose", isFirst);
		edit.commit();
	}
	/**
	 * 是否登录成功
	 * @param context
	 * @param isFirst
	 */
	public static void saveLoginSuccess(Context context, boolean isFirst) {
		// Stores the passed boolean under "login" in login_settings.
		SharedPreferences sp = context
				.getSharedPreferences("login_settings", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("login", isFirst);
		edit.commit();
	}
	public static boolean getLoginSuccess(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("login_settings", Context.MODE_MULTI_PROCESS);
		
		// Returns true when nothing is stored, which includes right after clearLogin.
		return sp.getBoolean("login", true);
	}
	/**
	 * 清空登录值
	 * @param context
	 */
	public static void clearLogin(Context context){ 
		// Removes every key in login_settings; only "login" is written by this class.
		SharedPreferences sp = context.getSharedPreferences("login_settings", Context.MODE_MULTI_PROCESS);
		 sp.edit().clear().commit();
	}
}
