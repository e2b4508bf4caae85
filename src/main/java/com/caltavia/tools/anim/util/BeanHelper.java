/*
 * Turns the home-list JSON reply into HomeBeans by copying six keys from each element of datas;
 * status is not read.
 */
package com.caltavia.tools.anim.util;

import com.caltavia.tools.anim.model.HomeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BeanHelper {

    /** The home list reply {"status":0,"datas":[...]} into HomeBeans. */
    public static List<HomeBean> jsonToHomeBeanList(String json) throws JSONException {
        // Throws JSONException for invalid JSON or for a datas that is missing or not an array. An
        // element that is not an object also throws.
        JSONArray datas = new JSONObject(json).getJSONArray("datas");
        List<HomeBean> list = new ArrayList<>();
        for (int i = 0; i < datas.length(); i++) {
            JSONObject o = datas.getJSONObject(i);
            HomeBean bean = new HomeBean();
            // optString gives "" for a missing key and text for other types; for example, id 12
            // becomes "12".
            bean.setId(o.optString("id"));
            bean.setName(o.optString("name"));
            bean.setType(o.optString("type"));
            bean.setRes(o.optString("res"));
            bean.setImg(o.optString("img"));
            bean.setEntry(o.optString("entry"));
            list.add(bean);
        }
        return list;
    }
}
