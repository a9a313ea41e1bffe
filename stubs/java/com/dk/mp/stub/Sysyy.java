/*
 * Part of the stand-in server (see StandInServer): lab booking (实验室预约), from
 * stubs/data/sysyy.json. One store of rooms (by department, with their equipment), the day's
 * time slots, uses, classes, teachers and bookings. A booking holds one room on one date for one
 * or more slots; booking refuses a slot of the room that is already booked, cancelling frees it.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class Sysyy {

    private static final String WEEKDAYS = "一二三四五六日";

    static void register(StandInServer server) {
        server.on("apps/sysyy/getYuyueedList", request -> mine(server, request));
        server.on("apps/sysyy/chexiao", request -> cancel(server, request));
        server.on("apps/sysyy/getSysCkList", request -> use(server, request));
        server.on("apps/sysyy/getSksjList", request -> weeks(server, request));
        server.on("apps/sysyy/getFjhList", request -> rooms(server, request));
        server.on("apps/sysyy/getSysYtList", request -> list(server, request, "uses"));
        server.on("apps/sysyy/getSbList", request -> equipment(server, request));
        server.on("apps/sysyy/getSkbjList", request -> list(server, request, "classes"));
        server.on("apps/sysyy/getRklsList", request -> list(server, request, "teachers"));
        server.on("apps/sysyy/tj", request -> book(server, request));
    }

    private static JsonArray store(StandInServer server, String name) {
        return server.object("sysyy").getAsJsonArray(name);
    }

    private static JsonArray list(StandInServer server, StandInServer.Request request, String name) throws Exception {
        server.user(request);
        return store(server, name);
    }

    /** The record of the array whose key has this value, or null. */
    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject record, String key) {
        return record != null && record.has(key) && !record.get(key).isJsonNull() ? record.get(key).getAsString() : "";
    }

    /** The labels of a booking's slots, in the day's order. */
    private static String times(StandInServer server, JsonObject booking) {
        List<String> labels = new ArrayList<>();
        for (JsonElement slot : store(server, "slots")) {
            if (booking.getAsJsonArray("sjd").contains(slot.getAsJsonObject().get("id"))) {
                labels.add(text(slot.getAsJsonObject(), "value"));
            }
        }
        return String.join(",", labels);
    }

    private static String userName(StandInServer server, String userId) {
        return text(find(server.array("users"), "userId", userId), "userName");
    }

    /** A teacher by staff number, who may also be a signed-in user's account. */
    private static String teacherName(StandInServer server, String id) {
        JsonObject teacher = find(store(server, "teachers"), "gh", id);
        return teacher != null ? text(teacher, "name") : userName(server, id);
    }

    /** Bookings, the latest date first. */
    private static List<JsonObject> bookings(StandInServer server) {
        List<JsonObject> bookings = new ArrayList<>();
        for (JsonElement element : store(server, "bookings")) {
            bookings.add(element.getAsJsonObject());
        }
        bookings.sort(Comparator.comparing((JsonObject b) -> text(b, "date")).reversed());
        return bookings;
    }

    private static List<Map<String, String>> mine(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonObject booking : bookings(server)) {
            if (text(booking, "userId").equals(userId)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", text(booking, "id"));
                row.put("name", text(find(store(server, "rooms"), "id", text(booking, "fjh")), "name"));
                row.put("time", text(booking, "date") + " " + times(server, booking));
                row.put("kcname", text(booking, "kcmc"));
                row.put("rkls", text(booking, "rkls").isEmpty() ? "" : teacherName(server, text(booking, "rkls")));
                row.put("skbj", text(find(store(server, "classes"), "id", text(booking, "skbj")), "name"));
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean cancel(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonArray bookings = store(server, "bookings");
        JsonObject booking = find(bookings, "id", String.valueOf(request.param("id")));
        if (booking == null || !text(booking, "userId").equals(userId)) {
            throw new StandInServer.Failure(404, "没有该预约");
        }
        bookings.remove(booking);
        return true;
    }

    /** Every booking with its room, date, slots, booker and class; with key, those that contain it. */
    private static List<Map<String, String>> use(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        String key = request.encoded("key") == null ? "" : request.encoded("key").trim();
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonObject booking : bookings(server)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("name", text(find(store(server, "rooms"), "id", text(booking, "fjh")), "name"));
            row.put("date", text(booking, "date"));
            row.put("times", times(server, booking));
            row.put("yyr", userName(server, text(booking, "userId")));
            row.put("skbj", text(find(store(server, "classes"), "id", text(booking, "skbj")), "name"));
            for (String value : row.values()) {
                if (value.contains(key)) {
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    /** The week of the app's time and the next, each day with its slots; a slot begun is not selectable. */
    private static Map<String, List<Map<String, Object>>> weeks(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        LocalDateTime now = LocalDateTime.parse(request.param("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDate monday = now.toLocalDate().with(DayOfWeek.MONDAY);
        Map<String, List<Map<String, Object>>> weeks = new LinkedHashMap<>();
        weeks.put("currentWeek", new ArrayList<>());
        weeks.put("nextWeek", new ArrayList<>());
        for (int i = 0; i < 14; i++) {
            LocalDate date = monday.plusDays(i);
            List<Map<String, String>> slots = new ArrayList<>();
            for (JsonElement element : store(server, "slots")) {
                String value = text(element.getAsJsonObject(), "value");
                Map<String, String> slot = new LinkedHashMap<>();
                slot.put("id", text(element.getAsJsonObject(), "id"));
                slot.put("value", value);
                slot.put("isxz", LocalDateTime.of(date, LocalTime.parse(value.substring(0, 5))).isAfter(now) ? "1" : "0");
                slots.add(slot);
            }
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", date.toString());
            day.put("week", "星期" + WEEKDAYS.charAt(date.getDayOfWeek().getValue() - 1));
            day.put("sjdList", slots);
            weeks.get(i < 7 ? "currentWeek" : "nextWeek").add(day);
        }
        return weeks;
    }

    /** "date id,date id" as dates, each with its slot ids. */
    private static Map<String, TreeSet<String>> slots(StandInServer server, String text) throws StandInServer.Failure {
        Map<String, TreeSet<String>> slots = new TreeMap<>();
        for (String item : text == null ? new String[0] : text.split(",")) {
            String[] parts = item.trim().split(" ");
            try {
                LocalDate.parse(parts[0]);
            } catch (RuntimeException e) {
                throw new StandInServer.Failure(400, "请选择上课时间");
            }
            if (parts.length != 2 || find(store(server, "slots"), "id", parts[1]) == null) {
                throw new StandInServer.Failure(400, "请选择上课时间");
            }
            slots.computeIfAbsent(parts[0], d -> new TreeSet<>()).add(parts[1]);
        }
        if (slots.isEmpty()) {
            throw new StandInServer.Failure(400, "请选择上课时间");
        }
        return slots;
    }

    /** The booking that holds the room on this date in this slot, or null. */
    private static JsonObject booking(StandInServer server, String room, String date, String slot) {
        for (JsonElement element : store(server, "bookings")) {
            JsonObject booking = element.getAsJsonObject();
            if (text(booking, "fjh").equals(room) && text(booking, "date").equals(date)
                    && booking.getAsJsonArray("sjd").contains(new JsonPrimitive(slot))) {
                return booking;
            }
        }
        return null;
    }

    /** The rooms by department, each booked ("isyy" 1, with that booking) if it is in any of the slots. */
    private static List<Map<String, Object>> rooms(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        Map<String, TreeSet<String>> slots = slots(server, request.param("time"));
        Map<String, Map<String, Object>> tabs = new LinkedHashMap<>();
        for (JsonElement element : store(server, "rooms")) {
            JsonObject room = element.getAsJsonObject();
            Map<String, Object> tab = tabs.computeIfAbsent(text(room, "bmid"), bmid -> {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("bmid", bmid);
                t.put("name", text(room, "bm"));
                t.put("list", new ArrayList<Map<String, String>>());
                return t;
            });
            Map<String, String> fjh = new LinkedHashMap<>();
            fjh.put("id", text(room, "id"));
            fjh.put("fjhName", text(room, "name"));
            fjh.put("isyy", "0");
            for (Map.Entry<String, TreeSet<String>> day : slots.entrySet()) {
                for (String slot : day.getValue()) {
                    JsonObject booking = booking(server, text(room, "id"), day.getKey(), slot);
                    if (booking != null && "0".equals(fjh.get("isyy"))) {
                        fjh.put("isyy", "1");
                        fjh.put("yyrq", day.getKey());
                        fjh.put("yysdId", slot);
                        fjh.put("yysd", times(server, booking));
                        fjh.put("yyr", userName(server, text(booking, "userId")));
                        fjh.put("yyrZh", text(booking, "userId"));
                        fjh.put("kcmc", text(booking, "kcmc"));
                    }
                }
            }
            @SuppressWarnings("unchecked")
            List<Map<String, String>> list = (List<Map<String, String>>) tab.get("list");
            list.add(fjh);
        }
        return new ArrayList<>(tabs.values());
    }

    /** The equipment of the room with this (display) name. */
    private static JsonArray equipment(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        JsonObject room = find(store(server, "rooms"), "name", String.valueOf(request.encoded("fjh")));
        if (room == null) {
            throw new StandInServer.Failure(404, "没有该房间");
        }
        return room.getAsJsonArray("sb");
    }

    /** Books the room in each slot, one booking per date, unless one of them is taken. */
    private static StandInServer.Raw book(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonObject room = find(store(server, "rooms"), "id", String.valueOf(request.param("fjh")));
        if (room == null) {
            throw new StandInServer.Failure(400, "请选择实验室房间号");
        }
        Map<String, TreeSet<String>> slots = slots(server, request.param("sksj"));
        for (Map.Entry<String, TreeSet<String>> day : slots.entrySet()) {
            for (String slot : day.getValue()) {
                if (booking(server, text(room, "id"), day.getKey(), slot) != null) {
                    throw new StandInServer.Failure(409, text(room, "name") + " " + day.getKey() + " "
                            + text(find(store(server, "slots"), "id", slot), "value") + " 已被预约");
                }
            }
        }
        JsonArray bookings = store(server, "bookings");
        int id = 0;
        for (JsonElement element : bookings) {
            id = Math.max(id, Integer.parseInt(text(element.getAsJsonObject(), "id")));
        }
        for (Map.Entry<String, TreeSet<String>> day : slots.entrySet()) {
            JsonObject booking = new JsonObject();
            booking.addProperty("id", String.valueOf(++id));
            booking.addProperty("userId", userId);
            booking.addProperty("fjh", text(room, "id"));
            booking.addProperty("date", day.getKey());
            JsonArray sjd = new JsonArray();
            day.getValue().forEach(sjd::add);
            booking.add("sjd", sjd);
            booking.addProperty("kcmc", request.encoded("kcmc"));
            booking.addProperty("yt", request.param("yt"));
            booking.addProperty("skbj", request.param("skbj"));
            booking.addProperty("rkls", request.param("rkls"));
            booking.addProperty("sb", request.encoded("sb"));
            booking.addProperty("kcnr", request.encoded("kcnr"));
            bookings.add(booking);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("msg", "预约成功");
        return new StandInServer.Raw("application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
