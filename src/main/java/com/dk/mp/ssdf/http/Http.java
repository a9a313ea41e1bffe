/*
 * Parses two kinds of server reply into Fjxx and Kfxx. Both expect a double-wrapped payload: the
 * outer object's "data" value is read as text and parsed again as JSON, and the object under that
 * inner "data" key holds the fields. Missing keys become "" through the opt getters. On failure
 * parseFjxx empties code, while parseKfxx keeps the code it already read, so a failed parseKfxx
 * can still carry the server's code.
 */
package com.dk.mp.ssdf.http;

import android.text.TextUtils;

import com.dk.mp.ssdf.model.Fjxx;
import com.dk.mp.ssdf.model.Kfx;
import com.dk.mp.ssdf.model.Kfxx;
import com.dk.mp.ssdf.model.Kfyy;
import com.dk.mp.ssdf.model.Xskfyy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns server JSON into model objects. Parse errors are printed and swallowed, so callers always
 * get a non-null object that may be only partly filled; parseFjxx then empties its code.
 */
public class Http {
    /**
     * 解析房间信息
     */
    public static Fjxx parseFjxx(JSONObject json) {
        Fjxx fjxx = new Fjxx();
        try {
            // optString turns a nested object back into its JSON text, which the next statement
            // re-parses; a missing "data" gives "", and parsing "" throws.
            String data = json.optString("data");
            fjxx.setCode(json.optString("code"));
            // If the inner "data" is absent, dataBean is null and the next line throws. The
            // returned object then has an empty code.
            JSONObject dataBean = new JSONObject(data).optJSONObject("data");
            fjxx.setFjid(dataBean.optString("fjid"));
            fjxx.setCws(dataBean.optString("cws"));
            fjxx.setSslid(dataBean.optString("sslid"));
            fjxx.setFjh(dataBean.optString("fjh"));
            fjxx.setLc(dataBean.optString("lc"));
            fjxx.setSslmc(dataBean.optString("sslmc"));
            fjxx.setZsyfs(dataBean.optString("zsyfs"));
            JSONArray array = dataBean.optJSONArray("kfx");
            List<Kfx> list = new ArrayList<>();
            // A missing kfx array leaves kfx as an empty list, not null.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry makes kfxJson null. The resulting exception is caught,
                    // kfx is never set and the code is emptied.
                    JSONObject kfxJson = array.optJSONObject(i);
                    Kfx kfx = new Kfx();
                    kfx.setKfxfz(kfxJson.optString("kfxfz"));
                    kfx.setKfxid(kfxJson.optString("kfxid"));
                    kfx.setSfydf(kfxJson.optString("sfydf"));
                    kfx.setKfxmc(kfxJson.optString("kfxmc"));
                    kfx.setSyfs(kfxJson.optString("syfs"));
                    list.add(kfx);
                }
            }

            fjxx.setKfx(list);
        } catch (Exception e) {
            e.printStackTrace();
            fjxx.setCode("");
        }
        return fjxx;
    }

    /**
     * 解析扣分信息
     */
    public static Kfxx parseKfxx(JSONObject json) {
        Kfxx kfxx = new Kfxx();
        try {
            String data = json.optString("data");
            kfxx.setCode(json.optString("code"));
            // If this throws or dataBean is null, the catch keeps the code set just above and
            // every later field stays unset.
            JSONObject dataBean = new JSONObject(data).optJSONObject("data");
            kfxx.setBz(dataBean.optString("bz"));
            kfxx.setDownloadurl(dataBean.optString("downloadurl"));
            kfxx.setKfz(dataBean.optString("kfz"));
            List<String> list = new ArrayList<>();
            // images is a comma-separated string: "a.jpg,b.jpg" becomes [a.jpg, b.jpg], and a
            // missing key gives "" and an empty list. split drops trailing empty pieces, so ","
            // gives no entries at all.
            String images = dataBean.optString("images");
            if (!TextUtils.isEmpty(images)) {
                String[] arry = images.split(",");
                if (arry.length > 0) {
                    list.addAll(Arrays.asList(arry));
                }
            }
            kfxx.setImages(list);
            JSONArray array = dataBean.optJSONArray("kfyy");
            List<Kfyy> kfyys = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry gives null here and the next call throws, so setKfyys and
                    // setXskfyys are both skipped.
                    JSONObject one = array.optJSONObject(i);
                    Kfyy kfyy = new Kfyy();
                    // This array is read with upper-case keys, unlike xskfyy; JSON keys are
                    // case-sensitive, so lower-case keys here would yield "".
                    kfyy.setKfyyid(one.optString("KFYYID"));
                    kfyy.setKfyymc(one.optString("KFYYMC"));
                    kfyys.add(kfyy);
                }
            }
            kfxx.setKfyys(kfyys);
            array = dataBean.optJSONArray("xskfyy");
            List<Xskfyy> xskfyys = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject one = array.optJSONObject(i);
                    Xskfyy xskfyy = new Xskfyy();
                    xskfyy.setXsid(one.optString("xsid"));
                    xskfyy.setXsxm(one.optString("xsxm"));
                    xskfyy.setKfyyid(one.optString("kfyyid"));
                    xskfyy.setKfyymc(one.optString("kfyymc"));
                    xskfyys.add(xskfyy);
                }
            }
            kfxx.setXskfyys(xskfyys);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kfxx;
    }
}
