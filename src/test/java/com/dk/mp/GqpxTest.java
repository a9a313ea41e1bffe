/*
 * Exercises the pre-job training screens against the server that AppTest holds. It covers the
 * notice list and a notice with attachments, and the summary list with its status colours and its
 * three ways out. It also takes the summary form through picking a training, adding a camera photo
 * and a gallery photo, deleting one in the previewer, saving, reopening and submitting. The
 * helpers share one pattern: wait until the data has come, then measure and lay the view out so
 * its rows exist before clicking them. newForm reaches the form only by clicking through the list.
 */
package com.dk.mp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.widget.WheelView;
import com.dk.mp.gqpx.R;
import com.dk.mp.gqpx.ui.gqpxxj.AddGqpxxjActivity;
import com.dk.mp.gqpx.ui.gqpxxj.GqpxxjDetailActivity;
import com.dk.photopicker.PreviewDeleteImageActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pre-job training: notices, my summaries, writing a summary with attachments. */
public class GqpxTest extends AppTest {

    /**
     * The form requests these four in this order; the permission test compares the whole list, and
     * its result arrays are indexed to match it.
     */
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE};
    /**
     * These bytes are written as the content of both test photos, so the files the form reads are
     * not empty.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNwXuCOFTEMLQkAG3tKgaA4JAMAAAAASUVORK5CYII=");

    private static int rows(ListView list) {
        // Returns -1 until an adapter is set, so a wait for a count cannot pass before loading.
        // Footer views are subtracted so that only data rows count.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private ListView waitRows(Activity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> rows(list) == count);
        // measure(0, 0) passes UNSPECIFIED specs; layout then creates the visible children that
        // getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // body; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The screen that this one started last, as Android hands it over: its intent through a parcel. */
    private Activity parcelled(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Writing the intent to a parcel and reading it back means every extra must survive
        // parcelling. setDataPosition(0) rewinds before the read, and recycle hands the parcel
        // back once the copy exists.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            // The class is resolved by name from the copied intent and built with that copy
            // through setup, so the screen runs from onCreate to onResume on the parcelled extras.
            return Robolectric.buildActivity(Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class),
                    copy).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNoticeOpensWithItsDatesAndAttachments() throws Exception {
        signIn("2020001");
        Activity list = launch("岗前培训通知");
        ListView notices = waitRows(list, 2);
        assertEquals(Arrays.asList("2024年软件学院岗前培训", "开始时间：2024-06-01", "结束时间：2024-06-07"),
                texts(notices.getChildAt(0)));
        // The click starts the detail screen, and parcelled takes it from the list's
        // started-activity queue.
        notices.getChildAt(0).performClick();
        Activity detail = parcelled(list);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("岗前培训通知", "2024年软件学院岗前培训",
                "2024-06-01", "2024-06-07", "培训安排.txt", "培训现场.png")));

        ListView files = waitRows(detail, 2);
        // Row 1 is the image attachment. The preview gets only image paths, so it holds one path
        // at position 0 even though the row is the second.
        files.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewDeleteImageActivity.class.getName(), preview.getComponent().getClassName());
        List<?> paths = (List<?>) preview.getSerializableExtra("oss_paths");
        assertEquals(1, paths.size());
        assertEquals(0, preview.getIntExtra("cur_pos", -1));
        // Row 0, the text file, opens with ACTION_VIEW on a download address, whose body is
        // fetched to check its first words.
        files.getChildAt(0).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(page(open.getDataString()).startsWith("6月1日至7日"));

        // The second notice has no attachments.
        notices.getChildAt(1).performClick();
        assertFalse(parcelled(list).findViewById(R.id.layout_fj).isShown());
    }

    @Test
    public void mySummariesShowTheirStatusAndOpenTheDraftThePageOrANewForm() throws Exception {
        signIn("2020001");
        // Permissions are granted up front so that the form opened later from this list does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        Activity list = launch("岗前培训小结");
        ListView rows = waitRows(list, 2);
        assertEquals(Arrays.asList("2024年软件学院岗前培训", "草稿", "2024-06-08"), texts(rows.getChildAt(0)));
        // The status colour follows the status: row 0 has the draft colour and row 1 the passed
        // colour.
        assertEquals(list.getResources().getColor(R.color.txt_cg),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_shztmc)).getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.txt_tg),
                ((TextView) rows.getChildAt(1).findViewById(R.id.tv_shztmc)).getCurrentTextColor());

        rows.getChildAt(1).performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(HttpWebActivity.class.getName(), web.getComponent().getClassName());
        // The extra keeps the page address relative; the test adds the user info itself before
        // fetching the body.
        assertEquals("apps/sxxj/gqpxdetail?id=gx02", web.getStringExtra("url"));
        assertTrue(page(HttpUtil.addGetUserInfo(web.getStringExtra("url")), HttpUtil.getUserInfoHeaders()).contains("掌握了安全生产的基本要求。"));

        rows.getChildAt(0).performClick();
        // A draft row opens the form again with the draft's id, not the web page.
        assertEquals("gx01", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
        list.findViewById(R.id.save).performClick();
        Activity form = next(list);
        assertTrue(texts(form.getWindow().getDecorView()).contains("新建"));
    }

    private AddGqpxxjActivity newForm() throws Exception {
        signIn("2020001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        Activity list = launch("岗前培训小结");
        // Waiting for both rows makes sure the list has finished loading before the new-form
        // click.
        waitRows(list, 2);
        list.findViewById(R.id.save).performClick();
        return (AddGqpxxjActivity) next(list);
    }

    private static void pickWay(Activity form, int way) {
        form.findViewById(R.id.iv_add_image).performClick();
        // In this list position 0 is the camera and position 1 the gallery, as the test below uses
        // them; performItemClick passes the way as both position and id.
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        ways.performItemClick(null, way, way);
    }

    private RecyclerView thumbnails(Activity form, int count) throws Exception {
        RecyclerView view = form.findViewById(R.id.recyclerview);
        // The adapter counts only the pictures added so far, so count is the number expected after
        // each step.
        waitFor(() -> view.getAdapter().getItemCount() == count);
        view.measure(0, 0);
        view.layout(0, 0, 480, 80);
        return view;
    }

    /** The training picker, once the trainings have come. */
    private Dialog picker() throws Exception {
        // The dialog holding a wheel view appears only after the training list has arrived, so the
        // wait ends on finding it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewSummaryWithPhotosIsSavedReopenedAndSubmitted() throws Exception {
        AddGqpxxjActivity form = newForm();
        form.findViewById(R.id.layout_select_gqpxmc).performClick();
        Dialog picker = picker();
        ((WheelView) picker.findViewById(R.id.wheel_view)).setCurrentItem(1);
        // Item 1 of the wheel is the training named in the next assertion.
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("安全生产岗前培训", ((TextView) form.findViewById(R.id.tv_gqpxmc)).getText().toString());
        ((EditText) form.findViewById(R.id.et_xjnr)).setText("学习了 消防器材的使用");
        // The text is eleven characters counting its space, and the counter is expected to read
        // 10.
        assertEquals("10", ((TextView) form.findViewById(R.id.tv_text_number)).getText().toString());

        // A photo from the camera, written where the camera was asked to put it.
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // With the camera feature switched on, way 0 starts ACTION_IMAGE_CAPTURE for a result.
        pickWay(form, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image goes to FileUtil.getPath() under the URI's last path segment. The result
        // carries null data, so the form can only find the photo through the file it named.
        Files.write(new File(FileUtil.getPath(), uri.getLastPathSegment()).toPath(), PNG);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        thumbnails(form, 1);

        // A photo from the device's gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // FakeMediaProvider answers the MediaStore queries, so the gallery screen has one image to
        // list.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "extinguisher.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri image = form.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The provider chooses the file path. Reading DATA back and writing the bytes there, after
        // creating the parent folders, gives the row a real file.
        try (Cursor cursor = form.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), PNG);
        }
        pickWay(form, 1);
        Activity gallery = next(form);
        GridView grid = gallery.findViewById(com.dk.mp.core.R.id.gv_images);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 400);
        // Selecting the first cell and then pressing right_txt confirms the gallery choice and
        // returns it to the form.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        gallery.findViewById(com.dk.mp.core.R.id.right_txt).performClick();
        RecyclerView photos = thumbnails(form, 2);

        // Each new photo shows, and opens in the previewer, from where the first is deleted.
        photos.getChildAt(0).findViewById(R.id.iv_select_image).performClick();
        Intent preview = shadowOf(form).getNextStartedActivity();
        List<?> paths = (List<?>) preview.getSerializableExtra("oss_paths");
        assertEquals(2, paths.size());
        // Index 1 is the gallery photo; a length above zero shows that its path points at the
        // bytes written.
        assertTrue(new File((String) paths.get(1)).length() > 0);
        // The previewer is built from the same intent, so its delete acts on the paths the form
        // passed.
        Activity previewer = Robolectric.buildActivity(PreviewDeleteImageActivity.class, preview).setup().get();
        previewer.findViewById(com.dk.mp.core.R.id.right_txt).performClick();
        thumbnails(form, 1);
        // fjIds holds the attachment ids. One remains after the delete, and it is kept to match
        // against the draft later.
        assertEquals(1, form.fjIds.size());
        String kept = form.fjIds.get(0);

        form.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, and the form closes only after the server has taken the draft.
        waitFor(form::isFinishing);
        assertEquals("保存草稿成功", toast());
        Activity list = launch("岗前培训小结");
        // The saved draft adds a third row, listed first.
        ListView rows = waitRows(list, 3);
        assertEquals(Arrays.asList("安全生产岗前培训", "草稿"), texts(rows.getChildAt(0)).subList(0, 2));

        rows.getChildAt(0).performClick();
        AddGqpxxjActivity draft = (AddGqpxxjActivity) next(list);
        EditText content = draft.findViewById(R.id.et_xjnr);
        // The draft's content loads after the screen opens, so this wait comes before the other
        // checks.
        waitFor(() -> "学习了 消防器材的使用".equals(content.getText().toString()));
        assertTrue(texts(draft.getWindow().getDecorView()).containsAll(Arrays.asList("草稿", "安全生产岗前培训")));
        assertEquals(Arrays.asList(kept), draft.fjIds);
        // The kept photo is served back from the draft's download address.
        thumbnails(draft, 1).getChildAt(0).findViewById(R.id.iv_select_image).performClick();
        String url = (String) ((List<?>) shadowOf(draft).getNextStartedActivity().getSerializableExtra("oss_paths")).get(0);
        // The download address names both the attachment id and the signed-in user.
        assertTrue(url.contains("&ownerId=" + kept + "&userId=2020001"));
        try (InputStream in = new URL(url).openStream()) {
            // Reading at least one byte shows that the kept photo is served with a non-empty body.
            assertTrue(in.read() >= 0);
        }

        draft.findViewById(R.id.btn_submit).performClick();
        waitFor(draft::isFinishing);
        assertEquals("提交成功", toast());
        // The list screen opened before the form refreshes itself and shows the submitted summary
        // as awaiting review.
        waitFor(() -> texts(list.findViewById(R.id.listView)).contains("待审核"));
    }

    @Test
    public void theFormChecksTrainingAndContentAndSaysWhenThereIsNoTraining() throws Exception {
        AddGqpxxjActivity form = newForm();
        // Both buttons check the training first and give the same message.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择岗前培训名称", toast());
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择岗前培训名称", toast());
        form.findViewById(R.id.layout_select_gqpxmc).performClick();
        // Confirming without turning the wheel takes its current item, so only the content is
        // still missing.
        picker().findViewById(R.id.tv_confirm).performClick();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入小结内容", toast());
        // 501 characters is one above the limit of 500 named in the message.
        char[] longText = new char[501];
        Arrays.fill(longText, '字');
        EditText content = form.findViewById(R.id.et_xjnr);
        content.setText(new String(longText));
        TextView counter = form.findViewById(R.id.tv_text_number);
        // Over the limit, the counter turns red while typing, before any submit.
        assertEquals(form.getResources().getColor(R.color.red), counter.getCurrentTextColor());
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("字数应在500之内", toast());
        assertFalse(form.isFinishing());

        // JsonObject.add replaces the trainings with an empty array, so the next picker request
        // finds none and shows a message instead of the dialog.
        server.object("gqpx").add("trainings", new JsonArray());
        form.findViewById(R.id.layout_select_gqpxmc).performClick();
        waitFor(() -> "当前没有岗前培训".equals(toast()));
    }

    @Test
    public void deniedPermissionsAreReportedAndGrantedOnesAreNot() throws Exception {
        signIn("2020001");
        // Built without the list, the form requests its permissions when it is created.
        AddGqpxxjActivity form = Robolectric.buildActivity(AddGqpxxjActivity.class).setup().get();
        assertEquals(Arrays.asList(PERMS), Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions));
        // Only the camera permission, the first in PERMS, is denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        form.onRequestPermissionsResult(0x11, PERMS, denied);
        assertEquals(form.getString(R.string.permissions_camera_error), toast());

        // Toasts are cleared so that a leftover message cannot satisfy the next check.
        org.robolectric.shadows.ShadowToast.reset();
        // A new int array holds zeros and PERMISSION_GRANTED is 0, so this reports all four as
        // granted.
        form.onRequestPermissionsResult(0x11, PERMS, new int[4]);
        assertEquals(null, toast());
    }

    @Test
    public void theReviewDetailPageOpensWithItsTitle() {
        // The screen shows its fixed title without any sign-in.
        Activity page = Robolectric.buildActivity(GqpxxjDetailActivity.class).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("小结审核"));
    }
}
