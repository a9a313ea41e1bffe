/*
 * Converts a JSON array of days into BzrCk lists. Each day holds Fj rooms, and each room holds Bj
 * class entries, with a synthetic public-area entry first, plus HfKf public-area items. getSgJson
 * and getBzrJson read the same shape; getSgJson also reads sfhf and keeps classes that fail the
 * score check in classHfList, while getBzrJson drops them. test builds a fixed sample list for a
 * month without any JSON.
 */
package com.dk.mp.ssdf.utils;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Bj;
import com.dk.mp.ssdf.activity.bzrckhf.entity.BzrCk;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Fj;
import com.dk.mp.ssdf.activity.sghf.entity.HfKf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds per-day BzrCk lists from server JSON using strict getters. Any missing key throws, and
 * the failure reaches the caller as an IllegalStateException instead of a shortened list.
 */
public class MakeHfUtil {

    /**
     * Expects each day as {rq, kfList:[room]} and each room as {ssl, fjh, fjhId, sfhf, ggqykfzf,
     * classList:[{classId, className, kffz}], optional ggqykfList:[{name, kffz}]}.
     */
    public static List<BzrCk> getSgJson(JSONArray jsonArray){
        List<BzrCk> bzrCkList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                BzrCk bzrCk = new BzrCk();
                bzrCk.setRq(obj.getString("rq"));
                JSONArray kfArray = obj.getJSONArray("kfList");
                List<Fj> fjList = new ArrayList<>();
                for (int j = 0; j < kfArray.length(); j++) {
                    JSONObject kf = kfArray.getJSONObject(j);
                    Fj fj = new Fj();
                    fj.setSsl(kf.getString("ssl"));
                    fj.setFjh(kf.getString("fjh"));
                    fj.setFjhId(kf.getString("fjhId"));
                    fj.setSfhf(kf.getString("sfhf"));
                    List<Bj> classList = new ArrayList<>();
                    // 添加公共区域扣分
                    Bj ggqy = new Bj();
                    // The synthetic entry is added first and unconditionally, with a fixed class
                    // id and the room's ggqykfzf as its score, so classList is never empty and
                    // real classes start at index 1.
                    ggqy.setClassName("公共区域扣分");
                    ggqy.setClassId("w1222");
                    ggqy.setKffz(kf.getString("ggqykfzf"));
                    classList.add(ggqy);
                    List<Bj> classHfList = new ArrayList<>();
                    JSONArray classArr = kf.getJSONArray("classList");
                    for (int k = 0; k < classArr.length(); k++) {
                        Bj bj = new Bj();
                        bj.setClassId(classArr.getJSONObject(k).getString("classId"));
                        bj.setClassName(classArr.getJSONObject(k).getString("className"));
                        bj.setKffz(classArr.getJSONObject(k).getString("kffz"));
                        // A class whose kffz passes StringUtils.isNotEmpty joins classList after
                        // the synthetic entry; any other goes to classHfList. For class A with "2"
                        // and class B failing the check, classList becomes [公共区域扣分, A] and
                        // classHfList becomes [B].
                        if (StringUtils.isNotEmpty(classArr.getJSONObject(k).getString("kffz"))){
                            classList.add(bj);
                        }else {
                            classHfList.add(bj);
                        }
                    }
                    fj.setClassHfList(classHfList);
                    fj.setClassList(classList);
                    //公共区域扣分列表
                    List<HfKf> ggqyList = new ArrayList<>();
                    // isNull is true for a missing key or a JSON null, so a room without
                    // ggqykfList gets an empty list instead of a thrown exception; a value that is
                    // present but is not an array still throws.
                    if (!kf.isNull("ggqykfList")){
                        JSONArray ggqykfList = kf.getJSONArray("ggqykfList");
                        for (int k = 0; k < ggqykfList.length(); k++) {
                            HfKf hfKf = new HfKf();
                            hfKf.setName(ggqykfList.getJSONObject(k).getString("name"));
                            // The type is fixed to the public-area label here, whatever the server
                            // sends.
                            hfKf.setType("公共区域");
                            hfKf.setKffz(ggqykfList.getJSONObject(k).getString("kffz"));
                            ggqyList.add(hfKf);
                        }
                    }
                    fj.setGgqykfList(ggqyList);
                    fjList.add(fj);
                }
                bzrCk.setKfList(fjList);
                bzrCkList.add(bzrCk);
            }
        }catch (Exception e){
            // Any JSONException, or a null jsonArray, is rethrown wrapped, and the partly built
            // list is discarded.
            throw new IllegalStateException(e);
        }
        return bzrCkList;
    }

    /**
     * Reads the same shape as getSgJson but ignores sfhf, so Fj.sfhf and classHfList are never set
     * here.
     */
    public static List<BzrCk> getBzrJson(JSONArray jsonArray){
        List<BzrCk> bzrCkList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                BzrCk bzrCk = new BzrCk();
                bzrCk.setRq(obj.getString("rq"));
                JSONArray kfArray = obj.getJSONArray("kfList");
                List<Fj> fjList = new ArrayList<>();
                for (int j = 0; j < kfArray.length(); j++) {
                    JSONObject kf = kfArray.getJSONObject(j);
                    Fj fj = new Fj();
                    fj.setSsl(kf.getString("ssl"));
                    fj.setFjh(kf.getString("fjh"));
                    fj.setFjhId(kf.getString("fjhId"));
                    List<Bj> classList = new ArrayList<>();
                    // 添加公共区域扣分
                    Bj ggqy = new Bj();
                    ggqy.setClassName("公共区域扣分");
                    ggqy.setClassId("w1222");
                    ggqy.setKffz(kf.getString("ggqykfzf"));
                    classList.add(ggqy);
                    JSONArray classArr = kf.getJSONArray("classList");
                    for (int k = 0; k < classArr.length(); k++) {
                        Bj bj = new Bj();
                        bj.setClassId(classArr.getJSONObject(k).getString("classId"));
                        bj.setClassName(classArr.getJSONObject(k).getString("className"));
                        bj.setKffz(classArr.getJSONObject(k).getString("kffz"));
                        // Classes that fail the kffz check are dropped instead of being kept in
                        // classHfList.
                        if (StringUtils.isNotEmpty(classArr.getJSONObject(k).getString("kffz"))){
                            classList.add(bj);
                        }
                    }
                    //公共区域扣分列表
                    List<HfKf> ggqyList = new ArrayList<>();
                    if (!kf.isNull("ggqykfList")){
                        JSONArray ggqykfList = kf.getJSONArray("ggqykfList");
                        for (int k = 0; k < ggqykfList.length(); k++) {
                            HfKf hfKf = new HfKf();
                            hfKf.setName(ggqykfList.getJSONObject(k).getString("name"));
                            hfKf.setType("公共区域");
                            hfKf.setKffz(ggqykfList.getJSONObject(k).getString("kffz"));
                            ggqyList.add(hfKf);
                        }
                    }

                    fj.setGgqykfList(ggqyList);
                    fj.setClassList(classList);
                    fjList.add(fj);
                }
                bzrCk.setKfList(fjList);
                bzrCkList.add(bzrCk);
            }
        }catch (Exception e){
            throw new IllegalStateException(e);
        }
        return bzrCkList;
    }

    /**
     * Builds sample data for a month string without JSON: 31 days counting down, so month "M"
     * gives rq "M-31" first and "M-1" last. Day numbers are not zero-padded, and 31 days are built
     * whatever the month's real length.
     */
    public static List<BzrCk> test(String month){
        List<BzrCk> bzrCkList = new ArrayList<>();
        for (int i = 31; i >= 1; i--) {
            BzrCk bzrCk = new BzrCk();
            bzrCk.setRq(month+"-"+i);
            List<Fj> fjList = new ArrayList<>();
            // Nine rooms per day, with j from 1 to 9, so fjh runs from "401" to "409" and the list
            // holds 31 × 9 = 279 rooms.
            for (int j = 1; j < 10; j++) {
                Fj fj = new Fj();
                fj.setSsl("白田"+i+"栋");
                fj.setFjh("40"+j);
                fj.setFjhId("dgfdh");
                List<Bj> classList = new ArrayList<>();
                fj.setSfhf("0");
                // Only rooms 401 and 402 get sfhf "1" and three classes scored "2"; the other
                // seven get sfhf "0" and only the synthetic entry.
                if (j<3){
                    fj.setSfhf("1");
                    for (int k = 0; k < 3; k++) {
                        Bj bj = new Bj();
                        bj.setClassId("dsgsfdh");
                        bj.setClassName("计算机"+k+"班");
                        bj.setKffz("2");
                        classList.add(bj);
                    }
                }else {
                    fj.setSfhf("0");
                }
                Bj ggqy = new Bj();
                ggqy.setClassName("公共区域扣分");
                ggqy.setClassId("w1222");
                ggqy.setKffz("20");
                // Inserted at index 0 so the synthetic entry comes before the classes, matching
                // the order the parsers produce.
                classList.add(0,ggqy);
                List<HfKf> ggqyList = new ArrayList<>();
                // Every sample room gets seven items typed "普通", where the parsers use "公共区域".
                for (int k = 0; k < 7; k++) {
                    HfKf hfKf = new HfKf();
                    hfKf.setName("地面不干净"+k);
                    hfKf.setType("普通");
                    hfKf.setKffz("2");
                    ggqyList.add(hfKf);
                }
                fj.setGgqykfList(ggqyList);
                fj.setClassList(classList);
                fjList.add(fj);
            }
            bzrCk.setKfList(fjList);
            bzrCkList.add(bzrCk);
        }
        return bzrCkList;
    }
}
