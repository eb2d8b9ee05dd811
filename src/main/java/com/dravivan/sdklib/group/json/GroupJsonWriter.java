/*
 * Builds JSON request bodies for group operations from plain values or a GroupEntity. Every
 * builder follows the same pattern: it fills a fresh JSONObject under one-letter keys and returns
 * its string form. On a JSONException it logs through YLog and returns an empty string, so callers
 * can test for "" to detect failure.
 */
package com.dravivan.sdklib.group.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonWriter {
	
	/**
	 * {"t": [群分类]}
	 */
	public static String buildTypeRequest(int groupType) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("t", groupType);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {"a": [key1], "b": [key2]}
	 */
	public static String buildPairRequest(int key1, int key2) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("a", key1);
			jsonObj.put("b", key2);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * 付费结果 {"a": [结果], "b": [用户id], "g": [群id]}
	 */
	public static String buildPayResultRequest(int result, int groupId, int userId) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("a", result);
			// The arguments come as (result, groupId, userId), but userId goes under "b" and
			// groupId under "g". For example, (1, 42, 7) gives a=1, b=7, g=42.
			jsonObj.put("b", userId);
			jsonObj.put("g", groupId);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {“a”：[分类],”b”：[标签]}
	 */
	public static String buildNamedRequest(int classifyId, String groupLabel) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("b", groupLabel);
			jsonObj.put("a", classifyId);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {'n':[群名称], 'a':[群类型], 'u':[{'a':[用户]}]}
	 */
	public static String buildGroupUpdate(GroupEntity gentity) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("n", gentity.getGroupName());
			jsonObj.put("a", gentity.getType());
			JSONArray jArray;
			JSONObject userObj;
			jArray = new JSONArray();
			// Each member becomes its own object {"a": member}, so members [5, 9] produce
			// "u":[{"a":5},{"a":9}]. getMembers() must not be null, and an empty list still sends
			// "u" as an empty array.
			for (int i = 0; i < gentity.getMembers().size(); i++) {
				userObj = new JSONObject();
				userObj.put("a", gentity.getMembers().get(i));
				jArray.put(userObj);
			}
			jsonObj.put("u", jArray);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {'n':[群名称]}
	 */
	public static String buildNameRequest(String groupName) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("n", groupName);
			
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}

	/**
	 * {'a':[key], 'b':[value]}
	 */
	public static String buildStringIntRequest(String key, int value) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("a", key);
			jsonObj.put("b", value);

			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {'g':[uid], 'n':[群名称], 'u':[{'a':[用户]}]}
	 */
	public static String buildMembersRequest(String uid, String groupName, List<Integer> members) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			// uid must be a decimal integer string. Integer.parseInt throws NumberFormatException,
			// which the JSONException handler does not catch, so a bad value reaches the caller;
			// the parsed number is sent under "g".
			jsonObj.put("g", Integer.parseInt(uid));
			jsonObj.put("n", groupName);
			
			JSONArray jArray;
			JSONObject userObj;
			jArray = new JSONArray();
			for (int i = 0; i < members.size(); i++) {
				userObj = new JSONObject();
				userObj.put("a", members.get(i));
				jArray.put(userObj);
			}
			jsonObj.put("u", jArray);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	/**
	 * isFromLabel为true时 {'a':[flag数值]}，否则 {'b':[flag]}
	 */
	public static String buildFlagRequest(boolean isFromLabel, String flag) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			// When true, flag must parse as an int (the same NumberFormatException rule applies)
			// and is sent as a number under "a". Otherwise it is sent as a string under "b", so
			// "12" gives {"a":12} or {"b":"12"}.
			if (isFromLabel) {
				jsonObj.put("a", Integer.parseInt(flag));
			} else {
				jsonObj.put("b", flag);
			}
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {’a’：[群id]}
	 */
	public static String buildIdRequest(int groupId) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("a", groupId);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {“b”：[付费类型],”g”：[群id],”f”：[付费金额]}
	 */
	public static String buildPayRequest(int payType, int groupId, int pAmount) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("b", payType);
			jsonObj.put("g", groupId);
			jsonObj.put("f", pAmount);
			
			retParam = jsonObj.toString();

		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {”n”：[群名称],’m’：[群描述]}，群描述为空时不传m
	 */
	public static String buildGroupDescribeRequest(GroupEntity gentity) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("n", gentity.getGroupName());
			// TextUtils.isEmpty treats null and "" alike, so a group with no description sends
			// only "n".
			if (!TextUtils.isEmpty(gentity.getGroupDescribe())) {
				jsonObj.put("m", gentity.getGroupDescribe());
			}
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {’a’：[code值]}
	 */
	public static String buildCodeRequest(int code) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("a", code);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
	/**
	 * {b:[用户id], a:[群id], c:[禁言类型]}，userId为-1时不传b
	 */
	public static String buildShutupRequest(int userId, int gId, int shutupType) {
		String retParam = "";
		try {
			JSONObject jsonObj = new JSONObject();
			// -1 means no target user: (-1, 7, 1) gives {"a":7,"c":1}, while (5, 7, 1) also adds
			// "b":5.
			if (userId != -1) {
				jsonObj.put("b", userId);
			}
			jsonObj.put("a", gId);
			jsonObj.put("c", shutupType);
			retParam = jsonObj.toString();
		} catch (JSONException e) {
			YLog.e(e);
		}
		return retParam;
	}
	
}
