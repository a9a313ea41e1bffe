/*
 * Turns JSON responses into model objects through static parser methods. Each reads fields by key
 * with opt* calls, so a missing key gives an empty string or zero instead of an exception. The two
 * list parsers expect a "data" object holding "totalPages" and a "list" array, and they fill a
 * PageMsg. parseGqpxmcList reads "data" as an array, and parseGqpxxjCg reads it as a single
 * object. Every parser wraps its work in a catch-all and returns its result object, never null,
 * holding whatever was filled before a failure.
 */
package com.dk.mp.gqpx.http;

import com.dk.mp.core.entity.Common;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.gqpx.model.GqpxtzItem;
import com.dk.mp.gqpx.model.GqpxxjCg;
import com.dk.mp.gqpx.model.GqpxxjItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Manager {


    /**
     * If "data" is absent, data.optInt throws a NullPointerException, which the catch swallows;
     * the PageMsg comes back with totalPages and list never set.
     */
    public static PageMsg<GqpxtzItem> parseGqpxtzList(JSONObject json) {
        PageMsg<GqpxtzItem> res = new PageMsg<>();
        try {
            JSONObject data = json.optJSONObject("data");
            res.setTotalPages(data.optInt("totalPages"));
            JSONArray list = data.optJSONArray("list");
            List<GqpxtzItem> itemList = new ArrayList<>();
            // Checking list for null inside the loop condition lets a missing "list" array yield
            // an empty item list instead of failing.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                GqpxtzItem gqpxtzItem = new GqpxtzItem();
                gqpxtzItem.setMc(item.optString("mc"));
                gqpxtzItem.setKssj(item.optString("kssj"));
                gqpxtzItem.setJssj(item.optString("jssj"));
                gqpxtzItem.setFjId(item.optString("fjId"));
                gqpxtzItem.setFjName(item.optString("fjName"));
                // Attachments come from "shfjlist". A missing array still leaves an empty,
                // non-null list on the item, which the detail screen then treats as having no
                // attachments.
                JSONArray shfjList = item.optJSONArray("shfjlist");
                ArrayList<GqpxtzItem.FJ> fjList = new ArrayList<>();
                for (int j = 0; shfjList != null && j < shfjList.length(); j++) {
                    JSONObject shfj = shfjList.optJSONObject(j);
                    GqpxtzItem.FJ fj = new GqpxtzItem.FJ();
                    fj.setName(shfj.optString("name"));
                    fj.setUrl(shfj.optString("url"));
                    fjList.add(fj);
                }
                gqpxtzItem.setShfjlist(fjList);
                itemList.add(gqpxtzItem);
            }
            // setList runs only after the loop. An element that makes the loop throw, such as a
            // non-object entry that leaves item null, therefore drops every item parsed so far,
            // not only itself.
            res.setList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same paging shape as parseGqpxtzList, but each record copies only id, sj, gqpxmc, shztid and
     * shztmc, and it has no nested array.
     */
    public static PageMsg<GqpxxjItem> parseGqpxxjList(JSONObject json) {
        PageMsg<GqpxxjItem> res = new PageMsg<>();
        try {
            JSONObject data = json.optJSONObject("data");
            res.setTotalPages(data.optInt("totalPages"));
            JSONArray list = data.optJSONArray("list");
            List<GqpxxjItem> itemList = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                GqpxxjItem gqpxxjItem = new GqpxxjItem();
                gqpxxjItem.setId(item.optString("id"));
                gqpxxjItem.setSj(item.optString("sj"));
                gqpxxjItem.setGqpxmc(item.optString("gqpxmc"));
                gqpxxjItem.setShztid(item.optString("shztid"));
                gqpxxjItem.setShztmc(item.optString("shztmc"));
                itemList.add(gqpxxjItem);
            }
            res.setList(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Here "data" is read directly as an array of id/name pairs with no paging. A missing array
     * returns an empty list.
     */
    public static List<Common> parseGqpxmcList(JSONObject json) {
        List<Common> res = new ArrayList<>();
        try {
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                Common common = new Common();
                common.setId(item.optString("id"));
                common.setName(item.optString("name"));
                res.add(common);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike the list parsers, this one checks data for null, so a missing object returns a
     * GqpxxjCg with no setters called.
     */
    public static GqpxxjCg parseGqpxxjCg(JSONObject json) {
        GqpxxjCg res = new GqpxxjCg();
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                res.setDownloadType(data.optString("downloadType"));
                res.setDownloadUrl(data.optString("downloadUrl"));
                res.setFjId(data.optString("fjId"));
                res.setFjName(data.optString("fjName"));
                res.setNr(data.optString("nr"));
                res.setSxgw(data.optString("sxgw"));
                res.setTypeId(data.optString("typeId"));
                res.setTypeName(data.optString("typeName"));
                res.setXjyf(data.optString("xjyf"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
