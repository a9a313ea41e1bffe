/*
 * Drives the core widgets under Robolectric: the date picker screen that launch opens, the select,
 * wheel and confirm dialogs, the progress dialog of LauncherActivity, and the custom
 * swipe-refresh, pager and grid views. Gestures go through drag, which feeds a full down, move and
 * up sequence to dispatchTouchEvent, so each widget reacts as it would to a finger. Wheels are
 * measured before a drag so that distances can be given in item heights, each taken as a fifth of
 * the measured height. Most tests build their dialog or view on a fresh LauncherActivity and
 * capture callback results in one-element arrays.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Common;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.ConfirmCancelDialog;
import com.dk.mp.core.widget.MyGridView;
import com.dk.mp.core.widget.MySwipeRefreshLayout;
import com.dk.mp.core.widget.MyViewpager;
import com.dk.mp.core.widget.SelectCommonDialog;
import com.dk.mp.core.widget.SelectDialog;
import com.dk.mp.core.widget.WheelView;
import com.dk.mp.czwx.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core widgets: the date picker, the dialogs, and the views. */
public class WidgetTest extends AppTest {

    /**
     * Read once per test instance; the date tests use it to turn a target year into a year-wheel
     * index and to choose which Februaries to check.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Sends ACTION_DOWN at the start point, then four ACTION_MOVE events at quarter steps 10 ms
     * apart, then ACTION_UP at the end point 50 ms after the down. A drag from y 100 to 300 moves
     * through 150, 200, 250 and 300, so the view sees steady motion rather than a jump. Every
     * event shares the same down time, as one gesture must.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Clicks "set" and returns the date given back, or null when there is none. */
    private static String pick(Activity picker) {
        picker.findViewById(R.id.set).performClick();
        // The result intent stays null when the screen refused the date and set no result, which
        // the refusal test relies on.
        return shadowOf(picker).getResultIntent() == null ? null : shadowOf(picker).getResultIntent().getStringExtra("date");
    }

    @Test
    public void datePickerReturnsTodayByDefault() {
        Activity picker = launch("选择日期");
        // Clicking set without touching a wheel returns today's date in the form
        // TimeUtils.getToday gives, with RESULT_OK, and finishes the screen.
        assertEquals(TimeUtils.getToday(), pick(picker));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }

    /** Sets the year, drags the month wheel to February and picks its last day. */
    private String lastDayOfFebruary(int y) {
        Activity picker = launch("选择日期");
        WheelView month = picker.findViewById(R.id.month);
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(y - year + 5);
        // Measuring with unspecified specs gives the wheel a height, and a fifth of that height is
        // one item for the drag below.
        month.measure(0, 0);
        // Dragging down by (current item - 1) item heights moves the month wheel back to index 1,
        // February. If the wheel stands on index 5, the drag is four fifths of its height.
        drag(month, 10, 100, 10, 100 + (month.getCurrentItem() - 1) * month.getMeasuredHeight() / 5f);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(-1);
        return pick(picker);
    }

    @Test
    public void datePickerRefusesDaysAfterTodayAndCountsTheDaysOfFebruary() {
        // Month index 11 with day index 30 is 31 December of this year, which is after today
        // except on 31 December itself, so the refusal check is skipped on that day.
        if (!TimeUtils.getToday().endsWith("-12-31")) {
            Activity picker = launch("选择日期");
            ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(11);
            ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(30);
            assertNull(pick(picker));
            assertEquals("不能选择今天之后的日期", toast());
            assertFalse(picker.isFinishing());
        }
        // The last year divisible by four before this one: in 2025 this gives 2024 - 0 = 2024, and
        // in 2026 it gives 2025 - 1 = 2024.
        int leap = year - 1 - (year - 1) % 4;
        assertEquals(leap + "-02-29", lastDayOfFebruary(leap));
        // Picks a recent year other than the leap year above: with leap 2024, this gives 2023 in
        // 2025 and 2025 in 2026.
        int common = leap == year - 1 ? year - 2 : year - 1;
        assertEquals(common + "-02-28", lastDayOfFebruary(common));
    }

