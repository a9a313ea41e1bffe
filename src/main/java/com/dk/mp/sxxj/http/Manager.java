/*
 * Turns JSON responses into entity objects. parseSxxjShList builds a page of SxxjSh rows plus a
 * page count, and parseSxxjShDetail builds one SxxjShDetail with its review history and
 * attachments. Both read only from the response's "data" object and use optString, so absent
 * fields become empty strings. Each method catches any exception, prints it, and returns whatever
 * was built up to that point instead of throwing.
 */
package com.dk.mp.sxxj.http;

import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.sxxj.entity.SxxjSh;
import com.dk.mp.sxxj.entity.SxxjShDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Manager {

    public static PageMsg<SxxjSh> parseSxxjShList(JSONObject response) {
        PageMsg<SxxjSh> list = new PageMsg<SxxjSh>();
        List<SxxjSh> sList = new ArrayList<SxxjSh>();
        // A response without a "data" object throws at jObj.optInt and lands in the catch, giving
        // a PageMsg with an empty list and no page count set.
        try {
            JSONObject jObj = response.optJSONObject("data");
            list.setTotalPages(jObj.optInt("totalPages"));
            JSONArray jArray = jObj.optJSONArray("list");
            // A missing "list" array yields zero rows. A non-object element leaves obj null and
            // ends the loop through the catch, so with three elements where the second is bad,
            // only the first is kept.
            for (int i = 0; jArray != null && i < jArray.length(); i++) {
                JSONObject obj = jArray.optJSONObject(i);
                SxxjSh t = new SxxjSh();
                t.setId(obj.optString("id"));
                t.setXm(obj.optString("xm"));
                t.setXh(obj.optString("xh"));
                t.setXjlx(obj.optString("xjlx"));
                t.setXjyf(obj.optString("xjyf"));
                t.setSxgw(obj.optString("sxgw"));
                t.setShjg(obj.optString("shjg"));
                sList.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is set after the try so it is still attached when parsing stops partway.
        list.setList(sList);
        return list;
    }

    public static SxxjShDetail parseSxxjShDetail(JSONObject response) {
        SxxjShDetail t = new SxxjShDetail();
        try {
            JSONObject jObj = response.optJSONObject("data");
            // Without a "data" object, the method returns a new SxxjShDetail with no fields set.
            if (jObj != null) {
                t.setId(jObj.optString("id"));
                t.setDate(jObj.optString("date"));
                t.setXm(jObj.optString("xm"));
                t.setBj(jObj.optString("bj"));
                t.setXjyf(jObj.optString("xjyf"));
                t.setSxgw(jObj.optString("sxgw"));
                t.setXh(jObj.optString("xh"));
                t.setXjlx(jObj.optString("xjlx"));
                t.setShjg(jObj.optString("shjg"));
                t.setXjnr(jObj.optString("xjnr"));
                // Each "shlist" entry is copied as result, time and opinion. An absent array still
                // sets an empty list, so shlist is non-null whenever "data" exists.
                JSONArray jArray = jObj.optJSONArray("shlist");
                ArrayList<SxxjShDetail.ShResult> sList = new ArrayList<SxxjShDetail.ShResult>();
                for (int i = 0; jArray != null && i < jArray.length(); i++) {
                    JSONObject obj = jArray.optJSONObject(i);
                    SxxjShDetail.ShResult sr = new SxxjShDetail.ShResult();
                    sr.setShjg(obj.optString("shjg"));
                    sr.setShsj(obj.optString("shsj"));
                    sr.setShyj(obj.optString("shyj"));
                    sList.add(sr);
                }
                t.setShlist(sList);

                ArrayList<SxxjShDetail.FJ> fList = new ArrayList<SxxjShDetail.FJ>();
                // Attachments come from "shfjlist" as name/url pairs; if the array is absent, an
                // empty list is set.
                JSONArray jArrayF = jObj.optJSONArray("shfjlist");
                for (int i = 0; jArrayF != null && i < jArrayF.length(); i++) {
                    SxxjShDetail.FJ fj = new SxxjShDetail.FJ();
                    JSONObject oobj = jArrayF.optJSONObject(i);
                    fj.setName(oobj.optString("name"));
                    fj.setUrl(oobj.optString("url"));
                    fList.add(fj);
                }
                t.setFjList(fList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
