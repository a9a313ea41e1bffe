/*
 * Part of the stand-in server (see StandInServer): scholarships, honours and discipline records
 * of the signed-in user, from stubs/data/pjpy.json.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class Pjpy {

    static void register(StandInServer server) {
        server.on("apps/jxj/getJxjList", request -> mine(server, request, "jxj"));
        server.on("apps/rych/getRychList", request -> mine(server, request, "rych"));
        server.on("apps/wjqk/getWjqkList", request -> mine(server, request, "wjqk"));
    }

    /** The records of one kind that belong to the signed-in user. */
    private static JsonArray mine(StandInServer server, StandInServer.Request request, String kind) throws Exception {
        String userId = server.user(request).get("userId").getAsString();
        JsonArray records = new JsonArray();
        for (JsonElement record : server.object("pjpy").getAsJsonArray(kind)) {
            if (record.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                records.add(record);
            }
        }
        return records;
    }
}
