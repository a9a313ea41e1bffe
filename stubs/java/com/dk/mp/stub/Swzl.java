/*
 * Part of the stand-in server (see StandInServer): lost and found, from stubs/data/swzl.json. The
 * list is newest first; a publish records the item with its time and the URLs of its uploads.
 */
package com.dk.mp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class Swzl {

    static void register(StandInServer server) {
        server.on("apps/swzl/list", request -> {
            server.user(request);
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement item : server.array("swzl")) {
                items.add(0, item);
            }
            // Newest first; items of the same time in the reverse of their order in the file.
            items.sort(Collections.reverseOrder((a, b) -> fbsj(a).compareTo(fbsj(b))));
            return items;
        });
        server.on("apps/swzl/tj", request -> {
            JsonObject item = new JsonObject();
            item.addProperty("userId", server.user(request).get("userId").getAsString());
            item.addProperty("type", request.param("type"));
            item.addProperty("name", request.encoded("bt"));
            item.addProperty("lxfs", request.encoded("lxfs"));
            item.addProperty("nr", request.encoded("nr"));
            item.addProperty("fbsj", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            JsonArray images = new JsonArray();
            for (String url : Uploads.urls(request.param("fjid"))) {
                images.add(url);
            }
            item.add("images", images);
            server.array("swzl").add(item);
            return item;
        });
    }

    private static String fbsj(JsonElement item) {
        return item.getAsJsonObject().get("fbsj").getAsString();
    }
}
