/*
 * Part of the stand-in server (see StandInServer): the welcome (迎新) endpoints, from
 * stubs/data/yx.json. The signed-in user's account status, binding an account by the code of its
 * QR code, the user's welcome steps as a page, and the batches with their statistics pages (by
 * department, and a department's majors).
 */
package com.dk.mp.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Yingxin {

    static void register(StandInServer server) {
        server.on("apps/yingxin/getStatus", request -> account(server, request) != null);
        server.on("apps/yingxin/bind", request -> bind(server, request));
        server.on("apps/yingxin/lcxx", request -> steps(server, request));
        server.on("apps/yingxin/hqpc", request -> batches(server, request));
        server.on("apps/yingxin/tj", request -> statistics(server, request));
    }

    /** The account bound to the signed-in user, or null. */
    private static JsonObject account(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        for (JsonElement element : server.object("yx").getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.has("userId") && account.get("userId").getAsString().equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private static boolean bind(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        for (JsonElement element : server.object("yx").getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("code").getAsString().equals(request.param("code"))) {
                if (account.has("userId") && !account.get("userId").getAsString().equals(userId)) {
                    throw new StandInServer.Failure(400, "该二维码已绑定其他用户");
                }
                account.addProperty("userId", userId);
                return true;
            }
        }
        throw new StandInServer.Failure(400, "无效的二维码");
    }

    private static StandInServer.Raw steps(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject account = account(server, request);
        if (account == null) {
            throw new StandInServer.Failure(403, "未绑定迎新账户");
        }
        StringBuilder rows = new StringBuilder();
        for (JsonElement step : account.getAsJsonArray("steps")) {
            rows.append(row(step.getAsJsonObject().get("mc").getAsString(), step.getAsJsonObject().get("zt").getAsString()));
        }
        return page(account.get("name").getAsString() + " 的迎新流程", "<table>" + rows + "</table>");
    }

    private static List<Map<String, String>> batches(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        List<Map<String, String>> batches = new ArrayList<>();
        for (JsonElement element : server.object("yx").getAsJsonArray("batches")) {
            Map<String, String> batch = new LinkedHashMap<>();
            batch.put("mc", element.getAsJsonObject().get("mc").getAsString());
            batch.put("url", "apps/yingxin/tj?pcid=" + element.getAsJsonObject().get("id").getAsString());
            batches.add(batch);
        }
        return batches;
    }

    /** A batch's arrivals by department, each linking to its majors; with yx, that department's majors. */
    private static StandInServer.Raw statistics(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        JsonObject batch = null;
        for (JsonElement element : server.object("yx").getAsJsonArray("batches")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(request.param("pcid"))) {
                batch = element.getAsJsonObject();
            }
        }
        if (batch == null) {
            throw new StandInServer.Failure(404, "没有该批次");
        }
        String department = request.param("yx");
        Map<String, int[]> groups = new LinkedHashMap<>();
        int[] total = new int[2];
        for (JsonElement element : batch.getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            if (department != null && !department.equals(row.get("yx").getAsString())) {
                continue;
            }
            String key = row.get(department == null ? "yx" : "zy").getAsString();
            int[] sums = groups.computeIfAbsent(key, k -> new int[2]);
            sums[0] += row.get("jhrs").getAsInt();
            sums[1] += row.get("bdrs").getAsInt();
            total[0] += row.get("jhrs").getAsInt();
            total[1] += row.get("bdrs").getAsInt();
        }
        StringBuilder rows = new StringBuilder(row(department == null ? "院系" : "专业", "计划人数", "报到人数", "报到率"));
        for (Map.Entry<String, int[]> group : groups.entrySet()) {
            String name = escape(group.getKey());
            if (department == null) {
                name = "<a href=\"tj?pcid=" + escape(request.param("pcid")) + "&amp;yx="
                        + URLEncoder.encode(group.getKey(), "UTF-8") + "\">" + name + "</a>";
            }
            rows.append("<tr><td>").append(name).append("</td>").append(cells(group.getValue())).append("</tr>");
        }
        rows.append("<tr><td>合计</td>").append(cells(total)).append("</tr>");
        String heading = batch.get("mc").getAsString() + (department == null ? "" : " " + department);
        return page(heading, "<table>" + rows + "</table>");
    }

    private static String cells(int[] sums) {
        String rate = sums[0] == 0 ? "-" : String.format("%.1f%%", sums[1] * 100.0 / sums[0]);
        return "<td>" + sums[0] + "</td><td>" + sums[1] + "</td><td>" + rate + "</td>";
    }

    private static String row(String... cells) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String cell : cells) {
            row.append("<td>").append(escape(cell)).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    private static StandInServer.Raw page(String heading, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(heading)
                + "</title></head><body><h3>" + escape(heading) + "</h3>" + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
