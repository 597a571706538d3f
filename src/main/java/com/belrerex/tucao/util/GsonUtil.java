/*
 * Thin wrappers around one shared Gson instance for whole-document conversion to objects, to typed
 * lists and back to JSON.
 */
package com.belrerex.tucao.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson整体转换
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T jsonToObject(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	/**
	 * A TypeToken is needed because List<T> loses T at run time; the token carries the element
	 * type for Gson.
	 */
	public static <T> List<T> jsonToList(String json, TypeToken<List<T>> type) {
		return gson.fromJson(json, type.getType());
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
