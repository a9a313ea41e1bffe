/*
 * Part of the stand-in server (see StandInServer): dormitory hygiene scoring (宿舍卫生打分), from
 * stubs/data/ssdf.json. One store: campuses, areas, buildings, floors and rooms; students with their
 * rooms, beds and classes; classes with their head teachers; the deduction items; and the scorings,
 * one per room and day, which a dorm manager's submit (tj) writes for today and a split (hftj)
 * completes with each class's share of the common-area points. The month views are computed from
 * the scorings, by the signed-in user's classes (head teacher) or room (student).
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Ssdf {

    static void register(StandInServer server) {
        server.on("apps/ssdf/xqList", request -> where(server, request, "xq", null, null));
        server.on("apps/ssdf/ssqList", request -> where(server, request, "ssq", "xq", request.param("xq")));
        server.on("apps/ssdf/sslList", request -> where(server, request, "ssl", "ssq", request.param("ssq")));
        server.on("apps/ssdf/lcList", request -> where(server, request, "lc", "ssl", request.param("ssl")));
        server.on("apps/ssdf/fjh", request -> {
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : where(server, request, "fjh", "ssl", request.param("ssl"))) {
                if (str(room, "lc").equals(request.param("lc"))) {
                    rooms.add(room);
                }
            }
            return rooms;
        });
        server.on("apps/ssdf/kfInfo", request -> kfInfo(server, request));
        server.on("apps/ssdf/tj", request -> score(server, request));
        server.on("apps/ssdf/fjhdfDetail", request -> detail(server, request));
        server.on("apps/ssdf/fjhInfo", request -> teacherMonth(server, request));
        server.on("apps/ssdf/grInfo", request -> studentMonth(server, request));
        server.on("apps/ssdfhf/sslList", request -> splitMonth(server, request, null));
        server.on("apps/ssdfhf/bzrGetList", request -> splitMonth(server, request,
                teacherClasses(server, server.user(request))));
        server.on("apps/ssdfhf/hftj", request -> split(server, request));
        server.on("apps/sswzdf/fjxx", request -> overview(server, request));
    }

    private static JsonObject store(StandInServer server) {
        return server.object("ssdf");
    }

    private static String str(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    /** The records of a kind whose field key is value (all of them when key is null). */
    private static List<JsonObject> where(StandInServer server, StandInServer.Request request, String kind,
                                          String key, String value) throws Exception {
        server.user(request);
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : store(server).getAsJsonArray(kind)) {
            if (key == null || str(element.getAsJsonObject(), key).equals(value)) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    private static JsonObject find(StandInServer server, String kind, String id) throws StandInServer.Failure {
        for (JsonElement element : store(server).getAsJsonArray(kind)) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(404, "没有找到：" + id);
    }

    private static JsonObject room(StandInServer server, String id) throws StandInServer.Failure {
        return find(server, "fjh", id);
    }

    /** "白沙3栋-303" */
    private static String roomName(StandInServer server, JsonObject room) throws StandInServer.Failure {
        return str(find(server, "ssl", str(room, "ssl")), "name") + "-" + str(room, "name");
    }

    private static List<JsonObject> students(StandInServer server, String roomId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement element : store(server).getAsJsonArray("students")) {
            if (str(element.getAsJsonObject(), "fjh").equals(roomId)) {
                students.add(element.getAsJsonObject());
            }
        }
        return students;
    }

    /** The ids of the classes whose head teacher is this user. */
    private static Set<String> teacherClasses(StandInServer server, JsonObject user) {
        Set<String> classes = new LinkedHashSet<>();
        for (JsonElement element : store(server).getAsJsonArray("classes")) {
            if (str(element.getAsJsonObject(), "bzr").equals(str(user, "userId"))) {
                classes.add(str(element.getAsJsonObject(), "id"));
            }
        }
        return classes;
    }

    /** The ids of the classes of a room's students, in bed order. */
    private static Set<String> roomClasses(StandInServer server, String roomId) {
        Set<String> classes = new LinkedHashSet<>();
        for (JsonObject student : students(server, roomId)) {
            classes.add(str(student, "class"));
        }
        return classes;
    }

    private static void manager(StandInServer server, StandInServer.Request request) throws StandInServer.Failure {
        if (!"sg".equals(str(server.user(request), "role"))) {
            throw new StandInServer.Failure(403, "只有宿管可以打分和划分");
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static Map<String, Object> kfInfo(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        JsonObject room = room(server, request.param("fjhid"));
        List<Map<String, String>> xsList = new ArrayList<>();
        for (JsonObject student : students(server, str(room, "id"))) {
            Map<String, String> xs = new LinkedHashMap<>();
            xs.put("id", str(student, "id"));
            xs.put("name", str(student, "name"));
            xsList.add(xs);
        }
        Map<String, String> cwxx = new LinkedHashMap<>();
        cwxx.put("cws", str(room, "cws"));
        cwxx.put("fjh", str(room, "name"));
        cwxx.put("ssl", str(find(server, "ssl", str(room, "ssl")), "name"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ggqykfList", store(server).getAsJsonArray("ggqykf"));
        data.put("cwkfList", store(server).getAsJsonArray("cwkf"));
        data.put("xsList", xsList);
        data.put("cwxx", cwxx);
        return data;
    }

    /** The submit of a room's scoring for today: "id_points," and "student_id_points," lists. */
    private static Object score(StandInServer server, StandInServer.Request request) throws Exception {
        manager(server, request);
        JsonObject room = room(server, request.param("fjhid"));
        JsonArray ggqykf = new JsonArray();
        for (String[] entry : entries(request.param("ggqykf"), 2)) {
            find(server, "ggqykf", entry[0]);
            ggqykf.add(line(null, entry[0], entry[1]));
        }
        JsonArray cwkf = new JsonArray();
        for (String[] entry : entries(request.param("cwkf"), 3)) {
            if (!str(find(server, "students", entry[0]), "fjh").equals(str(room, "id"))) {
                throw new StandInServer.Failure(400, "学生不在该房间");
            }
            find(server, "cwkf", entry[1]);
            cwkf.add(line(entry[0], entry[1], entry[2]));
        }
        JsonObject scoring = new JsonObject();
        scoring.addProperty("fjh", str(room, "id"));
        scoring.addProperty("date", today());
        scoring.addProperty("dfsj", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        scoring.addProperty("sg", str(server.user(request), "userId"));
        scoring.addProperty("bz", request.encoded("bz") == null ? "" : request.encoded("bz"));
        scoring.add("ggqykf", ggqykf);
        scoring.add("cwkf", cwkf);
        scoring.addProperty("tpIds", trim(request.param("tpIds")));
        scoring.addProperty("tpNames", trim(request.param("tpNames")));
        scoring.addProperty("sfhf", "0");
        scoring.add("hf", new JsonArray());
        JsonArray scorings = store(server).getAsJsonArray("scorings");
        JsonObject old = scoring(server, str(room, "id"), today());
        if (old != null) {
            scorings.remove(old);
        }
        scorings.add(scoring);
        return null;
    }

    /** "a_1.5,b_2.0," as [a, 1.5], [b, 2.0]; each entry has n parts and points of 0 or more. */
    private static List<String[]> entries(String list, int n) throws StandInServer.Failure {
        List<String[]> entries = new ArrayList<>();
        for (String entry : trim(list).split(",")) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split("_");
            try {
                if (parts.length != n || Double.parseDouble(parts[n - 1]) < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new StandInServer.Failure(400, "分数有误：" + entry);
            }
            entries.add(parts);
        }
        return entries;
    }

    private static String trim(String list) {
        list = list == null ? "" : list;
        return list.endsWith(",") ? list.substring(0, list.length() - 1) : list;
    }

    private static JsonObject line(String student, String item, String points) {
        JsonObject line = new JsonObject();
        if (student != null) {
            line.addProperty("xs", student);
        }
        line.addProperty("id", item);
        line.addProperty("kfz", Double.parseDouble(points));
        return line;
    }

    /** The scoring of a room on a day, or null. */
    private static JsonObject scoring(StandInServer server, String roomId, String date) {
        for (JsonElement element : store(server).getAsJsonArray("scorings")) {
            JsonObject scoring = element.getAsJsonObject();
            if (str(scoring, "fjh").equals(roomId) && str(scoring, "date").equals(date)) {
                return scoring;
            }
        }
        return null;
    }

    /** The scorings of a month ("yyyy-MM"), the latest day first. */
    private static List<JsonObject> scorings(StandInServer server, String month) {
        List<JsonObject> scorings = new ArrayList<>();
        for (JsonElement element : store(server).getAsJsonArray("scorings")) {
            if (month != null && str(element.getAsJsonObject(), "date").startsWith(month + "-")) {
                scorings.add(element.getAsJsonObject());
            }
        }
        scorings.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return scorings;
    }

    private static double total(JsonArray lines) {
        double total = 0;
        for (JsonElement line : lines) {
            total += line.getAsJsonObject().get("kfz").getAsDouble();
        }
        return total;
    }

    private static double total(JsonObject scoring) {
        return total(scoring.getAsJsonArray("ggqykf")) + total(scoring.getAsJsonArray("cwkf"));
    }

    private static String photos(JsonObject scoring) {
        return String.join(",", Uploads.urls(str(scoring, "tpIds")));
    }

    /** A deduction line as the month views show it. */
    private static Map<String, String> monthLine(StandInServer server, JsonObject scoring, String kflx,
                                                 String kind, JsonObject line) throws StandInServer.Failure {
        Map<String, String> kf = new LinkedHashMap<>();
        kf.put("rq", str(scoring, "date"));
        kf.put("kflx", kflx);
        kf.put("kfyy", str(find(server, kind, str(line, "id")), "name"));
        kf.put("kffz", str(line, "kfz"));
        kf.put("fjids", photos(scoring));
        kf.put("fjmcs", str(scoring, "tpNames"));
        kf.put("bz", str(scoring, "bz"));
        return kf;
    }

    private static Map<String, Object> detail(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        JsonObject room = room(server, request.param("fjhid"));
        JsonObject scoring = scoring(server, str(room, "id"), request.param("date"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dfsj", scoring == null ? "" : str(scoring, "dfsj"));
        data.put("bz", scoring == null ? "" : str(scoring, "bz"));
        data.put("cws", str(room, "cws"));
        data.put("kczf", scoring == null ? "" : String.valueOf(total(scoring)));
        data.put("fjids", scoring == null ? "" : photos(scoring));
        List<Map<String, String>> ggqykfList = new ArrayList<>();
        List<Map<String, Object>> cwkfList = new ArrayList<>();
        if (scoring != null) {
            for (JsonElement line : scoring.getAsJsonArray("ggqykf")) {
                ggqykfList.add(detailLine(server, "ggqykf", line.getAsJsonObject()));
            }
            for (JsonObject student : students(server, str(room, "id"))) {
                List<Map<String, String>> kfxxList = new ArrayList<>();
                for (JsonElement line : scoring.getAsJsonArray("cwkf")) {
                    if (str(line.getAsJsonObject(), "xs").equals(str(student, "id"))) {
                        kfxxList.add(detailLine(server, "cwkf", line.getAsJsonObject()));
                    }
                }
                Map<String, Object> cw = new LinkedHashMap<>();
                cw.put("cwh", str(student, "cwh"));
                cw.put("xm", str(student, "name"));
                cw.put("kfxxList", kfxxList);
                cwkfList.add(cw);
            }
        }
        data.put("ggqykfList", ggqykfList);
        data.put("cwkfList", cwkfList);
        return data;
    }

    private static Map<String, String> detailLine(StandInServer server, String kind, JsonObject line) throws Exception {
        JsonObject item = find(server, kind, str(line, "id"));
        Map<String, String> kf = new LinkedHashMap<>();
        kf.put("kfz", str(line, "kfz"));
        kf.put("name", str(item, "name"));
        kf.put("lb", str(item, "type"));
        return kf;
    }

    /** A head teacher's month: each room that houses students of the teacher's classes. */
    private static List<Map<String, Object>> teacherMonth(StandInServer server, StandInServer.Request request) throws Exception {
        Set<String> classes = teacherClasses(server, server.user(request));
        double yfz = store(server).get("yfz").getAsDouble();
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (JsonElement element : store(server).getAsJsonArray("fjh")) {
            JsonObject room = element.getAsJsonObject();
            Set<String> roomClasses = roomClasses(server, str(room, "id"));
            roomClasses.retainAll(classes);
            if (roomClasses.isEmpty()) {
                continue;
            }
            double ggqykf = 0, xskfhj = 0, used = 0;
            List<Map<String, String>> kfList = new ArrayList<>();
            for (JsonObject scoring : scorings(server, request.param("date"))) {
                if (!str(scoring, "fjh").equals(str(room, "id"))) {
                    continue;
                }
                used += total(scoring);
                ggqykf += total(scoring.getAsJsonArray("ggqykf"));
                for (JsonElement line : scoring.getAsJsonArray("ggqykf")) {
                    kfList.add(monthLine(server, scoring, "公共区域", "ggqykf", line.getAsJsonObject()));
                }
                for (JsonElement line : scoring.getAsJsonArray("cwkf")) {
                    JsonObject student = find(server, "students", str(line.getAsJsonObject(), "xs"));
                    if (classes.contains(str(student, "class"))) {
                        xskfhj += line.getAsJsonObject().get("kfz").getAsDouble();
                        kfList.add(monthLine(server, scoring, str(student, "name"), "cwkf", line.getAsJsonObject()));
                    }
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", str(room, "id"));
            row.put("name", roomName(server, room));
            row.put("ggqykf", String.valueOf(ggqykf));
            row.put("xskfhj", String.valueOf(xskfhj));
            // 混合宿舍：住着不止一个班的学生
            row.put("isHh", roomClasses(server, str(room, "id")).size() > 1 ? "1" : "0");
            row.put("bysyfz", String.valueOf(yfz - used));
            row.put("kfList", kfList);
            rooms.add(row);
        }
        return rooms;
    }

    /** A student's month: the room's remaining points, the common-area lines and the student's own. */
    private static Map<String, Object> studentMonth(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject student = find(server, "students", str(server.user(request), "userId"));
        double used = 0, own = 0;
        List<Map<String, String>> kfList = new ArrayList<>();
        for (JsonObject scoring : scorings(server, request.param("date"))) {
            if (!str(scoring, "fjh").equals(str(student, "fjh"))) {
                continue;
            }
            used += total(scoring);
            for (JsonElement line : scoring.getAsJsonArray("ggqykf")) {
                kfList.add(monthLine(server, scoring, "公共区域", "ggqykf", line.getAsJsonObject()));
            }
            for (JsonElement line : scoring.getAsJsonArray("cwkf")) {
                if (str(line.getAsJsonObject(), "xs").equals(str(student, "id"))) {
                    own += line.getAsJsonObject().get("kfz").getAsDouble();
                    kfList.add(monthLine(server, scoring, str(student, "name"), "cwkf", line.getAsJsonObject()));
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sssyfz", String.valueOf(store(server).get("yfz").getAsDouble() - used));
        data.put("brkczf", String.valueOf(own));
        data.put("bykczf", String.valueOf(used));
        data.put("kfList", kfList);
        return data;
    }

    /**
     * A month's scorings by day, each room with its common-area total and items and its classes'
     * shares ("" while not split): all rooms for a dorm manager; for a head teacher (classes given),
     * the rooms housing the teacher's classes, with those classes only.
     */
    private static List<Map<String, Object>> splitMonth(StandInServer server, StandInServer.Request request,
                                                        Set<String> classes) throws Exception {
        server.user(request);
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (JsonObject scoring : scorings(server, request.param("date"))) {
            Set<String> roomClasses = roomClasses(server, str(scoring, "fjh"));
            if (classes != null) {
                roomClasses.retainAll(classes);
                if (roomClasses.isEmpty()) {
                    continue;
                }
            }
            List<Map<String, String>> classList = new ArrayList<>();
            for (String classId : roomClasses) {
                Map<String, String> bj = new LinkedHashMap<>();
                bj.put("classId", classId);
                bj.put("className", str(find(server, "classes", classId), "name"));
                bj.put("kffz", "");
                for (JsonElement share : scoring.getAsJsonArray("hf")) {
                    if (str(share.getAsJsonObject(), "classId").equals(classId)) {
                        bj.put("kffz", str(share.getAsJsonObject(), "kffz"));
                    }
                }
                classList.add(bj);
            }
            List<Map<String, String>> ggqykfList = new ArrayList<>();
            for (JsonElement line : scoring.getAsJsonArray("ggqykf")) {
                Map<String, String> kf = new LinkedHashMap<>();
                kf.put("name", str(find(server, "ggqykf", str(line.getAsJsonObject(), "id")), "name"));
                kf.put("kffz", str(line.getAsJsonObject(), "kfz"));
                ggqykfList.add(kf);
            }
            JsonObject room = room(server, str(scoring, "fjh"));
            Map<String, Object> fj = new LinkedHashMap<>();
            fj.put("ssl", str(find(server, "ssl", str(room, "ssl")), "name"));
            fj.put("fjh", str(room, "name"));
            fj.put("fjhId", str(room, "id"));
            fj.put("sfhf", str(scoring, "sfhf"));
            fj.put("ggqykfzf", String.valueOf(total(scoring.getAsJsonArray("ggqykf"))));
            fj.put("classList", classList);
            fj.put("ggqykfList", ggqykfList);
            if (!days.containsKey(str(scoring, "date"))) {
                days.put(str(scoring, "date"), new ArrayList<Map<String, Object>>());
            }
            days.get(str(scoring, "date")).add(fj);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("rq", day.getKey());
            entry.put("kfList", day.getValue());
            data.add(entry);
        }
        return data;
    }

    /** Splits a room's common-area points of a day among the classes living there: "classId_points,". */
    private static Object split(StandInServer server, StandInServer.Request request) throws Exception {
        manager(server, request);
        JsonObject scoring = scoring(server, room(server, request.param("fjhId")).get("id").getAsString(),
                request.param("date"));
        if (scoring == null) {
            throw new StandInServer.Failure(404, "该房间当天没有打分");
        }
        if ("1".equals(str(scoring, "sfhf"))) {
            throw new StandInServer.Failure(400, "该房间已划分");
        }
        Set<String> classes = roomClasses(server, str(scoring, "fjh"));
        JsonArray shares = new JsonArray();
        double sum = 0;
        for (String[] entry : entries(request.param("kffz"), 2)) {
            if (!classes.contains(entry[0])) {
                throw new StandInServer.Failure(400, "班级不在该房间");
            }
            sum += Double.parseDouble(entry[1]);
            JsonObject share = new JsonObject();
            share.addProperty("classId", entry[0]);
            share.addProperty("kffz", String.valueOf(Double.parseDouble(entry[1])));
            shares.add(share);
        }
        if (sum > total(scoring.getAsJsonArray("ggqykf"))) {
            throw new StandInServer.Failure(400, "划分不能超过总分");
        }
        scoring.add("hf", shares);
        scoring.addProperty("sfhf", "1");
        return null;
    }

    /** The older overview of a room: this month's points left in all and per item, and today's items. */
    private static Map<String, Object> overview(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        JsonObject room = room(server, request.param("fjid"));
        List<JsonObject> month = new ArrayList<>();
        for (JsonObject scoring : scorings(server, today().substring(0, 7))) {
            if (str(scoring, "fjh").equals(str(room, "id"))) {
                month.add(scoring);
            }
        }
        double used = 0;
        for (JsonObject scoring : month) {
            used += total(scoring);
        }
        List<Map<String, String>> kfx = new ArrayList<>();
        for (String kind : new String[]{"ggqykf", "cwkf"}) {
            for (JsonElement element : store(server).getAsJsonArray(kind)) {
                JsonObject item = element.getAsJsonObject();
                double itemUsed = 0;
                boolean scoredToday = false;
                for (JsonObject scoring : month) {
                    for (JsonElement line : scoring.getAsJsonArray(kind)) {
                        if (str(line.getAsJsonObject(), "id").equals(str(item, "id"))) {
                            itemUsed += line.getAsJsonObject().get("kfz").getAsDouble();
                            scoredToday |= str(scoring, "date").equals(today());
                        }
                    }
                }
                Map<String, String> k = new LinkedHashMap<>();
                k.put("kfxid", str(item, "id"));
                k.put("kfxmc", str(item, "name"));
                k.put("kfxfz", str(item, "fz"));
                k.put("syfs", String.valueOf(Math.max(0, item.get("fz").getAsDouble() - itemUsed)));
                k.put("sfydf", String.valueOf(scoredToday));
                kfx.add(k);
            }
        }
        Map<String, Object> fjxx = new LinkedHashMap<>();
        fjxx.put("fjid", str(room, "id"));
        fjxx.put("cws", str(room, "cws"));
        fjxx.put("sslid", str(room, "ssl"));
        fjxx.put("fjh", str(room, "name"));
        fjxx.put("lc", str(find(server, "lc", str(room, "lc")), "name"));
        fjxx.put("sslmc", str(find(server, "ssl", str(room, "ssl")), "name"));
        fjxx.put("zsyfs", String.valueOf(store(server).get("yfz").getAsDouble() - used));
        fjxx.put("kfx", kfx);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", fjxx);
        return data;
    }
}
