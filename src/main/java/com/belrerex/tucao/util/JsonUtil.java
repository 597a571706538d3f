/*
 * Reads one top-level field of a JSON object text, as raw JSON, a string or a Gson-mapped object
 * or list. Each call parses the whole document again through get, which also maps a missing field
 * and a JSON null to Java null.
 */
package com.belrerex.tucao.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 按键读取json的顶层字段，键不存在或为null时返回null
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	private static JsonElement get(String json, String key) {
		// getAsJsonObject throws if the top-level value is not an object, so every public method
		// requires an object document.
		JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
		return element == null || element.isJsonNull() ? null : element;
	}

	/**
	 * 字段值（对象或数组）的json文本
	 */
	public static String getJson(String json, String key) {
		JsonElement element = get(json, key);
		return element == null ? null : element.toString();
	}

	/**
	 * 字段的字符串值
	 */
	public static String getString(String json, String key) {
		JsonElement element = get(json, key);
		// getAsString gives the text of a string or number field but throws for an object or array
		// field.
		return element == null ? null : element.getAsString();
	}

	public static <T> List<T> jsonToList(String json, String key, Class<T> type) {
		// A missing or null field yields a null element, which Gson converts to null rather than
		// to an empty list.
		return gson.fromJson(get(json, key), TypeToken.getParameterized(List.class, type).getType());
	}

	public static <T> T jsonToObject(String json, String key, Class<T> type) {
		return gson.fromJson(get(json, key), type);
	}
}
