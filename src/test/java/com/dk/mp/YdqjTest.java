package com.dk.mp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Fj;
import com.dk.mp.ydqj.ui.my.QingJiaMyListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave requests, applicant side: my leaves, a new request, closed periods, the detail, cancelling. */
public class YdqjTest extends AppTest {

    /** Runs the action and waits for the dialog it opens (some open after a reply). */
    View opens(Runnable action) throws Exception {
        int shown = ShadowDialog.getShownDialogs().size();
        action.run();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the item at index in the option picker that the action opens. */
    void pick(Runnable action, int index) throws Exception {
        View picker = opens(action);
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(index);
        picker.findViewWithTag("submit").performClick();
    }

    /** Picks a date and a half day (0 上午, 1 下午) with the date picker the row opens. */
    void pickDate(View row, int year, int month, int day, int half) throws Exception {
        View picker = opens(row::performClick);
        ((NumberPicker) picker.findViewWithTag("year")).setValue(year - 1900);
        ((NumberPicker) picker.findViewWithTag("month")).setValue(month - 1);
        ((NumberPicker) picker.findViewWithTag("day")).setValue(day - 1);
        pick(() -> picker.findViewWithTag("submit").performClick(), half);
    }

    /** The list inside a PullLoadMoreRecyclerView, laid out. */
    static RecyclerView rows(Activity screen) {
        ViewGroup swipe = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.listView)).getChildAt(0);
        RecyclerView rows = (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    static int count(Activity screen) {
        RecyclerView.Adapter adapter = rows(screen).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pulls the list down, as the user does to refresh it. */
    static SwipeRefreshLayout pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) screen.findViewById(R.id.listView)).getChildAt(0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /** Adds a photo from the camera: the camera app writes it behind the URI it was given. */
    static void takePhoto(Activity screen, String content) throws Exception {
        screen.findViewById(R.id.addphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zxj).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Files.write(new File(dir, uri.getLastPathSegment()).toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The attachments that a detail list shows, each as its name and the content served at its URL. */
    static List<String> attachments(Activity detail, int list) throws Exception {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = ((ListView) detail.findViewById(list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fj fj = (Fj) adapter.getItem(i);
            try (Scanner in = new Scanner(new URL(fj.getUrl()).openStream(), "UTF-8")) {
                shown.add(fj.getName().replaceAll("^img_\\d+", "img") + " " + in.useDelimiter("\\A").next());
            }
        }
        return shown;
    }

    private Activity myList(String userId) throws Exception {
        signIn(userId);
        Activity list = launch("我的请假");
        waitShown(list.findViewById(R.id.error_layout), false);
        return list;
    }

    private Activity newRequest(Activity list) throws Exception {
        list.findViewById(R.id.xzqj).performClick();
        Activity add = next(list);
        waitFor(() -> text(add, R.id.tip).startsWith("请假须如实填写"));
        return add;
    }

    /** Opens the row's detail from my list. */
    private Activity detail(Activity list, int row) throws Exception {
        rows(list).getChildAt(row).performClick();
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.qjlx).length() > 0);
        return detail;
    }

    @Test
    public void aRequestIsSavedThenShownInMyListAndItsDetail() throws Exception {
        Activity list = myList("2020001");
        assertEquals(2, count(list));
        Activity add = newRequest(list);
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 0);
        assertEquals("事假", text(add, R.id.type_text));
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 4, 1);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 6, 0);
        assertEquals("2天", text(add, R.id.days));
        ((EditText) add.findViewById(R.id.suggesstion)).setText("回家 & 办事");
        takePhoto(add, "train ticket");
        assertEquals(1, ((GridView) add.findViewById(R.id.grid)).getCount());
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "申请成功".equals(toast()) && add.isFinishing());

        waitFor(() -> count(list) == 3);
        RecyclerView rows = rows(list);
        assertEquals(Arrays.asList("事假", "待审核", "2030-03-04 至 2030-03-06", "下午 至 上午", "2天"),
                texts(rows.getChildAt(0)));
        Activity detail = detail(list, 0);
        assertEquals("事假", text(detail, R.id.qjlx));
        assertEquals("张三", text(detail, R.id.xsxm));
        assertEquals("2030-03-04 下午", text(detail, R.id.kssj));
        assertEquals("2天", text(detail, R.id.qjts));
        assertEquals("回家 & 办事", text(detail, R.id.qjsy));
        assertEquals(View.GONE, detail.findViewById(R.id.bingjia).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.xj).getVisibility());
        assertEquals("学生申请", texts(detail.findViewById(R.id.shjdlist)).get(0));
        assertEquals(Arrays.asList("img.jpg train ticket"), attachments(detail, R.id.fjlist));
    }

    @Test
    public void aSickLeaveSendsItsIllnessAndTheDetailNamesIt() throws Exception {
        Activity list = myList("2020001");
        Activity add = newRequest(list);
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 1);
        assertTrue(add.findViewById(R.id.jb).isShown());
        pick(() -> add.findViewById(R.id.jbmc).performClick(), 1);
        pick(() -> add.findViewById(R.id.jtjb).performClick(), 0);
        pick(() -> add.findViewById(R.id.mqzk).performClick(), 1);
        pick(() -> add.findViewById(R.id.zt).performClick(), 0);
        add.findViewById(R.id.zyzz).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView symptoms = popup.getContentView().findViewById(R.id.listView);
        symptoms.measure(0, 0);
        symptoms.layout(0, 0, 480, 800);
        symptoms.getChildAt(0).findViewById(R.id.xz).performClick();
        symptoms.getChildAt(2).findViewById(R.id.xz).performClick();
        popup.getContentView().findViewById(R.id.qd).performClick();
        assertEquals("1,3", add.findViewById(R.id.zyzz).getTag());
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 4, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 4, 0);
        assertEquals("0.5天", text(add, R.id.days));
        ((EditText) add.findViewById(R.id.suggesstion)).setText("腹泻");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "申请成功".equals(toast()) && count(list) == 3);
        Activity detail = detail(list, 0);
        assertEquals("肠胃炎", text(detail, R.id.jbmc));
        assertEquals(Arrays.asList("急性肠胃炎", "住院治疗", "好转", "发热,腹泻"), Arrays.asList(text(detail, R.id.jtjb),
                text(detail, R.id.mqzk), text(detail, R.id.zt), text(detail, R.id.zybz)));
        assertTrue(detail.findViewById(R.id.bingjia).isShown());
    }

    @Test
    public void emptyFieldsAndAnEndBeforeTheStartAreRefused() throws Exception {
        Activity add = newRequest(myList("2020001"));
        View submit = add.findViewById(R.id.submit);
        submit.performClick();
        assertEquals("请选择开始时间", toast());
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 5, 1);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 5, 0);
        assertEquals("结束时间不能早于开始时间", toast());
        assertEquals("", text(add, R.id.etime_text));
        submit.performClick();
        assertEquals("请选择结束时间", toast());
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 5, 1);
        assertEquals("0.5天", text(add, R.id.days));
        submit.performClick();
        assertEquals("请选择请假类型", toast());
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 2);
        submit.performClick();
        assertEquals("请填写请假事由", toast());

        add.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃编辑？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
    }

    @Test
    public void closedPeriodsAreListedAndARequestInOneIsRefused() throws Exception {
        Activity add = newRequest(myList("2020001"));
        View dialog = opens(() -> add.findViewById(R.id.bksq).performClick());
        assertEquals("期末考试周：2026-01-05 至 2026-01-16\n新生军训：2026-09-01 至 2026-09-14",
                ((TextView) dialog.findViewById(R.id.nr)).getText().toString());

        pick(() -> add.findViewById(R.id.type_lin).performClick(), 0);
        pickDate(add.findViewById(R.id.stime_lin), 2026, 1, 15, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2026, 1, 20, 1);
        ((EditText) add.findViewById(R.id.suggesstion)).setText("回家");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "期末考试周期间不可申请请假".equals(toast()));
        assertTrue(!add.isFinishing());

        server.object("ydqj").getAsJsonArray("bkqjSjd").remove(1);
        server.object("ydqj").getAsJsonArray("bkqjSjd").remove(0);
        add.findViewById(R.id.bksq).performClick();
        waitFor(() -> "获取不可申请时间段失败".equals(toast()));
    }

    @Test
    public void noLeavesShowTheEmptyStateAndAPullStopsItsSpinner() throws Exception {
        signIn("2020002");
        Activity list = launch("我的请假");
        View error = list.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
        SwipeRefreshLayout swipe = pull(list);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void pagesHoldTwentyLoadMoreAddsTheNextAndARefreshStartsAgain() throws Exception {
        JsonArray leaves = server.object("ydqj").getAsJsonArray("leaves");
        for (int i = 0; i < 25; i++) {
            JsonObject leave = leaves.get(0).getAsJsonObject().deepCopy();
            leave.addProperty("id", String.valueOf(100 + i));
            leave.addProperty("userId", "2020002");
            leaves.add(leave);
        }
        Activity list = myList("2020002");
        assertEquals(20, count(list));
        rows(list).scrollBy(0, 100000);
        waitFor(() -> count(list) == 25);
        BroadcastUtil.sendBroadcast(list, QingJiaMyListActivity.ACTION_REFRESH);
        waitFor(() -> count(list) == 20);
    }

    @Test
    public void aPassedLeaveIsCancelledAndShowsItsCancellation() throws Exception {
        Activity list = myList("2020001");
        Activity detail = detail(list, 1);
        assertEquals(Arrays.asList("学生申请", "申请时间", "2025-10-06 09:30", "老师审批", "通过", "王老师",
                "2025-10-06 15:00", "同意"), texts(detail.findViewById(R.id.shjdlist)));
        detail.findViewById(R.id.xj).performClick();
        Activity cancel = next(detail);
        ((EditText) cancel.findViewById(R.id.suggesstion)).setText("提前返校");
        takePhoto(cancel, "back at school");
        cancel.findViewById(R.id.submit).performClick();
        waitFor(() -> "提交成功".equals(toast()) && cancel.isFinishing() && detail.isFinishing());

        waitFor(() -> texts(rows(list).getChildAt(1)).contains("销假：待审核"));
        Activity again = detail(list, 1);
        assertEquals(View.GONE, again.findViewById(R.id.xj).getVisibility());
        assertEquals("待审核", text(again, R.id.xjzt));
        again.findViewById(R.id.xiaojia).performClick();
        assertEquals("提前返校", text(again, R.id.xjsy));
        assertEquals(Arrays.asList("学生申请", "申请时间"), texts(again.findViewById(R.id.xjshjdList)).subList(0, 2));
        assertEquals(Arrays.asList("img.jpg back at school"), attachments(again, R.id.xjfjlist));
    }
}
