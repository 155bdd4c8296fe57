/*
 * Converts a flat string-to-string map to JSON text and back. mapFromJSON needs a JSON object at
 * the top level and throws JSONException when the text does not parse as one.
 */
package com.ralladex.idahealth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts string maps (i18n, match localizations) to JSON text and back
 */
public class JSONUtils {

	public static String jsonFromMap(Map<String, String> map) throws JSONException {
		JSONObject object = new JSONObject();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			object.put(entry.getKey(), entry.getValue());
		}
		// The text is compact, with no added whitespace.
		return object.toString();
	}

	public static Map<String, String> mapFromJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, String> map = new HashMap<String, String>();
		Iterator<?> iterator = object.keys();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// Keys are unique in the object, so each maps to exactly one entry.
			map.put(key, object.getString(key));
		}
		return map;
	}
}
