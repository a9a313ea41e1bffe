/*
 * Part of the stand-in server (see StandInServer): the classes of a term and the students of a
 * class, from stubs/data/cjcx.json, for a signed-in user.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class Cjcx {

    static void register(StandInServer server) {
        server.on("apps/cjcx/listBj", request -> {
            server.user(request);
            JsonArray rows = new JsonArray();
            for (JsonElement element : server.array("cjcx")) {
                JsonObject bj = element.getAsJsonObject();
                if (bj.getAsJsonArray("xqids").contains(new JsonPrimitive(String.valueOf(request.param("xueqiId"))))) {
                    JsonObject row = new JsonObject();
                    row.add("id", bj.get("id"));
                    row.add("name", bj.get("name"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.on("apps/cjcx/listStudent", request -> {
            server.user(request);
            for (JsonElement element : server.array("cjcx")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(request.param("idClass"))) {
                    return element.getAsJsonObject().getAsJsonArray("students");
                }
            }
            return new JsonArray();
        });
    }
}