    @Test
    public void selectDialogReportsTheTappedRow() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        SelectDialog dialog = new SelectDialog(screen, R.style.MyDialogStyle);
        // A one-element array lets the anonymous callback write the position back; -1 means the
        // callback never ran.
        final int[] chosen = {-1};
        dialog.setListData(Arrays.asList("男", "女"));
        dialog.setDialogClickCallBack(new SelectDialog.DialogClickCallBack() {
            @Override
            public void onSelectPosition(SelectDialog d, int position) {
                chosen[0] = position;
                d.dismiss();
            }
        });
        dialog.show();
        ListView list = dialog.findViewById(R.id.list_view);
        assertEquals("女", list.getAdapter().getItem(1));
        // Clicks row 1 with a null view; the callback must record position 1 and, by dismissing,
        // leave the dialog closed.
        list.performItemClick(null, 1, 1);
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void selectCommonDialogConfirmsTheItemOnTheWheel() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        SelectCommonDialog dialog = new SelectCommonDialog(screen, R.style.MyDialogStyleBottom);
        List<Common> list = new ArrayList<>();
        for (String name : new String[]{"专题讲座", "社会实践", "志愿服务"}) {
            Common common = new Common();
            common.setName(name);
            list.add(common);
        }
        final Common[] chosen = new Common[1];
        dialog.setDataToView(list);
        dialog.setOnConfirmListener(new SelectCommonDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d, Common common) {
                chosen[0] = common;
            }
        });
        dialog.show();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        wheel.measure(0, 0);
        // Dragging up by one item shows the next one.
        drag(wheel, 10, 150, 10, 150 - wheel.getMeasuredHeight() / 5f);
        // Confirm hands the listener the Common now on the wheel, here the second of the three.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("社会实践", chosen[0].getName());
        // Given an empty list, confirm has nothing to report.
        chosen[0] = null;
        dialog.setDataToView(new ArrayList<Common>());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertNull(chosen[0]);
    }

    @Test
    public void confirmCancelDialogPassesEachButtonToItsListener() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        final List<String> clicks = new ArrayList<>();
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(screen, new ConfirmCancelDialog.IOnCancelConfirmListener() {
            public void setOnCancelListener(Dialog d) {
                clicks.add("cancel");
            }

            public void setOnConfirmListener(Dialog d) {
                clicks.add("confirm");
                // Only confirm dismisses the dialog, yet the single button clicked later still
                // reaches its listener, as the list of clicks asserts.
                d.dismiss();
            }

            public void setOnSingleListener(Dialog d) {
                clicks.add("single");
            }
        }, R.style.MyDialogStyle);
        dialog.setTipsText("提示");
        dialog.setMessageText("确定要退出吗？");
        dialog.show();
        // While single-choose mode is off, the decor view shows the title, the message and the two
        // buttons, in that order.
        assertEquals(Arrays.asList("提示", "确定要退出吗？", "取消", "确定"), texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Single-choose mode must hide the layout that holds cancel and confirm, which the last
        // assertion checks.
        dialog.setSingleChoose(true);
        dialog.findViewById(R.id.tv_single).performClick();
        assertEquals(Arrays.asList("cancel", "confirm", "single"), clicks);
        assertFalse(dialog.findViewById(R.id.lay_multi_choose).isShown());
    }

    @Test
    public void screensShowAndHideTheirProgressDialog() {
        LauncherActivity screen = Robolectric.setupActivity(LauncherActivity.class);
        screen.showProgressDialog("正在提交...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在提交...", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        screen.hideProgressDialog();
        // Runs whatever is queued on the main looper, so a dismissal posted there has taken effect
        // before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void swipeRefreshLayoutStartsRefreshingOnAPull() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        MySwipeRefreshLayout layout = new MySwipeRefreshLayout(screen);
        layout.addView(new View(screen));
        screen.setContentView(layout);
        // An exact 480 by 800 layout puts the drag coordinates inside the view, and a pull from y
        // 10 to 700 must be enough to start a refresh.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        drag(layout, 100, 10, 100, 700);
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void viewPagerIgnoresSwipesUntilEnabled() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        MyViewpager pager = new MyViewpager(screen, null);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        screen.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // A leftward swipe of 380 pixels across a 480-wide pager would turn to page 1, yet the
        // pager must stay on page 0 until setScrollEnabled(true).
        drag(pager, 400, 100, 20, 100);
        assertEquals(0, pager.getCurrentItem());
        pager.setScrollEnabled(true);
        drag(pager, 400, 100, 20, 100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void gridViewTakesTheHeightOfAllItsRowsInAScrollView() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        MyGridView grid = new MyGridView(screen);
        grid.setNumColumns(2);
        List<String> items = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        grid.setAdapter(new ArrayAdapter<String>(screen, R.layout.item_select_dialog, items));
        // With an unspecified height, MyGridView must report the height of every row: ten items in
        // two columns make five rows.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A plain grid measured so shows one row.
        android.widget.GridView plain = new android.widget.GridView(screen);
        plain.setNumColumns(2);
        plain.setAdapter(grid.getAdapter());
        plain.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The plain grid's one-row height times five must equal the custom grid's height, so the
        // check depends on equal row heights and no vertical spacing.
        assertEquals(5 * plain.getMeasuredHeight(), grid.getMeasuredHeight());
    }
}
