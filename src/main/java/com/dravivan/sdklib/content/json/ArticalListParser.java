/*
 * Turns a JSON page of article entries into a pair of the next-page marker and a list of
 * ContentArtical objects. The string under "b" becomes the pair's first element, and each element
 * of the array "a" becomes one article with its time, id, stick type and "c" value copied over.
 */
package com.dravivan.sdklib.content.json;

import android.util.Pair;

import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticalListParser {


    public static Pair<String, List<ContentArtical>> parseArticalList(String json){

        Pair<String, List<ContentArtical>> pair = null;

        if(json != null){
            try {
                JSONObject jsonObject = new JSONObject(json);
                List<ContentArtical> articals = new ArrayList<>();
                // The opt accessors return defaults instead of throwing, so a missing "b" or "a"
                // key does not fail the parse.
                String nextPosition = jsonObject.optString("b");
                JSONArray array = jsonObject.optJSONArray("a");
                if(array != null){
                    for(int i = 0; i<array.length(); i++){
                        // getJSONObject throws if an element is not an object, which discards the
                        // whole page and leaves the result null.
                        JSONObject arrayObject = array.getJSONObject(i);
                        ContentArtical artical = new ContentArtical();
                        artical.setPubTime(arrayObject.optLong("t"));
                        artical.setContentId(arrayObject.optString("n"));
                        artical.setStickType(arrayObject.optInt("f"));
                        artical.setNextContentList(arrayObject.optInt("c"));
                        articals.add(artical);
                    }
                }
                pair = new Pair<>(nextPosition, articals);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null when the input is null or any JSONException occurs; a missing "a" array yields an
        // empty list instead.
        return pair;
    }
}
