/*
 * Builds an HTML fragment from a JSON array of objects that each carry a type code "k" and a value
 * "v". Each type code is looked up in a fixed label table, and the value is appended in bold black
 * text followed by a line break.
 */
package com.vellavik.kzsecprotect.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDKeyMessage {

	/**
	 * Holds the four known type codes, "1" to "4", and their display labels. It is an anonymous
	 * HashMap subclass filled in an instance initializer, which is why it declares a
	 * serialVersionUID.
	 */
	public static final Map<String, String> CDKEY_TYPES = new HashMap<String, String>() {
		private static final long serialVersionUID = 7014775230045867451L;

		{
			put("1", "星美电影票兑换券");
			put("2", "官方抽奖资格码");
			put("3", "迅游5天VIP");
			put("4", "星美汇“满200减50”优惠券");
		}
	};

	public static String getStringByJson(JSONArray json) {

		String res = "";

		Log.d("CDKeyMessage", "Json Length:" + json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				JSONObject obj = json.getJSONObject(i);
				String key = obj.getString("k");
				String value = obj.getString("v");

				String keyDisplay = CDKEY_TYPES.get(key);

				// The fallback label already ends in a colon, so a colon is appended only to
				// labels found in the table.
				if (null == keyDisplay) {
					keyDisplay = "未知KEY:";
				} else {
					keyDisplay += ":";
				}

				// For example, k "3" with v "X" appends that code's label, a colon, then <b><font
				// color="#000000">X</font></b><br>.
				res += keyDisplay;
				res += "<b><font color=\"#000000\">";
				res += value;
				res += "</font></b><br>";

				Log.d("CDKeyMessage", "key:" + key + "   Values:" + value);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return res;
	}

}
