/*
 * Converts group-related JSON replies into GroupEntity and GroupUserEntity objects, with one
 * static method per reply shape. All methods are static synchronized, so calls run one at a time
 * on the class lock. Missing keys never fail: optInt falls back to 0 and optString to "". The only
 * call that can throw JSONException is the initial parse. The same field sits under different keys
 * in different replies (the group id is "d", "b", "a" or "g"), so each method's key map stands on
 * its own.
 */
package com.dravivan.sdklib.group.json;

import android.text.TextUtils;
import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupUserEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser {
	public static synchronized GroupEntity parseGroupDetail(String param) {
		GroupEntity gentity = null;
		// Null, empty or malformed input returns null. Otherwise a new entity comes back with all
		// fourteen fields set, and absent keys give 0 or "" (group id "0").
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				gentity = new GroupEntity();
				//群id
				gentity.setGroupId(jsonObject.optInt("d") + "");
				//群名称
				gentity.setGroupName(jsonObject.optString("n"));
				//群主id
				gentity.setSponsorId(jsonObject.optInt("i"));
				//群logo
				gentity.setGroupLogo(jsonObject.optString("l"));
				//群海报
				gentity.setGroupPoster(jsonObject.optString("h"));
				//群描述
				gentity.setGroupDescribe(jsonObject.optString("r"));
				//群公告
				gentity.setGroupAffiche(jsonObject.optString("b"));
				//群类型
				gentity.setType(jsonObject.optInt("a"));
				//付费金额
				gentity.setPayMoney(jsonObject.optInt("f"));
				//付费类型
				gentity.setPayType(jsonObject.optInt("k"));
				//群成员禁言
				gentity.setGroupShutup(jsonObject.optInt("g"));
				//用户禁言
				gentity.setUserShutup(jsonObject.optInt("m"));
				//用户角色
				gentity.setGroupRole(jsonObject.optInt("q"));
				//群成员数量
				gentity.setGroupMemberCount(jsonObject.optInt("p"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gentity;
	}

	public static synchronized Pair<Integer, Integer> parseGroupWithMembers(String param, GroupEntity gentity, List<GroupUserEntity> gusers) {
		Pair<Integer, Integer> pagePair = null;
		if (!TextUtils.isEmpty(param)) {
			try {
				// Writes sponsor id and name into the caller's gentity. It appends one
				// GroupUserEntity per "u" element to gusers, with the user id from "a" and the
				// role from "c". Since only the JSONObject constructor can throw, malformed input
				// leaves both arguments untouched and returns null.
				JSONObject jsonObject = new JSONObject(param);

				gentity.setSponsorId(jsonObject.optInt("i"));
				gentity.setGroupName(jsonObject.optString("n"));
				int gcount = jsonObject.optInt("b");
				int mcount= jsonObject.optInt("p");
				JSONArray guarray = jsonObject.optJSONArray("u");
				if (guarray != null) {
					GroupUserEntity guentity;
					JSONObject jOjb;
					for (int i = 0; i < guarray.length(); i++) {
						jOjb = guarray.optJSONObject(i);
						guentity = new GroupUserEntity();
						guentity.setUserId(jOjb.optInt("a"));
						guentity.setUserRole(jOjb.optInt("c"));
						gusers.add(guentity);
					}
				}
				// The pair's first value is the "p" count and its second the "b" count, so
				// {"p":30,"b":2} gives Pair(30, 2).
				pagePair = new Pair<Integer, Integer>(mcount,gcount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pagePair;
	}
	
	public static synchronized GroupEntity parseGroupPayInfo(String param) {
		GroupEntity gentity = null;
		if (!TextUtils.isEmpty(param)) {
			try {
				// Here pay type and amount sit under "a" and "b", not under the "k" and "f" that
				// parseGroupDetail reads.
				JSONObject jsonObject = new JSONObject(param);
				gentity = new GroupEntity();
				//付费类型
				gentity.setPayType(jsonObject.optInt("a"));
				//付费金额
				gentity.setPayMoney(jsonObject.optInt("b"));
				//群id
				gentity.setGroupId(jsonObject.optInt("g") + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gentity;
	}

    public static synchronized GroupEntity parseGroupMemberInfo(String param) {
        GroupEntity gentity = null;
        if (!TextUtils.isEmpty(param)) {
            try {
                // The group id comes from optString, so a missing "a" gives "" rather than the "0"
                // that the optInt path in parseGroupDetail produces.
                JSONObject jsonObject = new JSONObject(param);
                gentity = new GroupEntity();
                //群id
                gentity.setGroupId(jsonObject.optString("a"));
                //用户id
                gentity.setUserID(jsonObject.optInt("b"));
                //禁言状态
                gentity.setGroupShutup(jsonObject.optInt("c"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gentity;
    }
	
	public static synchronized Pair<Integer, List<GroupEntity>> parseGroupPage(String param) {
		Pair<Integer, List<GroupEntity>> pagePair = null;
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				// Returns a Pair of (page count from "b", groups from "a"). A reply with no "a"
				// still gives a pair with an empty list; only empty or malformed input gives null.
				List<GroupEntity> glentityl = new ArrayList<GroupEntity>();
				int pagecount = jsonObject.optInt("b");
				JSONArray glarray = jsonObject.optJSONArray("a");
				if (glarray != null) {
					GroupEntity glentity;
					JSONObject jOjb ;
					for (int i = 0; i < glarray.length(); i++) {
						jOjb= glarray.optJSONObject(i);
						glentity = new GroupEntity();
						// Items here use a, b, c, e, f and k for name, id, sponsor, description,
						// logo and join flag, while parseGroupList reads the same fields from n,
						// d, i, e, l and k.
						glentity.setGroupName(jOjb.optString("a"));//群名称
						glentity.setGroupId(jOjb.optString("b"));//群id
						glentity.setSponsorId(jOjb.optInt("c"));//群主id
						glentity.setGroupDescribe(jOjb.optString("e"));//群描述
						glentity.setGroupLogo(jOjb.optString("f"));//群logo
						glentity.setIsAddGroup(jOjb.optInt("k"));//是否加入群
						glentityl.add(glentity);
					}
				}
				pagePair = new Pair<Integer, List<GroupEntity>>(pagecount, glentityl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pagePair;
	}

	public static synchronized List<GroupEntity> parseGroupList(String param) {
		List<GroupEntity> glentityl = null;
		if (!TextUtils.isEmpty(param)) {
			// The list is created before parsing, so malformed JSON returns an empty list while
			// null or empty input returns null. parseGroupRoles and parseGroupUserIds behave the
			// same way.
			glentityl = new ArrayList<GroupEntity>();
			try {
				JSONObject jsonObject = new JSONObject(param);
				int beginIndex = 0;
				JSONArray glarray = jsonObject.optJSONArray("a");
				if (glarray != null) {
					GroupEntity glentity;
					JSONObject jOjb ;
					for (int i = beginIndex; i < glarray.length(); i++) {
						jOjb= glarray.optJSONObject(i);
						glentity = new GroupEntity();
						glentity.setGroupName(jOjb.optString("n"));//群名称
						glentity.setGroupId(jOjb.optString("d"));//群id
						glentity.setSponsorId(jOjb.optInt("i"));//群主id
						glentity.setGroupDescribe(jOjb.optString("e"));//群描述
						glentity.setGroupLogo(jOjb.optString("l"));//群logo
						glentity.setIsAddGroup(jOjb.optInt("k"));//是否加入群
						glentityl.add(glentity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return glentityl;
	}
	
	public static synchronized List<GroupEntity> parseGroupRoles(String param) {
		List<GroupEntity> groupUsers = null;
		if (!TextUtils.isEmpty(param)) {
			groupUsers = new ArrayList<GroupEntity>();
			try {
				JSONObject jsonObject = new JSONObject(param);
				JSONArray glarray = jsonObject.optJSONArray("a");
				if (glarray != null) {
					GroupEntity glentity;
					JSONObject jObj ;
					for (int i = 0; i < glarray.length(); i++) {
						jObj= glarray.optJSONObject(i);
						glentity = new GroupEntity();
						// Each role entry is carried in a GroupEntity with only userID (from "b")
						// and groupRole (from "c") set.
						glentity.setUserID(jObj.optInt("b"));//user id
						glentity.setGroupRole(jObj.optInt("c"));//user role
						groupUsers.add(glentity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return groupUsers;
	}

	public static synchronized List<GroupEntity> parseGroupUserIds(String param) {
		List<GroupEntity> gidlist = null;
		if (!TextUtils.isEmpty(param)) {
			gidlist = new ArrayList<GroupEntity>();
			try {
				JSONObject jsonObject = new JSONObject(param);
				JSONArray glarray = jsonObject.optJSONArray("a");
				if (glarray != null) {
					GroupEntity gidentity;
					JSONObject jObj ;
					for (int i = 0; i < glarray.length(); i++) {
						jObj= glarray.optJSONObject(i);
						gidentity = new GroupEntity();
						// Only the user id under "b" is kept, giving one GroupEntity per array
						// element in array order.
						gidentity.setUserID(jObj.optInt("b"));//用户id
						gidlist.add(gidentity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gidlist;
	}

}
