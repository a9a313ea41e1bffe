/*
 * The start command (see README): brings up the stand-in server, signs a user from its data in,
 * starts the launcher under Robolectric, opens the entry named by -Dentry and prints what the
 * screen shows. Not a test: surefire runs it only when asked with -Dtest=StartScreen.
 */
package com.dk.mp;

import android.app.Activity;

import com.dk.mp.czwx.LauncherActivity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class StartScreen extends AppTest {

    @Test
    public void start() throws Exception {
        signIn(System.getProperty("user", "2020001"));
        StringBuilder entries = new StringBuilder();
        for (Object[] entry : LauncherActivity.ENTRIES) {
            entries.append(entries.length() == 0 ? "" : ", ").append(entry[0]);
        }
        System.out.println("== launcher: [" + entries + "]");
        String entry = System.getProperty("entry");
        if (entry == null || entry.isEmpty()) {
            return;
        }
        Activity screen = launch(entry);
        settle();
        // A screen that only routes (by role, say) hands on to the screen it opened.
        while (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
            screen = next(screen);
            settle();
        }
        System.out.println("== " + entry + ": " + texts(screen.getWindow().getDecorView()));
    }

    private void settle() throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
