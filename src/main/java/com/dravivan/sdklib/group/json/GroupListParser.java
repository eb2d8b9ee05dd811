/*
 * Parses a JSON object whose "g" array lists groups into GroupEntity objects that carry only an id
 * and a name.
 */
package com.dravivan.sdklib.group.json;

import android.text.TextUtils;

import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListParser {
	
	public static synchronized List<GroupEntity> parseMyGroups(String param) {
		List<GroupEntity> listdata = null;
		if (!TextUtils.isEmpty(param)) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				JSONArray glArray = jsonObject.optJSONArray("g");
				// The list is created only after the text parses. So null, empty or malformed
				// input returns null, while a parsed object with no "g" returns an empty list.
				listdata = new ArrayList<GroupEntity>();
				if (glArray != null) {
					GroupEntity gentity;
					JSONObject jOjb;
					for (int i = 0; i < glArray.length(); i++) {
						jOjb = glArray.optJSONObject(i);
						gentity = new GroupEntity();
						// The id is read as an int and then made a String, so a missing "d" gives
						// "0".
						gentity.setGroupId(jOjb.optInt("d") + "");//群编号
						gentity.setGroupName(jOjb.optString("n"));//群名称
						listdata.add(gentity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listdata;
	}

}
