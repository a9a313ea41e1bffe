/*
 * Part of the stand-in server (see StandInServer): the password endpoints, on the users of
 * stubs/data/users.json. No SMS is sent: the code that zhmm/getYzm makes is kept in the user's
 * record in memory (field "yzm") and printed to the server's log.
 */
package com.dk.mp.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

class Main {

    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        server.on("zhmm/getYzm", request -> {
            JsonObject user = user(server, request.param("uid"));
            if (!user.get("phone").getAsString().equals(request.param("phone"))) {
                throw new StandInServer.Failure(400, "手机号码与账号不符");
            }
            String yzm = String.format("%06d", RANDOM.nextInt(1000000));
            user.addProperty("yzm", yzm);
            System.out.println("stand-in SMS to " + request.param("phone") + ": " + yzm);
            return null;
        });
        server.on("zhmm/verifyYzm", request -> {
            JsonObject user = user(server, request.param("uid"));
            if (!user.get("phone").getAsString().equals(request.param("phone")) || !user.has("yzm")
                    || !user.get("yzm").getAsString().equals(request.param("yzm"))) {
                throw new StandInServer.Failure(400, "验证码错误");
            }
            return null;
        });
        // The new password arrives as Base64 in "password".
        server.on("modifyPsw", request -> {
            JsonObject user = user(server, request.param("userId"));
            user.addProperty("psw", new String(Base64.getDecoder().decode(request.param("password")), StandardCharsets.UTF_8));
            user.remove("yzm");
            return null;
        });
    }

    private static JsonObject user(StandInServer server, String userId) throws StandInServer.Failure {
        for (JsonElement element : server.array("users")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure(404, "用户不存在");
    }
}
