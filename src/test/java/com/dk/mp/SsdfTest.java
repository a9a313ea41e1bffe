/*
 * Exercises dorm hygiene scoring end to end. A manager picks area, building, floor and room,
 * deducts half points per item for the common area and for each student, adds a remark and photos,
 * and submits. The result then appears in the room's day record, in the older overview, and in the
 * month screens of students, head teachers and the manager, where the common-area points are split
 * between classes. Most later tests start from scoreRoom303, so its deductions explain their
 * numbers. The helpers lay views out at a fixed size before reading children, and wait on dialogs
 * and adapters because each step's data arrives asynchronously.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.SsdfActivity;
import com.dk.mp.ssdf.activity.bzrckkf.SsdfBzrActivity;
import com.dk.mp.ssdf.activity.sgdf.SsdfDetailActivity;
import com.dk.mp.ssdf.activity.xsckkf.SsdfXsActivity;
import com.dk.mp.ssdf.view.SingleChoiceDialog;
import com.dk.mp.stub.StandInServer;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dorm hygiene: picking a room, scoring it, a day's record, the older overview; the month views and the split. */
public class SsdfTest extends AppTest {

    /** Lays the screen out, so that its lists make their rows. */
    static View laidOut(View view) {
        // Exact specs of 480 by 4000 make every list inside tall enough to create all the rows
        // these tests read, so getChildAt finds each one.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    static View screen(Activity activity) {
        return laidOut(activity.getWindow().getDecorView());
    }

