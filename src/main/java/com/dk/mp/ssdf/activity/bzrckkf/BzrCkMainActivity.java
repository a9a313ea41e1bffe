/*
 * Routes the user to a screen chosen by the role string of the user stored in shared preferences,
 * then closes itself at once so it never stays on the back stack.
 */
package com.dk.mp.ssdf.activity.bzrckkf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dk.mp.core.entity.User;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.ssdf.activity.xsckkf.SsdfXsActivity;

public class BzrCkMainActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(this);
        User user = helper.getUser();

        // The bzr check runs first, so a role string that contains both "bzr" and "student" opens
        // the bzr screen; if neither branch matches, no screen is started and the activity just
        // closes.
        if (user.getRole().contains("bzr")) {
            startActivity(new Intent(this,SsdfBzrActivity.class));
        } else if(user.getRole().contains("student") || user.getRole().contains("4")) {
            startActivity(new Intent(this,SsdfXsActivity.class));
        }
        finish();
    }
}
