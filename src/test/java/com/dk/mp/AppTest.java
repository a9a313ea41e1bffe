package com.dk.mp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.czwx.LauncherActivity;
import com.dk.mp.stub.SignIn;
import com.dk.mp.stub.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server, signs a user in, opens screens from the launcher and waits for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    /** The screen that next() set up last, to close it as the system does. */
    protected ActivityController<? extends Activity> last;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // FileProvider keeps the first test's storage folders; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // LocalBroadcastManager keeps the earlier tests' screens as receivers; each test has its own.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
        receivers.setAccessible(true);
        receivers.set(null, null);
    }

    /** No upload carries the signed-in user's password in its address. */
    @After
    public void noPasswordInAnUploadAddress() {
        for (String address : new ArrayList<>(server.addresses)) {
            assertFalse(address, address.contains("independent.service") && address.contains("password="));
        }
    }

    /** The stand-in server's record of this user. */
    protected JsonObject user(String userId) {
        for (JsonElement user : server.array("users")) {
            if (user.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError(userId);
    }

    protected void signIn(String userId) throws Exception {
        SignIn.signIn(RuntimeEnvironment.getApplication(), userId);
    }

    /** Opens the launcher's entry with this name and returns the screen it starts, set up. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(String name) {
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        for (int i = 0; i < LauncherActivity.ENTRIES.length; i++) {
            if (LauncherActivity.ENTRIES[i][0].equals(name)) {
                launcher.open(i);
                return (T) next(launcher);
            }
        }
        throw new AssertionError("no entry " + name);
    }

    /** The screen that this one started last, set up. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            last = Robolectric.buildActivity(type, intent).setup();
            return last.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (replies come on other threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** Waits until the view is shown, or gone. */
    protected void waitShown(final View view, final boolean shown) throws Exception {
        waitFor(() -> view.isShown() == shown);
    }

    /** The texts of all shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The camera app, a device: writes the photo where the screen asked and answers RESULT_OK. */
    protected static void cameraReturns(Activity screen, String content) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Files.write(new File(dir, uri.getLastPathSegment()).toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The page at the address as the server serves it to a web screen, which sends these request headers. */
    protected static String page(String url, Map<String, String> headers) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The receivers registered with the app's LocalBroadcastManager. */
    @SuppressWarnings("unchecked")
    protected static Set<Object> receivers() throws Exception {
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return ((Map<Object, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