    /** Opens a picker row and confirms the item at this position once its list has come. */
    private void pick(Activity sdlr, int row, int position) throws Exception {
        sdlr.findViewById(row).performClick();
        // The dialog appears only once the picker's list has come, so the wait checks both its
        // type and that it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleChoiceDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.wheel_view)).setValue(position);
        // setValue picks by position in the list the dialog was given.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The picking screen once a manager has picked a room on 白沙3栋's 3楼 (303, 304) and submitted it. */
    private Activity pickRoom(int position) throws Exception {
        signIn("S001");
        Activity sdlr = launch("宿舍卫生打分");
        // The area is filled in by default once the first data arrives; picking before that would
        // act on an empty screen.
        waitFor(() -> "白沙宿舍区".equals(text(sdlr, R.id.ssq_pick)));
        pick(sdlr, R.id.ssl_pick, 0);
        pick(sdlr, R.id.lc_pick, 0);
        // Building 0 and floor 0 are 白沙3栋 and 3楼, so position 0 is room 303 and position 1 is room
        // 304.
        pick(sdlr, R.id.fjh_pick, position);
        sdlr.findViewById(R.id.submit).performClick();
        return sdlr;
    }

    /** The scoring screen of that room. */
    private Activity openRoom(int position) throws Exception {
        return next(pickRoom(position));
    }

    /** The scoring screen of room 303, its groups loaded. */
    SsdfActivity openRoom303() throws Exception {
        SsdfActivity scoring = (SsdfActivity) openRoom(0);
        // The groups' adapter is set once the room's data has loaded, and deduct needs its rows.
        waitFor(() -> ((ListView) scoring.findViewById(R.id.listView)).getAdapter() != null);
        return scoring;
    }

    /** Opens a group's deduction popup, laid out. */
    static PopupWindow popup(Activity scoring, int group) {
        ListView groups = (ListView) screen(scoring).findViewById(R.id.listView);
        // Each group row has its own add button, which opens the popup for that group.
        groups.getChildAt(group).findViewById(R.id.add).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content is not part of the activity window, so it is laid out on its own.
        laidOut(popup.getContentView());
        return popup;
    }

    /** Adds half a point to a group's items (by position, once per mention), then confirms or closes. */
    static void deduct(Activity scoring, int group, boolean confirm, int... items) {
        View popup = popup(scoring, group).getContentView();
        ListView list = (ListView) popup.findViewById(R.id.listView);
        for (int item : items) {
            // Each click adds half a point, so a position given twice deducts 1.0.
            list.getChildAt(item).findViewById(R.id.jia).performClick();
        }
        popup.findViewById(confirm ? R.id.queding : R.id.gb).performClick();
        // Idling lets the group rows and the total refresh before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo: the camera app writes it behind the URI it was given and returns RESULT_OK. */
    static void takePhoto(Activity scoring, String content) throws Exception {
        scoring.findViewById(R.id.add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zxj).performClick();
        cameraReturns(scoring, content);
    }

    /** Scores room 303 today: common area 地面不干净 1.0, 张三 使用违章电器 0.5, 李四 床铺不整 0.5, a remark and a photo. */
    void scoreRoom303() throws Exception {
        SsdfActivity scoring = openRoom303();
        // Group 0 is the common area, where item 0 twice gives 1.0. Group 1 is 张三 with item 1, and
        // group 3 is 李四 with item 0.
        deduct(scoring, 0, true, 0, 0);
        deduct(scoring, 1, true, 1);
        deduct(scoring, 3, true, 0);
        ((EditText) scoring.findViewById(R.id.bz)).setText("地面有纸屑");
        takePhoto(scoring, "room photo");
        scoring.findViewById(R.id.submit).performClick();
        waitFor(scoring::isFinishing);
        assertEquals("提交成功", toast());
    }

    private static String served(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter returns the whole body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aManagerPicksARoomLevelByLevel() throws Exception {
        signIn("S001");
        Activity sdlr = launch("宿舍卫生打分");
        waitFor(() -> "白沙宿舍区".equals(text(sdlr, R.id.ssq_pick)));
        // The campus is set by default; only the levels below the area are picked.
        assertEquals("主校区", text(sdlr, R.id.xq_pick));
        pick(sdlr, R.id.ssl_pick, 1);
        assertEquals("白沙4栋", text(sdlr, R.id.ssl_pick));
        pick(sdlr, R.id.lc_pick, 0);
        pick(sdlr, R.id.fjh_pick, 0);
        assertEquals("101", text(sdlr, R.id.fjh_pick));

        // A new area clears the levels below it, and submit waits for a room again.
        pick(sdlr, R.id.ssq_pick, 1);
        assertEquals("青山宿舍区", text(sdlr, R.id.ssq_pick));
        // All three lower pickers are empty after the area changes.
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(text(sdlr, R.id.ssl_pick), text(sdlr, R.id.lc_pick), text(sdlr, R.id.fjh_pick)));
        sdlr.findViewById(R.id.submit).performClick();
        // Without a room, submit starts no screen.
        assertNull(shadowOf(sdlr).getNextStartedActivity());
        sdlr.findViewById(R.id.fjh_pick).performClick();
        // The room picker will not open before a building is chosen, and says so.
        assertEquals("请先选择宿舍楼", toast());

        pick(sdlr, R.id.ssq_pick, 0);
        pick(sdlr, R.id.ssl_pick, 0);
        // Floor 1 of 白沙3栋 holds room 401, whose id goes to the scoring screen as fjhId.
        pick(sdlr, R.id.lc_pick, 1);
        pick(sdlr, R.id.fjh_pick, 0);
        sdlr.findViewById(R.id.submit).performClick();
        Activity scoring = next(sdlr);
        assertEquals("f401", scoring.getIntent().getStringExtra("fjhId"));
        waitFor(() -> "401".equals(text(scoring, R.id.fjh)));
        assertEquals("白沙3栋", text(scoring, R.id.sslmc));
    }

    @Test
    public void aScoringSubmittedIsSeenInTheDaysRecord() throws Exception {
        SsdfActivity scoring = openRoom303();
        // The four beds and today's date come with the room's data.
        assertEquals(Arrays.asList("4", TimeUtils.getToday()), Arrays.asList(text(scoring, R.id.cws), text(scoring, R.id.jcrq)));
        View submit = scoring.findViewById(R.id.submit);
        submit.performClick();
        // With no deductions, submit does nothing.
        assertFalse(scoring.isFinishing());

        deduct(scoring, 0, true, 0, 0, 1);
        deduct(scoring, 1, true, 1);
        // 1.0 and 0.5 for the common area plus 0.5 for 张三 make 2.0 in all.
        assertEquals("2.0", text(scoring, R.id.kczf));
        ListView groups = (ListView) screen(scoring).findViewById(R.id.listView);
        assertEquals(Arrays.asList("公共区域扣分", "扣分", "地面不干净", "公共", "1.0分", "垃圾未倒", "公共", "0.5分"),
                texts(groups.getChildAt(0)));
        assertEquals(Arrays.asList("张三", "扣分", "使用违章电器", "违纪", "0.5分"), texts(groups.getChildAt(1)));
        // A group without deductions shows only its name and the button.
        assertEquals(Arrays.asList("王五", "扣分"), texts(groups.getChildAt(2)));
        ((EditText) scoring.findViewById(R.id.bz)).setText("地面有纸屑");
        takePhoto(scoring, "room photo");
        submit.performClick();
        waitFor(scoring::isFinishing);
        assertEquals("提交成功", toast());

        Activity detail = openRecord("f303");
        waitShown(detail.findViewById(R.id.scrollView), true);
        assertEquals(Arrays.asList("地面有纸屑", "2.0"), Arrays.asList(text(detail, R.id.bz), text(detail, R.id.kczf)));
        ListView record = (ListView) screen(detail).findViewById(R.id.listView);
        // Four groups, as on the scoring screen: the common area, 张三, 王五 and 李四.
        assertEquals(4, record.getCount());
        assertEquals(Arrays.asList("公共区域扣分", "扣分", "地面不干净", "公共", "1.0分", "垃圾未倒", "公共", "0.5分"),
                texts(record.getChildAt(0)));
        // In the record, each student's name carries a prefix, here 1.
        assertEquals(Arrays.asList("1 张三", "扣分", "使用违章电器", "违纪", "0.5分"), texts(record.getChildAt(1)));
        List<String> photos = ((com.dk.mp.ssdf.activity.sgdf.adapter.AddAdapter)
                ((android.widget.GridView) detail.findViewById(R.id.gridView)).getAdapter()).getList();
        assertEquals(1, photos.size());
        // The photo address serves back exactly the content the camera wrote.
        assertEquals("room photo", served(photos.get(0)));
    }

    /** The day's record of a room, opened from the older overview's first card. */
    private Activity openRecord(String room) throws Exception {
        Activity overview = launch("宿舍卫生概览（扫码）");
        ListView cards = (ListView) overview.findViewById(R.id.listview);
        waitFor(() -> cards.getAdapter() != null);
        // getCount is 3 for five item cards laid three to a row, so position 0 is not a card row
        // and the cards start at child 1.
        ViewGroup row = (ViewGroup) ((ViewGroup) screen(overview).findViewById(R.id.listview)).getChildAt(1);
        row.findViewById(R.id.card1).performClick();
        Activity detail = next(overview);
        assertEquals(room, detail.getIntent().getStringExtra("fjhId"));
        return detail;
    }

    @Test
    public void theOverviewShowsThePointsLeftPerItemAndOpensTheRecord() throws Exception {
        scoreRoom303();
        Activity overview = launch("宿舍卫生概览（扫码）");
        ListView cards = (ListView) overview.findViewById(R.id.listview);
        waitFor(() -> cards.getAdapter() != null);
        screen(overview);
        // 98.0 is 100 less the 2.0 deducted by scoreRoom303.
        assertEquals(Arrays.asList("98.0", "白沙3栋", "303", "3楼", "4"), Arrays.asList(text(overview, R.id.tv_zsyfs),
                text(overview, R.id.tv_ssl), text(overview, R.id.tv_fjh), text(overview, R.id.tv_lc), text(overview, R.id.tv_lcws)));
        // Five items, three to a row; a scored item says so.
        assertEquals(3, cards.getCount());
        // Each item shows its points left. 地面不干净 has 10.0 less 1.0, which is 9.0, and 使用违章电器
        // starts from 20.0, so 张三's 0.5 leaves 19.5.
        assertEquals(Arrays.asList("地面不干净", "9.0", "查看打分", "垃圾未倒", "10.0", "立即打分", "阳台杂物", "10.0", "立即打分"),
                texts(cards.getChildAt(1)));
        assertEquals(Arrays.asList("床铺不整", "9.5", "查看打分", "使用违章电器", "19.5", "查看打分"), texts(cards.getChildAt(2)));
        // next2 is the row's second card, 使用违章电器, and it opens the same day record of room 303.
        cards.getChildAt(2).findViewById(R.id.next2).performClick();
        SsdfDetailActivity detail = (SsdfDetailActivity) next(overview);
        assertEquals(Arrays.asList("白沙3栋", "303"), Arrays.asList(text(detail, R.id.sslmc), text(detail, R.id.fjh)));
        waitShown(detail.findViewById(R.id.scrollView), true);
        assertEquals("2.0", text(detail, R.id.kczf));
    }

    @Test
    public void theRecordsDatePickerShowsAnotherDayOrTheEmptyState() throws Exception {
        signIn("S001");
        Activity detail = openRecord("f303");
        assertEquals(TimeUtils.getToday(), text(detail, R.id.title));
        // This room has no scoring today, so the empty message shows and the content stays hidden.
        waitFor(() -> texts(detail.findViewById(R.id.error_layout)).contains("暂无数据"));
        assertFalse(detail.findViewById(R.id.scrollView).isShown());

        detail.findViewById(R.id.title).performClick();
        // The arrow points up while the date picker is open and back down once a date is chosen.
        assertEquals("▲", text(detail, R.id.into));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("year")).setValue(2024 - 1900);
        ((NumberPicker) picker.findViewWithTag("month")).setValue(4);
        ((NumberPicker) picker.findViewWithTag("day")).setValue(19);
        // Year value 124 plus 1900 is 2024, month 4 is May and day 19 is the 20th, as the title
        // then reads 2024-05-20; both month and day count from zero.
        picker.findViewWithTag("submit").performClick();
        waitFor(() -> "▼".equals(text(detail, R.id.into)));
        assertEquals("2024-05-20", text(detail, R.id.title));
        waitShown(detail.findViewById(R.id.scrollView), true);
        assertFalse(detail.findViewById(R.id.error_layout).isShown());
        // A record was kept on that date, with 1.5 points deducted.
        assertEquals(Arrays.asList("地面有纸屑", "1.5", "2024-05-20"),
                Arrays.asList(text(detail, R.id.bz), text(detail, R.id.kczf), text(detail, R.id.jcrq)));
    }

    @Test
    public void aRoomWithNoStudentsCannotBeScored() throws Exception {
        // Room 304 has no students, so the scoring screen closes itself.
        Activity scoring = openRoom(1);
        waitFor(scoring::isFinishing);
        assertEquals("该房间没有学生", toast());
    }

    @Test
    public void aRoomWhoseDataDidNotComeStillTakesARemark() throws Exception {
        Activity sdlr = pickRoom(0);
        // The server is stopped after the room is submitted but before the scoring screen loads,
        // so the screen's requests fail.
        StandInServer.stop();
        Activity scoring = next(sdlr);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes even though the data failed.
        waitFor(() -> !progress.isShowing());
        ((EditText) scoring.findViewById(R.id.bz)).setText("地面有纸屑");
        // The test expects the submit tag to be set to "true" without any room data.
        assertEquals("true", scoring.findViewById(R.id.submit).getTag());
    }

    @Test
    public void pointsStepByHalvesInACommaDecimalLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the points must still step by halves
        // and show with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            scoreRoom303();
            Activity split = openSplit();
            tap(split, 0, R.id.jia);
            tap(split, 0, R.id.jia);
            // Two taps on + give 1.0, the whole common-area total.
            assertEquals(Arrays.asList("计算机1班", "−", "1.0", "+"), texts(((ViewGroup) split.findViewById(R.id.ggqyhfListView)).getChildAt(0)));
            split.findViewById(R.id.tj).performClick();
            waitFor(split::isFinishing);
            assertEquals("提交成功", toast());
        } finally {
            // The default locale is restored for later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void closingThePopupWithoutConfirmingDropsItsEdits() throws Exception {
        SsdfActivity scoring = openRoom303();
        // Items 0 and 1 of 张三 are raised, and then the popup is closed with gb.
        deduct(scoring, 1, false, 0, 1);
        ListView groups = (ListView) screen(scoring).findViewById(R.id.listView);
        assertEquals(Arrays.asList("张三", "扣分"), texts(groups.getChildAt(1)));
        ListView list = (ListView) popup(scoring, 1).getContentView().findViewById(R.id.listView);
        // Reopening shows the item at 0.0, because closing threw away the unconfirmed edits.
        assertEquals(Arrays.asList("床铺不整", "−", "0.0", "+"), texts(list.getChildAt(0)));
        // Nothing to submit yet.
        scoring.findViewById(R.id.submit).performClick();
        assertFalse(scoring.isFinishing());
    }

