/*
 * Converts between org.json trees and plain Java collections in both directions by mutual
 * recursion. toMap and toList hand every value to fromJson, which calls them again for nested
 * objects and arrays. toJSON does the same through toJSONValue.
 */
package com.talmera.Talmera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject 與 Map 互轉：巢狀的 JSONObject ⇄ Map、JSONArray ⇄ ArrayList，JSON null ⇄ Java null；
 * 其他值（字串、數字、布林）原樣保留。
 */
public class JsonHelper
{

	public static Map<String, Object> toMap(JSONObject object) throws JSONException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while(keys.hasNext())
		{
			String key = keys.next();
			// Keys land in a HashMap, so the JSON's key order is not kept.
			map.put(key, fromJson(object.get(key)));
		}
		return map;
	}

	private static ArrayList<Object> toList(JSONArray array) throws JSONException
	{
		ArrayList<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++)
		{
			list.add(fromJson(array.get(i)));
		}
		return list;
	}

	private static Object fromJson(Object json) throws JSONException
	{
		// The check is by identity, since JSONObject.NULL is one shared sentinel object.
		if(json == JSONObject.NULL)
		{
			return null;
		}
		else if(json instanceof JSONObject)
		{
			return toMap((JSONObject) json);
		}
		else if(json instanceof JSONArray)
		{
			return toList((JSONArray) json);
		}
		return json;
	}

	public static JSONObject toJSON(Map<?, ?> map) throws JSONException
	{
		JSONObject json = new JSONObject();
		for(Map.Entry<?, ?> entry : map.entrySet())
		{
			// Any key type is accepted. A key of 7 becomes the name "7" and a null key becomes
			// "null". Keys with the same string form overwrite each other, and the last one wins.
			json.put(String.valueOf(entry.getKey()), toJSONValue(entry.getValue()));
		}
		return json;
	}

	private static Object toJSONValue(Object value) throws JSONException
	{
		if(value == null)
		{
			return JSONObject.NULL;
		}
		else if(value instanceof Map)
		{
			return toJSON((Map<?, ?>) value);
		}
		else if(value instanceof List)
		{
			JSONArray array = new JSONArray();
			for(Object item : (List<?>) value)
			{
				array.put(toJSONValue(item));
			}
			return array;
		}
		// Any other type passes through as it is, an array or a Set included.
		return value;
	}
}
