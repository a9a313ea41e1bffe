/*
 * Robolectric tests for the screen opened by launch("失物招领"): its list, the publishing form with
 * photos from the camera and the gallery, and the detail screen. Each test signs in and launches
 * that screen. Most then reach the form by clicking right_txt and taking the activity returned by
 * next. The helpers give views a fixed measured size and idle the main looper, so adapter views
 * create their rows before they are inspected. One test stops StandInServer and restarts it in a
 * finally block, so later tests find it running again.
 */
package com.dk.mp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.ui.ImageListPreviewActivity;
import com.dk.mp.stub.StandInServer;
import com.dk.mp.swzl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lost and found: the list, publishing with photos, the detail. */
public class SwzlTest extends AppTest {

    /**
     * Measures at exactly 480 px wide by the given height, then lays out. A ListView or GridView
     * creates its child rows only during layout, so getChildAt would return null without this
     * step.
     */
    private static <T extends View> T laidOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        return view;
    }

    /**
     * Waits with waitShown on error_layout and false before reading the list. The 2000 px height
     * leaves room for every row the tests inspect.
     */
    private ListView rowsOf(Activity main) throws Exception {
        waitShown(main.findViewById(R.id.error_layout), false);
        return laidOut((ListView) main.findViewById(R.id.listView), 2000);
    }

    /**
     * Puts a signed-in user on the publish form, the starting point shared by several tests.
     */
    private Activity openAdd() throws Exception {
        signIn("2020001");
        Activity main = launch("失物招领");
        main.findViewById(R.id.right_txt).performClick();
        return next(main);
    }

    private void fill(Activity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /**
     * Clicking add_image opens a dialog; way is the id of the option to click in it, such as
     * R.id.zxj for the camera or R.id.xc for the gallery.
     */
    private void choose(Activity add, int way) {
        add.findViewById(R.id.add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    /** Takes a photo: the camera app writes it behind the URI it was given and returns RESULT_OK. */
    private void takePhoto(Activity add, String content) throws Exception {
        choose(add, R.id.zxj);
        cameraReturns(add, content);
    }

    /**
     * Idling the main looper runs posted updates first, so the count and children reflect the
     * latest photo change.
     */
    private GridView photos(Activity add) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return laidOut((GridView) add.findViewById(R.id.gridView), 200);
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * match, or null if no view of that type exists. The gallery's grid is found this way rather
     * than by id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void publishWithPhotosThenTheListAndTheDetailShowIt() throws Exception {
        signIn("2020001");
        Activity main = launch("失物招领");
        // The first existing row shows its title, then its time.
        assertEquals(Arrays.asList("丢失黑色雨伞", "2024-09-05 17:45"), texts(rowsOf(main).getChildAt(0)));
        main.findViewById(R.id.right_txt).performClick();
        Activity add = next(main);
        fill(add, R.id.bt, "捡到蓝色水杯");
        fill(add, R.id.lxfs, "13900000000");
        fill(add, R.id.nr, "在操场看台捡到");
        takePhoto(add, "camera photo");

        // A photo in the device's gallery, picked in the gallery screen.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "cup.jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri image = add.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = add.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "gallery photo".getBytes(StandardCharsets.UTF_8));
        }
        choose(add, R.id.xc);
        Activity gallery = next(add);
        // With one photo already taken, the gallery may add only 2 more.
        assertEquals(2, gallery.getIntent().getIntExtra("allow_count", 0));
        GridView grid = laidOut(find(gallery.getWindow().getDecorView(), GridView.class), 400);
        // Selects the single gallery image; right_txt then confirms the choice and returns to the
        // form.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        gallery.findViewById(R.id.right_txt).performClick();
        assertEquals(2, photos(add).getCount());

        add.findViewById(R.id.tj).performClick();
        waitFor(add::isFinishing);
        assertEquals("提交成功", toast());
        // The new item has to appear in the list: the children grow to 4, and the new item is the
        // first row.
        waitFor(() -> rowsOf(main).getChildCount() == 4);
        ListView rows = rowsOf(main);
        assertEquals("捡到蓝色水杯", texts(rows.getChildAt(0)).get(0));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = next(main);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("捡到蓝色水杯", "13900000000", "在操场看台捡到")));
        TextView num = detail.findViewById(R.id.num);
        // Counter format is current/total, so the first of two photos reads 1/2.
        assertEquals("1/2", num.getText().toString());
        // Newest photo first; each is served back by the server.
        ArrayList<String> images = detail.getIntent().getStringArrayListExtra("images");
        // Index 0 is the gallery photo, picked after the camera photo. Each URL is read in full
        // (the \A delimiter takes the whole stream) and compared with the bytes written.
        String[] contents = {"gallery photo", "camera photo"};
        for (int i = 0; i < 2; i++) {
            try (Scanner in = new Scanner(new URL(images.get(i)).openStream(), "UTF-8")) {
                assertEquals(contents[i], in.useDelimiter("\\A").next());
            }
        }
        ViewPager pager = laidOut((ViewPager) detail.findViewById(R.id.pager), 400);
        // Clicking the current page opens the full-size preview at that index, with the same URL
        // list.
        pager.getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageListPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("index", -1));
        assertEquals(images, preview.getStringArrayListExtra("list"));
        pager.setCurrentItem(1);
        assertEquals("2/2", num.getText().toString());
    }

    @Test
    public void titleAndContactAreRequired() throws Exception {
        Activity add = openAdd();
        add.findViewById(R.id.tj).performClick();
        // An empty form fails on the title before the contact is checked.
        assertEquals("请填写标题", toast());
        fill(add, R.id.bt, "丢失钱包");
        add.findViewById(R.id.tj).performClick();
        assertEquals("请填写联系方式", toast());
        // A rejected form stays open, and error_layout stays hidden.
        assertFalse(add.isFinishing());
        assertFalse(add.findViewById(R.id.error_layout).isShown());
    }

    @Test
    public void anItemWithoutPhotosOrContentShowsTheEmptyBlocks() throws Exception {
        signIn("2020001");
        Activity main = launch("失物招领");
        ListView rows = rowsOf(main);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = next(main);
        assertEquals("丢失黑色雨伞", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // The seed item has no photos and no content: the placeholder is shown, while the counter
        // and the content block are hidden.
        assertTrue(detail.findViewById(R.id.noimg).isShown());
        assertFalse(detail.findViewById(R.id.num).isShown());
        assertFalse(detail.findViewById(R.id.nr_bg).isShown());
    }

    @Test
    public void photosCanBeDeletedAndOpenedWhilePublishing() throws Exception {
        Activity add = openAdd();
        for (String photo : new String[]{"first", "second", "third"}) {
            takePhoto(add, photo);
        }
        GridView grid = photos(add);
        // Three photos fill three columns and hide add_bg, so no further photo can be added.
        assertEquals(3, grid.getNumColumns());
        assertFalse(add.findViewById(R.id.add_bg).isShown());

        // Newest first, child 0 holds "third". Deleting it leaves "second" and "first", and add_bg
        // shows again.
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        grid = photos(add);
        assertEquals(2, grid.getCount());
        assertTrue(add.findViewById(R.id.add_bg).isShown());

        // Child 1 is now "first", so the preview opens at index 1. Its list entry 1 is a local
        // file with that text, and the title reads 2/2.
        grid.getChildAt(1).findViewById(R.id.id_add_image).performClick();
        Activity preview = next(add);
        assertEquals(1, preview.getIntent().getIntExtra("index", -1));
        assertEquals("first", new String(Files.readAllBytes(new File(
                preview.getIntent().getStringArrayListExtra("list").get(1)).toPath()), StandardCharsets.UTF_8));
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void closingThePublishScreenReleasesItsReceiver() throws Exception {
        Activity add = openAdd();
        // Destroying last must lower the registered receiver count by exactly one.
        int open = receivers().size();
        last.destroy();
        assertEquals(open - 1, receivers().size());
    }

    @Test
    public void aFailedUploadKeepsTheForm() throws Exception {
        Activity add = openAdd();
        fill(add, R.id.bt, "丢失钱包");
        fill(add, R.id.lxfs, "13900000000");
        takePhoto(add, "wallet");
        // With the server stopped, the upload fails. The form must show the failure toast and stay
        // open with the fields kept. The finally block restarts the server even when an assertion
        // fails.
        StandInServer.stop();
        try {
            add.findViewById(R.id.tj).performClick();
            waitFor(() -> "上传附件失败".equals(toast()));
            assertFalse(add.isFinishing());
            assertFalse(add.findViewById(R.id.error_layout).isShown());
        } finally {
            StandInServer.start();
        }
    }
}
