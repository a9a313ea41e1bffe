/*
 * Part of the stand-in server (see StandInServer): the pre-job training (岗前培训) endpoints, from
 * stubs/data/gqpx.json. The training notices with their attachments (paged), the signed-in
 * student's summaries (paged), the trainings to choose from, a draft's load, its save or submit (an
 * upsert by the id the app gives), a summary's web page and its attachments' download.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Gqpx {

    /** Summary states by shztid: "0" is a draft. */
    private static final String[] STATES = {"草稿", "待审核", "审核通过", "审核不通过"};

    static void register(StandInServer server) {
        server.on("apps/sxxj/gqpxpxtz", request -> notices(server, request));
        server.on("apps/sxxj/gqpxlist", request -> summaries(server, request));
        server.on("apps/sxxj/gqpxxjlx", request -> trainings(server, request));
        server.on("apps/sxxj/gqpxcg", request -> draft(server, request));
        server.on("apps/sxxj/gqpxtj", request -> save(server, request));
        server.on("apps/sxxj/gqpxdetail", request -> page(server, request));
        server.on("apps/sxxj/gqpxfj", request -> file(server, request));
    }

    private static Map<String, Object> notices(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        List<Object> rows = new ArrayList<>();
        for (JsonElement element : server.object("gqpx").getAsJsonArray("notices")) {
            JsonObject notice = element.getAsJsonObject();
            List<Map<String, String>> files = Sxxj.attachments(server, "gqpx", notice.getAsJsonArray("fj"));
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonElement id : notice.getAsJsonArray("fj")) {
                ids.add(id.getAsString());
                names.add(Uploads.name(id.getAsString()));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[]{"mc", "kssj", "jssj"}) {
                row.put(field, Sxxj.text(notice, field));
            }
            row.put("fjId", String.join(",", ids));
            row.put("fjName", String.join(",", names));
            row.put("shfjlist", files);
            rows.add(row);
        }
        return Sxxj.page(rows, request.intParam("pageNo", 1));
    }

    private static String training(StandInServer server, String id) {
        for (JsonElement element : server.object("gqpx").getAsJsonArray("trainings")) {
            if (Sxxj.text(element.getAsJsonObject(), "id").equals(id)) {
                return Sxxj.text(element.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /** The signed-in student's summaries, newest first. */
    private static Map<String, Object> summaries(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        List<Object> rows = new ArrayList<>();
        for (JsonElement element : server.object("gqpx").getAsJsonArray("summaries")) {
            JsonObject summary = element.getAsJsonObject();
            if (userId.equals(Sxxj.text(summary, "userId"))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", Sxxj.text(summary, "id"));
                row.put("sj", Sxxj.text(summary, "sj"));
                row.put("gqpxmc", training(server, Sxxj.text(summary, "mcid")));
                row.put("shztid", Sxxj.text(summary, "zt"));
                row.put("shztmc", STATES[Integer.parseInt(Sxxj.text(summary, "zt"))]);
                rows.add(row);
            }
        }
        return Sxxj.page(rows, request.intParam("pageNo", 1));
    }

    private static JsonElement trainings(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        return server.object("gqpx").getAsJsonArray("trainings");
    }

    /** The signed-in student's summary with this id, or null when there is none yet. */
    private static JsonObject mine(StandInServer server, StandInServer.Request request) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        for (JsonElement element : server.object("gqpx").getAsJsonArray("summaries")) {
            JsonObject summary = element.getAsJsonObject();
            if (Sxxj.text(summary, "id").equals(request.param("id"))) {
                if (!userId.equals(Sxxj.text(summary, "userId"))) {
                    throw new StandInServer.Failure(403, "无权查看该小结");
                }
                return summary;
            }
        }
        return null;
    }

    private static JsonObject myDraft(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = mine(server, request);
        if (summary != null && !"0".equals(Sxxj.text(summary, "zt"))) {
            throw new StandInServer.Failure(400, "该小结已提交");
        }
        return summary;
    }

    private static Map<String, String> draft(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = myDraft(server, request);
        if (summary == null) {
            throw new StandInServer.Failure(404, "没有该小结");
        }
        Sxxj.keepFiles(server, "gqpx");
        Map<String, String> draft = new LinkedHashMap<>();
        draft.put("typeId", Sxxj.text(summary, "mcid"));
        draft.put("typeName", training(server, Sxxj.text(summary, "mcid")));
        draft.put("nr", Sxxj.text(summary, "xjnr"));
        draft.put("fjId", Sxxj.text(summary, "fjId"));
        draft.put("fjName", Sxxj.text(summary, "fjName"));
        draft.put("downloadUrl", "http://127.0.0.1:" + StandInServer.PORT + StandInServer.ROOT + "apps/sxxj/gqpxfj?action=download");
        draft.put("downloadType", "sxglAttachment");
        draft.put("sxgw", "");
        draft.put("xjyf", "");
        return draft;
    }

    /** Saves a draft ("bc") or submits ("tj") the summary with the app's id, creating it when new. */
    private static boolean save(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = myDraft(server, request);
        boolean submit = "tj".equals(request.param("type"));
        String xjnr = request.param("xjnr") == null ? "" : request.param("xjnr");
        int length = xjnr.replace(" ", "").length();
        if (training(server, request.param("mcid")) == null) {
            throw new StandInServer.Failure(400, "请选择岗前培训名称");
        }
        if (submit && (length == 0 || length > 500)) {
            throw new StandInServer.Failure(400, "小结内容应在1到500字之间");
        }
        if (summary == null) {
            summary = new JsonObject();
            summary.addProperty("id", request.param("id"));
            summary.addProperty("userId", server.user(request).get("userId").getAsString());
            JsonArray summaries = new JsonArray();
            summaries.add(summary);
            summaries.addAll(server.object("gqpx").getAsJsonArray("summaries"));
            server.object("gqpx").add("summaries", summaries);
        }
        summary.addProperty("mcid", request.param("mcid"));
        summary.addProperty("xjnr", xjnr);
        summary.addProperty("fjId", joined(request.param("fjid")));
        summary.addProperty("fjName", joined(request.param("fjname")));
        summary.addProperty("sj", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        summary.addProperty("zt", submit ? "1" : "0");
        return true;
    }

    /** A comma-joined list without its empty parts (the app ends it with a comma). */
    private static String joined(String list) {
        List<String> parts = new ArrayList<>();
        for (String part : (list == null ? "" : list).split(",")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return String.join(",", parts);
    }

    private static StandInServer.Raw page(StandInServer server, StandInServer.Request request) throws Exception {
        JsonObject summary = mine(server, request);
        if (summary == null) {
            throw new StandInServer.Failure(404, "没有该小结");
        }
        String body = "<p>" + STATES[Integer.parseInt(Sxxj.text(summary, "zt"))] + " " + Sxxj.text(summary, "sj") + "</p><p>"
                + Sxxj.escape(Sxxj.text(summary, "xjnr")) + "</p><p>附件：" + Sxxj.escape(Sxxj.text(summary, "fjName")) + "</p>";
        return Sxxj.html(training(server, Sxxj.text(summary, "mcid")), body);
    }

    /** An attachment kept under its ownerId, for the signed-in user. */
    private static StandInServer.Raw file(StandInServer server, StandInServer.Request request) throws Exception {
        server.user(request);
        String ownerId = request.param("ownerId");
        if (ownerId == null || !Uploads.files.containsKey(ownerId)) {
            throw new StandInServer.Failure(404, "文件不存在");
        }
        String type = URLConnection.guessContentTypeFromName(Uploads.name(ownerId));
        return new StandInServer.Raw(type == null ? "application/octet-stream" : type, Uploads.files.get(ownerId));
    }
}
