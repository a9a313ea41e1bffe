/*
 * Part of the stand-in server (see StandInServer): leave requests (请假) and their cancellations
 * (销假), from stubs/data/ydqj.json. A student lists, requests and cancels their own leaves; a
 * teacher reviews the pending ones ("db") and sees those they reviewed ("yb"). All on one store of
 * leave records, changed in memory by the writes.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class Ydqj {

    static final String PENDING = "待审核";
    private static final String[] HALVES = {"上午", "下午"};
    private static final int PAGE_SIZE = 20;

    static void register(StandInServer server) {
        server.on("apps/qingjia/qjNotices", request -> store(server).get("notice").getAsString());
        server.on("apps/qingjia/type", request -> store(server).get("types"));
        server.on("apps/qingjia/jbmc", request -> store(server).get("jbmc"));
        server.on("apps/qingjia/jtjb", request -> {
            JsonArray list = store(server).getAsJsonObject("jtjb").getAsJsonArray(request.param("id"));
            return list == null ? new JsonArray() : list;
        });
        server.on("apps/qingjia/bkqjSjd", request -> store(server).get("bkqjSjd"));
        server.on("apps/qingjia/getMyQj", request -> {
            String userId = server.user(request).get("userId").getAsString();
            return page(request, leaves(server, leave -> userId.equals(str(leave, "userId"))), Ydqj::myRow);
        });
        server.on("apps/qingjia/save", request -> save(server, request));
        server.on("apps/qingjia/detail", request -> detail(server, request));
        server.on("apps/qingjia/xiaojia", request -> cancel(server, request));
        server.on("apps/qingjia/getList", request -> {
            String userId = reviewer(server, request).get("userId").getAsString();
            boolean todo = "db".equals(request.param("type"));
            return page(request, leaves(server, leave -> todo ? PENDING.equals(str(leave, "dqzt"))
                    : reviewedBy(leave.getAsJsonArray("shjdList"), userId)), leave -> row(leave, "dqzt", "sqsj"));
        });
        server.on("apps/qingjia/getXjList", request -> {
            String userId = reviewer(server, request).get("userId").getAsString();
            boolean todo = "db".equals(request.param("type"));
            return page(request, leaves(server, leave -> todo ? PENDING.equals(str(leave, "xjzt"))
                    : reviewedBy(leave.getAsJsonArray("xjshjdList"), userId)), leave -> row(leave, "xjzt", "xjsj"));
        });
        server.on("apps/qingjia/check", request -> review(server, request, "dqzt", "shjdList"));
        server.on("apps/qingjia/xjCheck", request -> review(server, request, "xjzt", "xjshjdList"));
    }

    private static JsonObject store(StandInServer server) {
        return server.object("ydqj");
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** The leave records that match, newest first. */
    private static List<JsonObject> leaves(StandInServer server, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : store(server).getAsJsonArray("leaves")) {
            if (filter.test(element.getAsJsonObject())) {
                found.add(0, element.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject leave(StandInServer server, String id) throws StandInServer.Failure {
        List<JsonObject> found = leaves(server, leave -> str(leave, "id").equals(id));
        if (found.isEmpty()) {
            throw new StandInServer.Failure(404, "请假记录不存在");
        }
        return found.get(0);
    }

    /** One page (pageNo, 1-based) of rows, with the page count. */
    private static Map<String, Object> page(StandInServer.Request request, List<JsonObject> records,
                                            java.util.function.Function<JsonObject, Map<String, String>> toRow) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonObject record : records) {
            rows.add(toRow.apply(record));
        }
        return StandInServer.page(rows, request.intParam("pageNo", 1), PAGE_SIZE);
    }

    /** The names of the comma-joined ids in a list of {id, name}. */
    private static String name(JsonArray values, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (JsonElement value : values == null ? new JsonArray() : values) {
                if (str(value.getAsJsonObject(), "id").equals(id)) {
                    names.add(str(value.getAsJsonObject(), "name"));
                }
            }
        }
        return String.join(",", names);
    }

    /** 上午 or 下午 of the start ("ks") or end ("js"). */
    private static String half(JsonObject leave, String prefix) {
        return HALVES["1".equals(str(leave, prefix + "sd")) ? 1 : 0];
    }

    private static Map<String, String> row(JsonObject leave, String status, String time) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", str(leave, "id"));
        row.put("qjlx", str(leave, "qjlx"));
        row.put("sqr", str(leave, "sqr"));
        row.put("dqzt", str(leave, status));
        row.put(time, str(leave, time));
        return row;
    }

    private static Map<String, String> myRow(JsonObject leave) {
        Map<String, String> row = row(leave, "dqzt", "sqsj");
        row.put("qjsj", str(leave, "kssj") + " 至 " + str(leave, "jssj"));
        row.put("qjsd", half(leave, "ks") + " 至 " + half(leave, "js"));
        row.put("qjts", str(leave, "qjts"));
        row.put("xjzt", str(leave, "xjzt"));
        row.put("xjsj", str(leave, "xjsj"));
        return row;
    }

    private static Object save(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject user = server.user(request);
        JsonObject leave = new JsonObject();
        for (String key : new String[]{"qjlxid", "kssj", "kssd", "jssj", "jssd", "qjts", "isbj", "bjJbmc", "bjJtjb",
                "bjMqzk", "bjZt", "bjZyzz", "zp", "zpname"}) {
            leave.addProperty(key, request.param(key) == null ? "" : request.param(key));
        }
        leave.addProperty("qjlx", name(store(server).getAsJsonArray("types"), str(leave, "qjlxid")));
        if (str(leave, "qjlx").isEmpty() || str(leave, "kssj").isEmpty() || str(leave, "jssj").isEmpty()) {
            throw new StandInServer.Failure(400, "请假信息不完整");
        }
        for (JsonElement element : store(server).getAsJsonArray("bkqjSjd")) {
            JsonObject sjd = element.getAsJsonObject();
            if (str(leave, "kssj").compareTo(str(sjd, "jssj")) <= 0 && str(leave, "jssj").compareTo(str(sjd, "kssj")) >= 0) {
                throw new StandInServer.Failure(400, str(sjd, "mc") + "期间不可申请请假");
            }
        }
        JsonArray leaves = store(server).getAsJsonArray("leaves");
        int id = 0;
        for (JsonElement element : leaves) {
            id = Math.max(id, Integer.parseInt(str(element.getAsJsonObject(), "id")));
        }
        leave.addProperty("id", String.valueOf(id + 1));
        leave.addProperty("userId", str(user, "userId"));
        leave.addProperty("sqr", str(user, "userName"));
        leave.addProperty("qjly", request.encoded("qjly"));
        leave.addProperty("sqsj", now());
        leave.addProperty("dqzt", PENDING);
        leave.add("shjdList", new JsonArray());
        for (String key : new String[]{"xjsy", "xjsj", "xjzt", "xjzp", "xjzpname"}) {
            leave.addProperty(key, "");
        }
        leave.add("xjshjdList", new JsonArray());
        leaves.add(leave);
        return str(leave, "id");
    }

    private static Map<String, Object> detail(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject user = server.user(request);
        JsonObject leave = leave(server, request.param("id"));
        if (!"teacher".equals(str(user, "role")) && !str(user, "userId").equals(str(leave, "userId"))) {
            throw new StandInServer.Failure(403, "无权查看该请假");
        }
        JsonObject jbmc = store(server).getAsJsonObject("jbmc");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("qjlxmc", str(leave, "qjlx"));
        detail.put("qjzt", str(leave, "dqzt"));
        detail.put("kssj", str(leave, "kssj") + " " + half(leave, "ks"));
        detail.put("jssj", str(leave, "jssj") + " " + half(leave, "js"));
        detail.put("qjts", str(leave, "qjts"));
        detail.put("jbmc", name(jbmc.getAsJsonArray("jbmcList"), str(leave, "bjJbmc")));
        detail.put("jtjb", name(store(server).getAsJsonObject("jtjb").getAsJsonArray(str(leave, "bjJbmc")), str(leave, "bjJtjb")));
        detail.put("mqzk", name(jbmc.getAsJsonArray("mqzkList"), str(leave, "bjMqzk")));
        detail.put("zt", name(jbmc.getAsJsonArray("ztList"), str(leave, "bjZt")));
        detail.put("zyzz", name(jbmc.getAsJsonArray("zyzz"), str(leave, "bjZyzz")));
        detail.put("qjsy", str(leave, "qjly"));
        detail.put("sqsj", str(leave, "sqsj"));
        detail.put("shjdList", leave.get("shjdList"));
        detail.put("tpList", files(str(leave, "zp"), str(leave, "zpname")));
        detail.put("xjsy", str(leave, "xjsy"));
        detail.put("xjsj", str(leave, "xjsj"));
        detail.put("xjshjdList", leave.get("xjshjdList"));
        detail.put("xjtpList", files(str(leave, "xjzp"), str(leave, "xjzpname")));
        return detail;
    }

    /** The uploaded files of comma-joined ownerIds, as {name, url}. */
    private static List<Map<String, String>> files(String ids, String names) {
        List<Map<String, String>> files = new ArrayList<>();
        String[] idList = ids.split(",");
        String[] nameList = names.split(",");
        for (int i = 0; i < idList.length; i++) {
            for (String url : Uploads.urls(idList[i])) {
                Map<String, String> file = new LinkedHashMap<>();
                file.put("name", i < nameList.length ? nameList[i] : Uploads.name(idList[i]));
                file.put("url", url);
                files.add(file);
            }
        }
        return files;
    }

    private static Object cancel(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject user = server.user(request);
        JsonObject leave = leave(server, request.param("id"));
        if (!str(user, "userId").equals(str(leave, "userId")) || !"审核通过".equals(str(leave, "dqzt"))
                || !str(leave, "xjzt").isEmpty()) {
            throw new StandInServer.Failure(400, "该请假不能销假");
        }
        leave.addProperty("xjsy", request.encoded("xjsy"));
        leave.addProperty("xjsj", now());
        leave.addProperty("xjzt", PENDING);
        leave.addProperty("xjzp", request.param("zp"));
        leave.addProperty("xjzpname", request.param("zpname"));
        return str(leave, "id");
    }

    private static JsonObject reviewer(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject user = server.user(request);
        if (!"teacher".equals(str(user, "role"))) {
            throw new StandInServer.Failure(403, "无审批权限");
        }
        return user;
    }

    private static boolean reviewedBy(JsonArray nodes, String userId) {
        for (JsonElement node : nodes) {
            if (userId.equals(str(node.getAsJsonObject(), "shrId"))) {
                return true;
            }
        }
        return false;
    }

    /** Passes, rejects or returns each pending leave (or cancellation) of the comma-joined ids. */
    private static Object review(StandInServer server, StandInServer.Request request, String status, String nodes)
            throws Exception {
        JsonObject user = reviewer(server, request);
        String[] results = {"pass", "通过", "审核通过", "reject", "不通过", "审核不通过", "back", "退回", "已退回"};
        int result = java.util.Arrays.asList(results).indexOf(request.param("status"));
        if (result < 0 || result % 3 != 0) {
            throw new StandInServer.Failure(400, "审核结果无效");
        }
        List<JsonObject> reviewed = new ArrayList<>();
        for (String id : request.param("id").split(",")) {
            JsonObject leave = leave(server, id);
            if (!PENDING.equals(str(leave, status))) {
                throw new StandInServer.Failure(400, "该记录已审核");
            }
            reviewed.add(leave);
        }
        for (JsonObject leave : reviewed) {
            JsonObject node = new JsonObject();
            node.addProperty("shjd", "老师审批");
            node.addProperty("shjg", results[result + 1]);
            node.addProperty("shr", str(user, "userName"));
            node.addProperty("shsj", now());
            node.addProperty("shyj", request.encoded("shyj"));
            node.addProperty("shrId", str(user, "userId"));
            leave.getAsJsonArray(nodes).add(node);
            leave.addProperty(status, results[result + 2]);
        }
        return reviewed.size();
    }
}