    @Test
    public void aRetryAfterAFailedSubmitSendsEachPhotoOnce() throws Exception {
        SsdfActivity scoring = openRoom303();
        deduct(scoring, 1, true, 0);
        takePhoto(scoring, "first photo");
        takePhoto(scoring, "second photo");
        // 张三 moves out before the submit arrives: the server refuses it.
        JsonElement zhang = server.object("ssdf").getAsJsonArray("students").get(0);
        zhang.getAsJsonObject().addProperty("fjh", "f304");
        scoring.findViewById(R.id.submit).performClick();
        waitFor(() -> "学生不在该房间".equals(toast()));
        // The failed submit keeps the form open with its photos.
        assertFalse(scoring.isFinishing());

        zhang.getAsJsonObject().addProperty("fjh", "f303");
        scoring.findViewById(R.id.submit).performClick();
        waitFor(scoring::isFinishing);
        Activity detail = openRecord("f303");
        waitShown(detail.findViewById(R.id.scrollView), true);
        List<String> photos = ((com.dk.mp.ssdf.activity.sgdf.adapter.AddAdapter)
                ((android.widget.GridView) detail.findViewById(R.id.gridView)).getAdapter()).getList();
        assertEquals(2, photos.size());
        // Two photos after two submits, newest first, so the retry did not send the first set
        // again.
        assertEquals(Arrays.asList("second photo", "first photo"), Arrays.asList(served(photos.get(0)), served(photos.get(1))));
    }
    /** Picks the current month in the title's month picker. */
    private void showThisMonth(Activity screen) throws Exception {
        screen.findViewById(R.id.title).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        ((NumberPicker) picker.findViewWithTag("year")).setValue(now.get(Calendar.YEAR) - 1900);
        ((NumberPicker) picker.findViewWithTag("month")).setValue(now.get(Calendar.MONTH));
        // Calendar.YEAR less 1900 and the zero-based Calendar.MONTH match how the picker counts.
        picker.findViewWithTag("submit").performClick();
        waitFor(() -> "▼".equals(text(screen, R.id.into)));
        assertEquals(TimeUtils.getCurrMonth(), text(screen, R.id.title));
    }

