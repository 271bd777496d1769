/*
 * Turns a flat JSON object string into a map from field names to string values.
 */
package com.iflytek.elpmobile.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON工具类
 */
public class JSONUtils {

	/**
	 * 将JSON对象的字段转换为Map
	 * @param content JSON格式的字符串
	 * @return 字段Map，内容为空或不是JSON对象时返回null
	 */
	public static Map<String, String> ParseJson(String content) {
		// Null or "" returns null without parsing.
		if (StringUtils.isEmpty(content))
			return null;
		try {
			JSONObject json = new JSONObject(content);
			// "{}" yields an empty map, not null.
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (JSONException e) {
			// Any JSONException, from parsing or from reading a value, drops the partial map; for
			// example "[1]", which is not an object, gives null.
			return null;
		}
	}
}
