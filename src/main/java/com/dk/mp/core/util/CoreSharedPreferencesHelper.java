/*
 * Stores the login record and the current user as JSON strings in the private mp_core preferences
 * file.
 */
package com.dk.mp.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.entity.User;
import com.google.gson.Gson;

/**
 * 保存登录信息和当前用户。
 */
public class CoreSharedPreferencesHelper {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CoreSharedPreferencesHelper(Context context) {
        // Uses the application context, so the helper keeps no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("mp_core", Context.MODE_PRIVATE);
    }

    public void setLoginMsg(LoginMsg loginMsg) {
        // commit writes synchronously, so a read right after sees the new value.
        preferences.edit().putString("loginMsg", gson.toJson(loginMsg)).commit();
    }

    public LoginMsg getLoginMsg() {
        // With nothing saved, Gson gets null and returns null, so callers must handle the case of
        // no login.
        return gson.fromJson(preferences.getString("loginMsg", null), LoginMsg.class);
    }

    public void setUser(User user) {
        preferences.edit().putString("user", gson.toJson(user)).commit();
    }

    public User getUser() {
        User user = gson.fromJson(preferences.getString("user", null), User.class);
        // Unlike getLoginMsg, this never returns null: with no saved user it returns an empty User
        // whose fields are all null.
        return user == null ? new User() : user;
    }
}