    /** The month's list, once it has rows. */
    private ListView rows(Activity month) throws Exception {
        ListView list = (ListView) month.findViewById(R.id.listView);
        // Waits for a non-empty adapter, then lays the whole screen out so that the rows exist.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return (ListView) screen(month).findViewById(R.id.listView);
    }

    /** The first room of the first day of a split month. */
    private View firstRoom(Activity month) throws Exception {
        // Each day row holds its own list of rooms, and child 0 of both lists is the first room of
        // the first day.
        return ((ListView) rows(month).getChildAt(0).findViewById(R.id.listView)).getChildAt(0);
    }

    /** The manager's split screen of room 303 today. */
    private Activity openSplit() throws Exception {
        signIn("S001");
        Activity month = launch("宿舍扣分划分（宿管）");
        showThisMonth(month);
        // huafen opens the split screen of that room.
        firstRoom(month).findViewById(R.id.huafen).performClick();
        return next(month);
    }

    private static void tap(Activity split, int row, int button) {
        ((ViewGroup) split.findViewById(R.id.ggqyhfListView)).getChildAt(row).findViewById(button).performClick();
    }

    private static void dialogShows(String bz, int photos) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(bz, ((TextView) dialog.findViewById(R.id.bz)).getText().toString());
        // images holds one child per photo.
        assertEquals(photos, ((ViewGroup) dialog.findViewById(R.id.images)).getChildCount());
    }

    @Test
    public void aMonthScreenMadeAgainListensForRefreshesOnce() throws Exception {
        signIn("S001");
        Activity month = launch("宿舍扣分划分（宿管）");
        // recreate destroys this instance and makes a new one, and the looper is idled so the old
        // one finishes its destruction.
        month.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(month.isDestroyed());
        // LocalBroadcastManager keeps its registrations in the private map mActions, keyed by
        // action; reflection reads the map to count the receivers.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        Map<?, ? extends List<?>> receivers = (Map<?, ? extends List<?>>) actions.get(LocalBroadcastManager.getInstance(month));
        // Exactly one receiver remains, so the destroyed instance unregistered and only the new
        // one listens.
        assertEquals(1, receivers.get("shuaxinSghf").size());
    }

    @Test
    public void eachRoleIsRoutedToItsMonth() throws Exception {
        // Both students go to SsdfXsActivity, B001 goes to SsdfBzrActivity, and S001 goes to no
        // screen.
        String[][] routes = {{"B001", SsdfBzrActivity.class.getName()}, {"2020001", SsdfXsActivity.class.getName()},
                {"2020002", SsdfXsActivity.class.getName()}, {"S001", null}};
        for (String[] route : routes) {
            signIn(route[0]);
            Activity main = launch("宿舍扣分");
            // The launcher screen finishes for every role, after starting the route if there is
            // one.
            assertTrue(main.isFinishing());
            Intent started = shadowOf(main).getNextStartedActivity();
            // getNextStartedActivity is null when nothing was started, which is what S001 expects.
            assertEquals(route[1], started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void aHeadTeacherSeesTheRoomsOfTheirClassesAndTheirLines() throws Exception {
        scoreRoom303();
        signIn("B001");
        Activity month = next(launch("宿舍扣分"));
        showThisMonth(month);
        ListView rooms = rows(month);
        assertEquals(2, rooms.getCount());
        // Room 303 shows 1.0 for the common area, 0.5 for this teacher's student 张三, and 98.0
        // left. 李四's 0.5 counts in the room total (100 less 1.0, 0.5 and 0.5) but not in the
        // teacher's sum.
        assertEquals(Arrays.asList("白沙3栋-303", "查看详情", "公共区域扣分", "学生扣分合计", "本月剩余分", "1.0", "0.5", "98.0"),
                texts(rooms.getChildAt(0)));
        assertTrue(rooms.getChildAt(0).findViewById(R.id.isHh).isShown());
        // The second room has no deductions, so 100.0 is left.
        assertEquals(Arrays.asList("0.0", "0.0", "100.0"), texts(rooms.getChildAt(1)).subList(5, 8));
        assertFalse(rooms.getChildAt(1).findViewById(R.id.isHh).isShown());

        // 李四's line belongs to another class's teacher.
        rooms.getChildAt(0).findViewById(R.id.ckxq).performClick();
        Activity detail = next(month);
        ListView lines = (ListView) screen(detail).findViewById(R.id.listView);
        // Two lines, for the common area and for 张三; 李四's line is absent.
        assertEquals(2, lines.getCount());
        String today = TimeUtils.getToday();
        assertEquals(Arrays.asList(today, "公共区域", "1.0", "地面不干净"), texts(lines.getChildAt(0)));
        assertEquals(Arrays.asList(today, "张三", "0.5", "使用违章电器"), texts(lines.getChildAt(1)));
        // Clicking a line shows that day's remark and its one photo in a dialog.
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        dialogShows("地面有纸屑", 1);
    }

    @Test
    public void aStudentSeesTheirRoomsPointsAndLines() throws Exception {
        scoreRoom303();
        signIn("2020002");
        Activity month = next(launch("宿舍扣分"));
        showThisMonth(month);
        ListView lines = rows(month);
        // 98.0 is left for the room, 0.5 is this student's own, and 2.0 is the room's total for
        // the month.
        assertEquals(Arrays.asList("98.0", "0.5", "2.0"),
                Arrays.asList(text(month, R.id.sssyfz), text(month, R.id.brkczf), text(month, R.id.bykczf)));
        String today = TimeUtils.getToday();
        assertEquals(2, lines.getCount());
        assertEquals(Arrays.asList(today, "公共区域", "1.0", "地面不干净"), texts(lines.getChildAt(0)));
        // A student sees the common-area line and their own line, here 李四's.
        assertEquals(Arrays.asList(today, "李四", "0.5", "床铺不整"), texts(lines.getChildAt(1)));
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        dialogShows("地面有纸屑", 1);

        // A month without scorings.
        month.findViewById(R.id.title).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("year")).setValue(2024 - 1900);
        // Only the year changes, to 2024, and the month stays. The test expects that month to have
        // no scorings, so the list hides and 100.0 points are left.
        picker.findViewWithTag("submit").performClick();
        waitFor(() -> texts(month.findViewById(R.id.error_layout)).contains("暂无数据"));
        assertFalse(lines.isShown());
        assertEquals("100.0", text(month, R.id.sssyfz));
    }

    @Test
    public void aManagerSplitsARoomsCommonAreaPointsAndThenSeesTheShares() throws Exception {
        scoreRoom303();
        signIn("S001");
        Activity month = launch("宿舍扣分划分（宿管）");
        showThisMonth(month);
        // The first day row lists today's room 303 with its split button and the 1.0 common-area
        // points.
        assertEquals(Arrays.asList(TimeUtils.getToday(), "白沙3栋", "303", "划分", "1.0", "公共区域扣分"),
                texts(rows(month).getChildAt(0)));
        firstRoom(month).findViewById(R.id.huafen).performClick();
        Activity split = next(month);
        assertEquals("1.0分", text(split, R.id.ggqykfCount));
        assertEquals(Arrays.asList("计算机1班", "−", "0.0", "+", "会计2班", "−", "0.0", "+"),
                texts(split.findViewById(R.id.ggqyhfListView)));
        tap(split, 0, R.id.jia);
        // One tap per class gives each 0.5, which together make the 1.0 total.
        tap(split, 1, R.id.jia);
        split.findViewById(R.id.tj).performClick();
        waitFor(split::isFinishing);
        assertEquals("提交成功", toast());

        // Once split, the room loses its split button and shows each class's share.
        waitFor(() -> !firstRoom(month).findViewById(R.id.huafen).isShown());
        assertEquals(Arrays.asList("白沙3栋", "303", "1.0", "公共区域扣分", "0.5", "计算机1班", "0.5", "会计2班"),
                texts(firstRoom(month)));
        // The read-only view, opened twice: the grid keeps its cells.
        for (int i = 0; i < 2; i++) {
            GridView grid = (GridView) firstRoom(month).findViewById(R.id.gridView);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            Activity detail = next(month);
            assertEquals(Arrays.asList("1.0分", "1.0分"), Arrays.asList(text(detail, R.id.ggqykfCount), text(detail, R.id.ggqyhfCount)));
            assertEquals(Arrays.asList("地面不干净", "公共", "1.0分"), texts(detail.findViewById(R.id.ggqykfListView)));
            assertEquals(Arrays.asList("计算机1班", "0.5分", "会计2班", "0.5分"), texts(detail.findViewById(R.id.ggqyhfListView)));
            // After the second opening the grid still has three cells, not a doubled set.
            assertEquals(3, grid.getAdapter().getCount());
        }
    }

    @Test
    public void aSplitStaysWithinTheTotalAndARetrySendsEachShareOnce() throws Exception {
        scoreRoom303();
        Activity split = openSplit();
        tap(split, 0, R.id.jia);
        // Half of the total is still unassigned: nothing is sent.
        split.findViewById(R.id.tj).performClick();
        assertFalse(split.isFinishing());
        tap(split, 0, R.id.jia);
        tap(split, 1, R.id.jia);
        // Two taps on class 0 already assign the whole 1.0, so a tap on class 1 would make 1.5 and
        // is refused.
        assertEquals("划分不能超过总分", toast());
        tap(split, 0, R.id.jian);
        // Taking 0.5 back from class 0 and giving it to class 1 leaves 0.5 for each.
        tap(split, 1, R.id.jia);

        // 李四 moves out before the split arrives, so 会计2班 no longer lives there.
        JsonElement li = server.object("ssdf").getAsJsonArray("students").get(2);
        // Student 2 is 李四, whose class is 会计2班.
        li.getAsJsonObject().addProperty("fjh", "f304");
        split.findViewById(R.id.tj).performClick();
        waitFor(() -> "班级不在该房间".equals(toast()));
        li.getAsJsonObject().addProperty("fjh", "f303");
        split.findViewById(R.id.tj).performClick();
        waitFor(split::isFinishing);
        assertEquals("提交成功", toast());
    }

    @Test
    public void aHeadTeacherSeesTheSharesOfTheirClasses() throws Exception {
        scoreRoom303();
        Activity split = openSplit();
        tap(split, 0, R.id.jia);
        // Both halves go to 计算机1班, 1.0 in all.
        tap(split, 0, R.id.jia);
        split.findViewById(R.id.tj).performClick();
        waitFor(split::isFinishing);

        signIn("B001");
        Activity month = launch("班级扣分划分（班主任）");
        showThisMonth(month);
        // B001 sees the 1.0 share of 计算机1班 for today's room 303.
        assertEquals(Arrays.asList(TimeUtils.getToday(), "白沙3栋", "303", "1.0", "公共区域扣分", "1.0", "计算机1班"),
                texts(rows(month).getChildAt(0)));
    }
}
