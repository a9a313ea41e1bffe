/*
 * Part of the stand-in server (see StandInServer): the attachment service. An upload to
 * {uploadUrlXg|uploadUrlSx}/independent.service?...&ownerId=ID, from the user in its form fields
 * userId and password, keeps the file (part "filename") under its ownerId;
 * apps/file/download?id=ID serves it back.
 */
package com.dk.mp.stub;

import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Uploads {

    static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, String> names = new HashMap<>();

    static void register(StandInServer server) {
        StandInServer.Handler upload = request -> {
            server.user(request);
            String ownerId = request.param("ownerId");
            byte[] file = request.files.get("filename");
            if (ownerId == null || ownerId.isEmpty() || file == null) {
                throw new StandInServer.Failure(400, "上传失败");
            }
            files.put(ownerId, file);
            names.put(ownerId, request.fileNames.get("filename"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("msg", "上传成功");
            reply.addProperty("url", url(ownerId));
            return new StandInServer.Raw("application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
        };
        server.on("/xg/independent.service", upload);
        server.on("/sx/independent.service", upload);
        server.on("apps/file/download", request -> {
            String id = request.param("id");
            if (!files.containsKey(id)) {
                throw new StandInServer.Failure(404, "文件不存在");
            }
            String type = URLConnection.guessContentTypeFromName(names.get(id));
            return new StandInServer.Raw(type == null ? "application/octet-stream" : type, files.get(id));
        });
    }

    /** The address at which the file kept under this ownerId is served. */
    public static String url(String ownerId) {
        return "http://127.0.0.1:" + StandInServer.PORT + StandInServer.ROOT + "apps/file/download?id=" + ownerId;
    }

    /** The addresses of the files kept under comma-joined ownerIds (unknown ones left out). */
    public static List<String> urls(String ownerIds) {
        List<String> urls = new ArrayList<>();
        if (ownerIds != null) {
            for (String id : ownerIds.split(",")) {
                if (files.containsKey(id.trim())) {
                    urls.add(url(id.trim()));
                }
            }
        }
        return urls;
    }

    /** The file name kept under this ownerId. */
    public static String name(String ownerId) {
        return names.get(ownerId);
    }
}
