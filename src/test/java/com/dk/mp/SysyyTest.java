/*
 * Robolectric tests for lab booking that go through the screens against the StandInServer: listing
 * my bookings, the lab use list and its search, cancelling, and booking as a student or as a
 * teacher. The helpers work the form's pickers. Time and room pickers are popup windows reached
 * through the application shadow, option pickers are dialogs whose NumberPicker is found by tag,
 * and class and teacher pickers are activities the test builds itself and whose result it hands
 * back. book() chains these steps, and bookings it makes stay on the server for the rest of that
 * test. The room picker needs a time first, so helpers pick slots before rooms.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dk.mp.stub.StandInServer;
import com.dk.mp.sysyy.R;
import com.dk.mp.sysyy.bean.Sjd;
import com.dk.mp.sysyy.ui.pub.RklsActivity;
import com.dk.mp.sysyy.ui.pub.SkbjActivity;
import com.dk.mp.sysyy.ui.student.XsYyActivity;
import com.dk.mp.sysyy.ui.teacher.LsYyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lab booking: my bookings, cancelling, the lab use list, booking as a student and as a teacher. */
public class SysyyTest extends AppTest {

    /** The list once it holds this many rows, laid out. */
    private ListView rows(Activity screen, int count) throws Exception {
        ListView list = screen.findViewById(R.id.newslist);
        // Unlike the summary lists, this count includes everything the adapter holds, since these
        // lists have no footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private View popup() {
        // The pickers are PopupWindows, not dialogs, so the latest one is taken from the
        // application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the time picker once its days are there. */
    private View openTimes(Activity form, int opener) throws Exception {
        form.findViewById(opener).performClick();
        // Time is advanced by 300 ms so a popup shown after a delay is on screen before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View popup = popup();
        GridView days = popup.findViewById(R.id.xqGridView);
        // The day grid gets its adapter only once the time list has come from the server.
        waitFor(() -> days.getAdapter() != null);
        return popup;
    }

    /** Opens the time picker, goes to next week (all still ahead) and picks its Monday's slots. */
    private void pickSlots(Activity form, int opener, int... slots) throws Exception {
        View popup = openTimes(form, opener);
        // Switching to next week first makes every slot lie in the future, whatever day the test
        // runs.
        popup.findViewById(R.id.two).performClick();
        for (int slot : slots) {
            ((GridView) popup.findViewById(R.id.gridView)).performItemClick(null, slot, 0);
        }
        popup.findViewById(R.id.ok).performClick();
        // Idling after OK lets the form show the chosen time before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the room picker and taps a room of a tab (物理学院, 计算机学院, 信息处). */
    private View tapRoom(Activity form, int tab, int room) throws Exception {
        form.findViewById(R.id.sysfjh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View popup = popup();
        GridView rooms = popup.findViewById(R.id.fjGridView);
        waitFor(() -> rooms.getAdapter() != null);
        ((GridView) popup.findViewById(R.id.tabGridView)).performItemClick(null, tab, 0);
        rooms.performItemClick(null, room, 0);
        return popup;
    }

    private void pickOption(Activity form, int opener, int index) throws Exception {
        // The current dialog is saved first, so the wait below ends on a new dialog and not on an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(opener).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(index);
        picker.findViewWithTag("submit").performClick();
    }

    /** Picks in the class or teacher list, filtered by key, and hands the result back to the form. */
    private void pickFromList(Activity form, int opener, Class<? extends Activity> type, String key) throws Exception {
        form.findViewById(opener).performClick();
        // Robolectric records the started activity without running it, so the picker is built from
        // the same intent.
        Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(type, intent).setup().get();
        ListView rows = rows(list, 3);
        ((EditText) list.findViewById(R.id.gjz)).setText(key);
        // Typing the key filters the 3 rows down to 1 without waiting, so the filter runs on the
        // loaded rows.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // receiveResult passes the picker's result code and data to the form, as returning from
        // startActivityForResult would.
        shadowOf(form).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private Activity form(Activity main) {
        main.findViewById(R.id.add).performClick();
        return next(main);
    }

    /** As the student, books next Monday's slot in the room; returns the time shown. */
    private String book(Activity main, int slot, int tab, int room) throws Exception {
        Activity form = form(main);
        pickSlots(form, R.id.sksj, slot);
        // Only the popup's OK button confirms the room.
        tapRoom(form, tab, room).findViewById(R.id.ok).performClick();
        String time = ((TextView) form.findViewById(R.id.sksj)).getText().toString();
        form.findViewById(R.id.tj).performClick();
        waitFor(() -> "预约成功".equals(toast()));
        // The form finishes itself once the booking succeeds.
        assertTrue(form.isFinishing());
        return time;
    }

    @Test
    public void myBookingsShowCourseTeacherAndClassForTeachersOnly() throws Exception {
        signIn("T001");
        // A teacher's row adds course, teacher and class between the time and the cancel button; a
        // student's row does not.
        assertEquals(Arrays.asList("实验楼101", "2024-05-21 08:00-09:40,10:00-11:40", "数据结构实验", "王老师", "计算机2101班", "撤销"),
                texts(rows(launch("实验室预约"), 1).getChildAt(0)));
        signIn("2020001");
        assertEquals(Arrays.asList("实验楼102", "2024-05-20 14:00-15:40", "撤销"),
                texts(rows(launch("实验室预约"), 1).getChildAt(0)));
        signIn("2020002");
        // This student has no bookings, so the no-data state shows.
        View error = launch("实验室预约").findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
    }

    @Test
    public void theAddButtonOpensTheStudentFormForStudentsAndTheTeacherFormForOthers() throws Exception {
        String[][] cases = {{"2020001", XsYyActivity.class.getName()}, {"2020002", XsYyActivity.class.getName()},
                {"T001", LsYyActivity.class.getName()}, {"B001", LsYyActivity.class.getName()}};
        for (String[] c : cases) {
            signIn(c[0]);
            Activity main = launch("实验室预约");
            main.findViewById(R.id.add).performClick();
            // The user id is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theLabUseListShowsEveryBookingAndSearchesIt() throws Exception {
        signIn("2020002");
        Activity main = launch("实验室预约");
        // The title bar's right text opens the lab use list.
        main.findViewById(com.dk.mp.core.R.id.right_txt).performClick();
        Activity use = next(main);
        assertEquals(Arrays.asList("实验楼101", "2024-05-21", "08:00-09:40,10:00-11:40", "王老师", "计算机2101班"),
                texts(rows(use, 2).getChildAt(0)));

        use.findViewById(R.id.ss).performClick();
        Activity search = next(use);
        EditText key = search.findViewById(R.id.gjz);
        key.setText("  ");
        search.findViewById(R.id.ss).performClick();
        // A key of only spaces is rejected with a toast and no search is sent.
        assertEquals("请输入查询关键字", toast());
        key.setText("张三");
        search.findViewById(R.id.ss).performClick();
        assertEquals(Arrays.asList("实验楼102", "2024-05-20", "14:00-15:40", "张三"), texts(rows(search, 1).getChildAt(0)));
        key.setText("没有这间");
        search.findViewById(R.id.ss).performClick();
        View error = search.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
    }

    @Test
    public void aStudentBooksTheConfirmedRoomAndSeesItInBothLists() throws Exception {
        signIn("2020001");
        Activity main = launch("实验室预约");
        // The list is loaded before booking, so the later count of 2 shows the new booking was
        // added.
        rows(main, 1);
        Activity form = form(main);
        form.findViewById(R.id.tj).performClick();
        // Submitting without a room asks for a room, and opening the room picker without a time
        // asks for the time first.
        assertEquals("请选择实验室房间号", toast());
        form.findViewById(R.id.sysfjh).performClick();
        assertEquals("请选择上课时间", toast());

        pickSlots(form, R.id.sksj, 0);
        TextView sksj = form.findViewById(R.id.sksj);
        assertTrue(sksj.getText().toString().endsWith(" 08:00-09:40"));
        // The day is the part of the shown time before the space.
        String day = sksj.getText().toString().split(" ")[0];
        tapRoom(form, 0, 0).findViewById(R.id.ok).performClick();
        // A room tapped and then closed without OK is not the one booked.
        tapRoom(form, 1, 0).findViewById(R.id.guanbi).performClick();
        assertEquals("实验楼201", ((TextView) form.findViewById(R.id.sysfjh)).getText().toString());
        form.findViewById(R.id.tj).performClick();
        waitFor(() -> "预约成功".equals(toast()));
        assertTrue(form.isFinishing());

        // The new booking is listed first in both lists: 2 rows in mine and 3 in the lab use list.
        assertEquals(Arrays.asList("实验楼201", day + " 08:00-09:40", "撤销"), texts(rows(main, 2).getChildAt(0)));
        main.findViewById(com.dk.mp.core.R.id.right_txt).performClick();
        assertEquals(Arrays.asList("实验楼201", day, "08:00-09:40", "张三"), texts(rows(next(main), 3).getChildAt(0)));
    }

    @Test
    public void aBookedSlotShowsItsBookingInTheRoomPickerAndIsRefusedAgain() throws Exception {
        signIn("2020001");
        Activity main = launch("实验室预约");
        String time = book(main, 0, 0, 0);

        Activity form = form(main);
        pickSlots(form, R.id.sksj, 0);
        View popup = tapRoom(form, 0, 0);
        GridView rooms = popup.findViewById(R.id.fjGridView);
        // The cell view is made straight from the adapter to read its state; the yyy mark shows
        // the room is booked for that slot.
        View cell = rooms.getAdapter().getView(0, null, rooms);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.yyy).getVisibility());
        // Tapping a booked room opens a dialog with the booking and who made it.
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(texts(detail.findViewById(R.id.fjname).getRootView())
                .containsAll(Arrays.asList("实验楼201", time.split(" ")[0], "08:00-09:40", "2020001-张三")));
        detail.findViewById(R.id.guanbi).performClick();
        popup.findViewById(R.id.guanbi).performClick();

        // The room is free in the second slot; the time then goes back to the booked one.
        pickSlots(form, R.id.sksj, 1);
        tapRoom(form, 0, 0).findViewById(R.id.ok).performClick();
        pickSlots(form, R.id.sksj, 0);
        form.findViewById(R.id.tj).performClick();
        waitFor(() -> ("实验楼201 " + time + " 已被预约").equals(toast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void cancellingABookingRemovesItAndFreesTheRoom() throws Exception {
        signIn("2020002");
        Activity main = launch("实验室预约");
        book(main, 0, 0, 0);
        View cancel = rows(main, 1).getChildAt(0).findViewById(R.id.chexiao);
        cancel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the room before the cancel is sent.
        assertTrue(texts(dialog.findViewById(R.id.qd).getRootView()).contains("房间号：实验楼201"));
        dialog.findViewById(R.id.qd).performClick();
        waitFor(() -> "撤销成功".equals(toast()));
        View error = main.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
        // The empty state takes a tap where the cancelled row was.
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        Activity form = form(main);
        pickSlots(form, R.id.sksj, 0);
        GridView rooms = tapRoom(form, 0, 0).findViewById(R.id.fjGridView);
        // After cancelling, the room's booked mark is gone for that slot.
        assertEquals(View.GONE, rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.yyy).getVisibility());
    }

    @Test
    public void aTeacherBooksSeveralSlotsWithCourseUseClassTeacherAndEquipment() throws Exception {
        signIn("T001");
        Activity main = launch("实验室预约");
        rows(main, 1);
        Activity form = form(main);
        // The teacher field starts as the signed-in teacher.
        assertEquals("T001-王老师", ((TextView) form.findViewById(R.id.rkls)).getText().toString());
        // The teacher's picker takes several slots; both show in the form's chosen grid.
        pickSlots(form, R.id.xzsksj, 0, 1);
        GridView chosen = form.findViewById(R.id.gridView);
        assertEquals(2, chosen.getAdapter().getCount());
        String day = ((Sjd) chosen.getAdapter().getItem(0)).getDate();
        tapRoom(form, 1, 0).findViewById(R.id.ok).performClick();
        ((EditText) form.findViewById(R.id.kcmc)).setText("操作系统实验");
        pickOption(form, R.id.sysyt, 0);
        TextView skbj = form.findViewById(R.id.skbj);
        // The class field only has its hint, and submitting without a class is refused with a
        // toast.
        assertEquals("请选择(必填)", skbj.getHint().toString());
        form.findViewById(R.id.tj).performClick();
        assertEquals("请选择上课班级", toast());

        pickFromList(form, R.id.skbj, SkbjActivity.class, "2102");
        assertEquals("计算机2102班", skbj.getText().toString());
        pickFromList(form, R.id.rkls, RklsActivity.class, "孙");
        assertEquals("T002-孙老师", ((TextView) form.findViewById(R.id.rkls)).getText().toString());
        pickOption(form, R.id.sb, 1);
        assertEquals("示波器", ((TextView) form.findViewById(R.id.sb)).getText().toString());
        ((EditText) form.findViewById(R.id.kcnr)).setText("进程调度");
        form.findViewById(R.id.tj).performClick();
        waitFor(() -> "预约成功".equals(toast()));

        // The two slots make one booking, with both times on one row joined by a comma.
        assertEquals(Arrays.asList("实验楼101", day + " 08:00-09:40,10:00-11:40", "操作系统实验", "孙老师", "计算机2102班", "撤销"),
                texts(rows(main, 2).getChildAt(0)));
    }

    @Test
    public void afterAWeekSwitchTheDayOfTheChosenSlotIsHighlightedWithItsCount() throws Exception {
        signIn("T001");
        // xzsksj opens the teacher's multi-slot picker.
        View popup = openTimes(form(launch("实验室预约")), R.id.xzsksj);
        GridView days = popup.findViewById(R.id.xqGridView);
        popup.findViewById(R.id.two).performClick();
        ((GridView) popup.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        View nextMonday = days.getAdapter().getView(0, null, days);
        assertEquals(Color.WHITE, ((TextView) nextMonday.findViewById(R.id.rq)).getCurrentTextColor());
        // The chosen day's date turns white and its count shows 1; the OK button shows the total
        // count as well.
        assertEquals("1", ((TextView) nextMonday.findViewById(R.id.num)).getText().toString());
        assertEquals("确定(1)", ((TextView) popup.findViewById(R.id.ok)).getText().toString());

        // Back in this week, its Monday is highlighted and the count stays with the other week.
        popup.findViewById(R.id.one).performClick();
        // In this week the matching Monday is also white, but its count stays hidden because the
        // chosen slot belongs to next week.
        View monday = days.getAdapter().getView(0, null, days);
        assertEquals(Color.WHITE, ((TextView) monday.findViewById(R.id.rq)).getCurrentTextColor());
        assertEquals(View.GONE, monday.findViewById(R.id.num).getVisibility());
    }

    @Test
    public void closedBookingScreensTakeNoMoreBroadcasts() throws Exception {
        for (String userId : new String[]{"2020001", "T001"}) {
            signIn(userId);
            Activity main = launch("实验室预约");
            // last is saved first because form() replaces it with the form's controller.
            ActivityController<? extends Activity> list = last;
            form(main);
            last.destroy();
            list.destroy();
        }
        // Once both screens of each user are destroyed, no broadcast receiver is left registered.
        assertEquals(Collections.emptySet(), receivers());
    }

    @Test
    public void aTimeListThatCannotBeReadIsFetchedAgainOnTheNextTap() throws Exception {
        signIn("2020001");
        // The endpoint answers with an empty currentWeek, which the form cannot use and reports
        // with a toast.
        server.on("apps/sysyy/getSksjList", request -> Collections.singletonMap("currentWeek", Collections.emptyList()));
        Activity form;
        try {
            form = form(launch("实验室预约"));
            waitFor(() -> "获取失败".equals(toast()));
        } finally {
            StandInServer.stop();
            // The test expects the time list to load normally after this restart, so the next tap
            // must fetch it again instead of keeping the failed result.
            StandInServer.start();
        }
        pickSlots(form, R.id.sksj, 0);
        assertTrue(((TextView) form.findViewById(R.id.sksj)).getText().toString().endsWith(" 08:00-09:40"));
    }
}
