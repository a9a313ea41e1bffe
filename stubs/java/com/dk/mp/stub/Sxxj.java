/*
 * Part of the stand-in server (see StandInServer): the internship summary (实习小结) endpoints, from
 * stubs/data/sxxj.json. The reviewer's pending and reviewed lists (paged, by keyword on name or
 * number), a summary's detail with its attachments, the review, the summary's web page, the
 * student's own summaries and the reviewer's, and the student's draft: load, save or submit.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Sxxj {

    static final int PAGE_SIZE = 5;

    static void register(StandInServer server) {
        server.on("apps/sxxj/sxxjlist", request -> list(server, request));
        server.on("apps/sxxj/sxxjshlist", request -> reviewList(server, request));
        server.on("apps/sxxj/sxxjshdetail", request -> detail(server, reviewed(server, request)));
        server.on("apps/sxxj/sxxjshtj", request -> review(server, request));
        server.on("apps/sxxj/detail", request -> page(server, request));
        server.on("apps/sxxj/sxxjcg", request -> detail(server, draft(server, request)));
        server.on("apps/sxxj/sxxjtj", request -> save(server, request));
    }

    /** The signed-in reviewer's summaries: status "0" pending, "1" reviewed; key on name or number. */
    private static Map<String, Object> reviewList(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        String key = request.param("key") == null ? "" : request.param("key");
        boolean reviewed = "1".equals(request.param("status"));
        List<Object> rows = new ArrayList<>();
        for (JsonElement element : server.object("sxxj").getAsJsonArray("summaries")) {
            JsonObject summary = element.getAsJsonObject();
            String zt = text(summary, "zt");
            if (!userId.equals(text(summary, "shr")) || "草稿".equals(zt) || reviewed == "待审核".equals(zt)
                    || !(text(summary, "xm").contains(key) || text(summary, "xh").contains(key))) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String field : new String[]{"id", "xm", "xh", "xjlx", "xjyf", "sxgw"}) {
                row.put(field, text(summary, field));
            }
            row.put("shjg", "审核通过".equals(zt) ? "1" : "审核不通过".equals(zt) ? "0" : "");
            rows.add(row);
        }
        return page(rows, request.intParam("pageNo", 1));
    }

    /** The signed-in user's own summaries (type "self"), else the submitted ones that the user reviews. */
    private static List<Object> list(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        boolean self = "self".equals(request.param("type"));
        String[][] fields = {{"id", "id"}, {"name", "xm"}, {"bj", "bj"}, {"date", "date"}, {"type", "xjlx"}, {"status", "zt"}};
        List<Object> rows = new ArrayList<>();
        for (JsonElement element : server.object("sxxj").getAsJsonArray("summaries")) {
            JsonObject summary = element.getAsJsonObject();
            if (self ? userId.equals(text(summary, "userId"))
                    : userId.equals(text(summary, "shr")) && !"草稿".equals(text(summary, "zt"))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String[] field : fields) {
                    row.put(field[0], text(summary, field[1]));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** One page of rows with the page count. */
    static Map<String, Object> page(List<Object> rows, int pageNo) {
        return StandInServer.page(rows, pageNo, PAGE_SIZE);
    }

    private static JsonObject find(StandInServer server, String id) throws StandInServer.Failure {
        for (JsonElement element : server.object("sxxj").getAsJsonArray("summaries")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(404, "没有该小结");
    }

    /** A submitted summary that the signed-in user reviews. */
    private static JsonObject reviewed(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonObject summary = find(server, request.param("id"));
        if (!userId.equals(text(summary, "shr")) || "草稿".equals(text(summary, "zt"))) {
            throw new StandInServer.Failure(403, "无权查看该小结");
        }
        return summary;
    }

    /** A draft of the signed-in student. */
    private static JsonObject draft(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonObject summary = find(server, request.param("id"));
        if (!userId.equals(text(summary, "userId"))) {
            throw new StandInServer.Failure(403, "无权查看该小结");
        }
        if (!"草稿".equals(text(summary, "zt"))) {
            throw new StandInServer.Failure(400, "该小结已提交");
        }
        return summary;
    }

    private static Map<String, Object> detail(StandInServer server, JsonObject summary) {
        Map<String, Object> detail = new LinkedHashMap<>();
        for (String field : new String[]{"id", "date", "xm", "bj", "xh", "xjlx", "xjyf", "sxgw", "xjnr"}) {
            detail.put(field, text(summary, field));
        }
        detail.put("shjg", text(summary, "zt"));
        detail.put("shlist", summary.getAsJsonArray("shlist"));
        detail.put("shfjlist", attachments(server, "sxxj", summary.getAsJsonArray("fj")));
        return detail;
    }

    /** Keeps the files of the module's data file with the shared attachment service, which serves them. */
    static void keepFiles(StandInServer server, String module) {
        for (JsonElement element : server.object(module).getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            if (!Uploads.files.containsKey(text(file, "ownerId"))) {
                Uploads.files.put(text(file, "ownerId"), Base64.getDecoder().decode(text(file, "base64")));
                Uploads.names.put(text(file, "ownerId"), text(file, "name"));
            }
        }
    }

    /** The attachments kept under these ownerIds (the module's own files among them), as {name, url}. */
    static List<Map<String, String>> attachments(StandInServer server, String module, JsonArray ownerIds) {
        keepFiles(server, module);
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement ownerId : ownerIds) {
            if (Uploads.files.containsKey(ownerId.getAsString())) {
                Map<String, String> fj = new LinkedHashMap<>();
                fj.put("name", Uploads.name(ownerId.getAsString()));
                fj.put("url", Uploads.url(ownerId.getAsString()));
                list.add(fj);
            }
        }
        return list;
    }

    /** Passes ("1") or rejects ("0") a pending summary with an opinion; the review is kept first. */
    private static boolean review(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = reviewed(server, request);
        String shjg = request.param("shjg");
        String shyj = request.param("shyj");
        if (!"待审核".equals(text(summary, "zt"))) {
            throw new StandInServer.Failure(400, "该小结已审核");
        }
        if (!"1".equals(shjg) && !"0".equals(shjg) || shyj == null || shyj.trim().isEmpty()) {
            throw new StandInServer.Failure(400, "请填写审核结果和意见");
        }
        summary.addProperty("zt", "1".equals(shjg) ? "审核通过" : "审核不通过");
        JsonObject step = new JsonObject();
        step.addProperty("shjg", "1".equals(shjg) ? "通过" : "不通过");
        step.addProperty("shsj", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        step.addProperty("shyj", shyj);
        JsonArray shlist = new JsonArray();
        shlist.add(step);
        shlist.addAll(summary.getAsJsonArray("shlist"));
        summary.add("shlist", shlist);
        return true;
    }

    /** Saves a draft ("bc") or submits it for review ("tj"). */
    private static boolean save(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = draft(server, request);
        boolean submit = "tj".equals(request.param("type"));
        String xjnr = request.param("xjnr") == null ? "" : request.param("xjnr");
        if (submit && xjnr.trim().isEmpty()) {
            throw new StandInServer.Failure(400, "请输入小结内容");
        }
        for (String field : new String[]{"xjyf", "sxgw"}) {
            summary.addProperty(field, request.param(field) == null ? "" : request.param(field));
        }
        summary.addProperty("xjnr", xjnr);
        summary.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        summary.addProperty("zt", submit ? "待审核" : "草稿");
        return true;
    }

    /** The summary as a page, for its student and its reviewer. */
    private static StandInServer.Raw page(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonObject summary = find(server, request.param("id"));
        if (!userId.equals(text(summary, "userId")) && !userId.equals(text(summary, "shr"))) {
            throw new StandInServer.Failure(403, "无权查看该小结");
        }
        StringBuilder body = new StringBuilder("<table>");
        String[][] rows = {{"姓名", "xm"}, {"学号", "xh"}, {"班级", "bj"}, {"小结月份", "xjyf"}, {"实习岗位", "sxgw"},
                {"小结内容", "xjnr"}, {"提交日期", "date"}, {"状态", "zt"}};
        for (String[] row : rows) {
            body.append("<tr><td>").append(row[0]).append("</td><td>").append(escape(text(summary, row[1]))).append("</td></tr>");
        }
        body.append("</table>");
        for (JsonElement element : summary.getAsJsonArray("shlist")) {
            JsonObject step = element.getAsJsonObject();
            body.append("<p>").append(escape(text(step, "shsj"))).append(" ").append(escape(text(step, "shjg")))
                    .append("：").append(escape(text(step, "shyj"))).append("</p>");
        }
        return html(text(summary, "xjlx"), body.toString());
    }

    /** A page with this heading and body. */
    static StandInServer.Raw html(String heading, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(heading)
                + "</title></head><body><h3>" + escape(heading) + "</h3>" + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
