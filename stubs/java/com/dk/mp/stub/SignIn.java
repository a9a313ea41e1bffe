/*
 * Stand-in for the platform's sign-in, which is not part of this repository: stores the LoginMsg
 * and User of a user from the stand-in server's data (stubs/data/users.json) through
 * CoreSharedPreferencesHelper, as the sign-in would after a successful login.
 */
package com.dk.mp.stub;

import android.content.Context;

import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.encrypt.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SignIn {

    public static void signIn(Context context, String userId) throws IOException {
        File file = new File(System.getProperty("stub.data", "stubs/data"), "users.json");
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userId").getAsString().equals(userId)) {
                String psw = user.get("psw").getAsString();
                CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
                helper.setLoginMsg(new LoginMsg(userId, psw, Base64Utils.getBase64(psw)));
                helper.setUser(new Gson().fromJson(user, User.class));
                return;
            }
        }
        throw new IllegalArgumentException("no user " + userId);
    }
}
