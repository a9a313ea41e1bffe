/*
 * Exercises the leave-request module end to end against a server whose JSON under "ydqj" the tests
 * edit directly through server.object, for example to add leaves, drop a list or mark a
 * cancellation pending. Applicant flows sign in as 2020001 or 2020002 and approver flows as T001,
 * and several tests switch between the two so that a review made on one side is checked on the
 * other. Helpers open pickers and dialogs and wait for them. They also reach the RecyclerView
 * inside each PullLoadMoreRecyclerView and lay it out so its rows exist, and they read attachments
 * back from their URLs. Checks that depend on a reply go through waitFor, because those screens
 * fill in only after the reply arrives.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.dk.mp.stub.StandInServer;
import com.dk.mp.ydqj.Adapter.QingJiaShenPiAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Fj;
import com.dk.mp.ydqj.ui.my.QingJiaMyListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Leave requests: the applicant's leaves, a new request, closed periods, the detail, cancelling; the
 * approvers' to-do and done lists and reviews of leaves and cancellations.
 */
public class YdqjTest extends AppTest {

    /** Runs the action and waits for the dialog it opens (some open after a reply). */
    View opens(Runnable action) throws Exception {
        // Counts the dialogs shown before the action, so the wait below ends only once a new one
        // appears, whether it opens at once or after a reply.
        int shown = ShadowDialog.getShownDialogs().size();
        action.run();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks the item at index in the option picker that the action opens. */
    void pick(Runnable action, int index) throws Exception {
        // The picker is reached through view tags: "options1" holds the choice and "submit"
        // confirms it.
        View picker = opens(action);
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(index);
        picker.findViewWithTag("submit").performClick();
    }

    /** Picks a date and a half day (0 上午, 1 下午) with the date picker the row opens. */
    void pickDate(View row, int year, int month, int day, int half) throws Exception {
        // The picker values are offsets: year 2030 becomes 130, March becomes 2 and the 4th
        // becomes 3.
        View picker = opens(row::performClick);
        ((NumberPicker) picker.findViewWithTag("year")).setValue(year - 1900);
        ((NumberPicker) picker.findViewWithTag("month")).setValue(month - 1);
        ((NumberPicker) picker.findViewWithTag("day")).setValue(day - 1);
        // Submitting the date opens a second option picker for the half day, where index half is
        // chosen.
        pick(() -> picker.findViewWithTag("submit").performClick(), half);
    }

    /** The list inside a screen's (or tab's) PullLoadMoreRecyclerView, laid out. */
    static RecyclerView rows(Activity screen) {
        return rows(screen.getWindow().getDecorView());
    }

    static RecyclerView rows(View screen) {
        // R.id.listView is the PullLoadMoreRecyclerView; its first child is the swipe layout, and
        // the RecyclerView is that layout's last child.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.listView)).getChildAt(0);
        RecyclerView rows = (RecyclerView) swipe.getChildAt(swipe.getChildCount() - 1);
        // Without an exact measure and layout the RecyclerView makes no child views, and
        // getChildAt would return null for every row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    static int count(Activity screen) {
        return count(screen.getWindow().getDecorView());
    }

    static int count(View screen) {
        RecyclerView.Adapter adapter = rows(screen).getAdapter();
        // A list with no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Pulls the list down, as the user does to refresh it. */
    static SwipeRefreshLayout pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) screen.findViewById(R.id.listView)).getChildAt(0);
        // The refresh listener is private, so it is read by reflection and called directly, as a
        // pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) does not notify the listener, so it only shows the spinner; tests
        // then wait for the spinner to stop.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /** Adds a photo from the camera: the camera app writes it behind the URI it was given. */
    static void takePhoto(Activity screen, String content) throws Exception {
        screen.findViewById(R.id.addphoto).performClick();
        // The zxj choice in the dialog that addphoto opens leads to the camera, and cameraReturns
        // supplies that camera's reply with the given content.
        ShadowDialog.getLatestDialog().findViewById(R.id.zxj).performClick();
        cameraReturns(screen, content);
    }

    /** The attachments that a detail list shows, each as its name and the content served at its URL. */
    static List<String> attachments(Activity detail, int list) throws Exception {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = ((ListView) detail.findViewById(list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fj fj = (Fj) adapter.getItem(i);
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body served at the URL.
            try (Scanner in = new Scanner(new URL(fj.getUrl()).openStream(), "UTF-8")) {
                // A leading img_ followed by digits becomes img, so names compare by content:
                // img_1234.jpg is listed as img.jpg.
                shown.add(fj.getName().replaceAll("^img_\\d+", "img") + " " + in.useDelimiter("\\A").next());
            }
        }
        return shown;
    }

    private Activity myList(String userId) throws Exception {
        signIn(userId);
        Activity list = launch("我的请假");
        // Waits until error_layout is no longer shown before the rows are counted.
        waitShown(list.findViewById(R.id.error_layout), false);
        return list;
    }

    private Activity newRequest(Activity list) throws Exception {
        list.findViewById(R.id.xzqj).performClick();
        Activity add = next(list);
        // The tip text arrives with a reply, so its opening words show that the form has loaded.
        waitFor(() -> text(add, R.id.tip).startsWith("请假须如实填写"));
        return add;
    }

    /** Opens the row's detail from my list. */
    private Activity detail(Activity list, int row) throws Exception {
        rows(list).getChildAt(row).performClick();
        Activity detail = next(list);
        // qjlx holds the leave type and is filled once the detail reply arrives; an empty text
        // means the detail has not loaded yet.
        waitFor(() -> text(detail, R.id.qjlx).length() > 0);
        return detail;
    }

    @Test
    public void aRequestIsSavedThenShownInMyListAndItsDetail() throws Exception {
        Activity list = myList("2020001");
        // User 2020001 starts with two leaves, and the saved request becomes a third one at the
        // top.
        assertEquals(2, count(list));
        Activity add = newRequest(list);
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 0);
        assertEquals("事假", text(add, R.id.type_text));
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 4, 1);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 6, 0);
        // Half days count as 0.5: the afternoon of the 4th, all of the 5th and the morning of the
        // 6th give 0.5 + 1 + 0.5 = 2.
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
        // A personal leave hides the sick-leave section, and a pending leave hides the xj button
        // that starts a cancellation.
        assertEquals(View.GONE, detail.findViewById(R.id.bingjia).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.xj).getVisibility());
        assertEquals("学生申请", texts(detail.findViewById(R.id.shjdlist)).get(0));
        assertEquals(Arrays.asList("img.jpg train ticket"), attachments(detail, R.id.fjlist));
    }

    @Test
    public void aSickLeaveSendsItsIllnessAndTheDetailNamesIt() throws Exception {
        Activity list = myList("2020001");
        Activity add = newRequest(list);
        // Index 1 of the type picker is sick leave, which reveals the jb section with its illness
        // fields.
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 1);
        assertTrue(add.findViewById(R.id.jb).isShown());
        pick(() -> add.findViewById(R.id.jbmc).performClick(), 1);
        pick(() -> add.findViewById(R.id.jtjb).performClick(), 0);
        pick(() -> add.findViewById(R.id.mqzk).performClick(), 1);
        pick(() -> add.findViewById(R.id.zt).performClick(), 0);
        add.findViewById(R.id.zyzz).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView symptoms = popup.getContentView().findViewById(R.id.listView);
        // The popup's ListView is laid out so that rows 1 and 3 exist to be ticked.
        symptoms.measure(0, 0);
        symptoms.layout(0, 0, 480, 800);
        symptoms.getChildAt(1).findViewById(R.id.xz).performClick();
        symptoms.getChildAt(3).findViewById(R.id.xz).performClick();
        popup.getContentView().findViewById(R.id.qd).performClick();
        // Reopened and confirmed, the choice stays: id 11 does not choose id 1.
        add.findViewById(R.id.zyzz).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qd).performClick();
        // The tag holds the ids of the two ticked rows, joined by a comma.
        assertEquals("11,2", add.findViewById(R.id.zyzz).getTag());
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 4, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 4, 0);
        // Morning to morning of the same day counts as one half day.
        assertEquals("0.5天", text(add, R.id.days));
        ((EditText) add.findViewById(R.id.suggesstion)).setText("腹泻");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "申请成功".equals(toast()) && count(list) == 3);
        Activity detail = detail(list, 0);
        assertEquals("肠胃炎", text(detail, R.id.jbmc));
        // The detail names each picked option, and the two ticked symptoms are joined by a comma.
        assertEquals(Arrays.asList("急性肠胃炎", "住院治疗", "好转", "头痛,咳嗽"), Arrays.asList(text(detail, R.id.jtjb),
                text(detail, R.id.mqzk), text(detail, R.id.zt), text(detail, R.id.zybz)));
        assertTrue(detail.findViewById(R.id.bingjia).isShown());
    }

    @Test
    public void aFailedIllnessListOrSaveLeavesTheNewRequestUsable() throws Exception {
        Activity add = newRequest(myList("2020001"));
        // Removing jbmc from the server data makes the illness list fail to load when sick leave
        // is chosen.
        JsonElement illnesses = server.object("ydqj").remove("jbmc");
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 1);
        waitFor(() -> "获取具体疾病失败".equals(toast()));
        // A tap on a field that the failed list feeds fetches it again; the next one picks.
        server.object("ydqj").add("jbmc", illnesses);
        View error = add.findViewById(R.id.error_layout);
        add.findViewById(R.id.mqzk).performClick();
        waitShown(error, false);
        pick(() -> add.findViewById(R.id.mqzk).performClick(), 1);
        assertEquals("住院治疗", text(add, R.id.mqzk));

        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 4, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 4, 0);
        ((EditText) add.findViewById(R.id.suggesstion)).setText("发烧");
        // With the server stopped, submit fails; the finally block restarts it so that later tests
        // find it running.
        StandInServer.stop();
        try {
            add.findViewById(R.id.submit).performClick();
            waitFor(() -> "操作失败".equals(toast()));
            // A failed save leaves the form usable, with no error layout covering it.
            assertFalse(error.isShown());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void emptyFieldsAndAnEndBeforeTheStartAreRefused() throws Exception {
        Activity add = newRequest(myList("2020001"));
        View submit = add.findViewById(R.id.submit);
        submit.performClick();
        // The checks run in a fixed order: start time, end time, type, then reason; each click
        // reports only the first field that is missing.
        assertEquals("请选择开始时间", toast());
        pickDate(add.findViewById(R.id.stime_lin), 2030, 3, 5, 1);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 5, 0);
        // An end in the morning before a start in the afternoon of the same day is refused, and
        // the end field is cleared.
        assertEquals("结束时间不能早于开始时间", toast());
        assertEquals("", text(add, R.id.etime_text));
        submit.performClick();
        assertEquals("请选择结束时间", toast());
        pickDate(add.findViewById(R.id.etime_lin), 2030, 3, 5, 1);
        // Afternoon to afternoon of the 5th counts as 0.5 days.
        assertEquals("0.5天", text(add, R.id.days));
        submit.performClick();
        assertEquals("请选择请假类型", toast());
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 2);
        submit.performClick();
        assertEquals("请填写请假事由", toast());

        add.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃编辑？", shadowOf(confirm).getMessage().toString());
        // Confirming the discard finishes the form.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
    }

    @Test
    public void closedPeriodsAreListedAndARequestInOneIsRefused() throws Exception {
        Activity add = newRequest(myList("2020001"));
        View dialog = opens(() -> add.findViewById(R.id.bksq).performClick());
        // The two closed periods from the server data, one per line.
        assertEquals("期末考试周：2026-01-05 至 2026-01-16\n新生军训：2026-09-01 至 2026-09-14",
                ((TextView) dialog.findViewById(R.id.nr)).getText().toString());

        pick(() -> add.findViewById(R.id.type_lin).performClick(), 0);
        // 15 to 20 January 2026 overlaps the exam week that ends on the 16th, so the save is
        // refused and the form stays open.
        pickDate(add.findViewById(R.id.stime_lin), 2026, 1, 15, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2026, 1, 20, 1);
        ((EditText) add.findViewById(R.id.suggesstion)).setText("回家");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "期末考试周期间不可申请请假".equals(toast()));
        assertTrue(!add.isFinishing());

        // Index 1 is removed first so that index 0 still names the other entry; with the list
        // empty, loading the periods fails.
        server.object("ydqj").getAsJsonArray("bkqjSjd").remove(1);
        server.object("ydqj").getAsJsonArray("bkqjSjd").remove(0);
        add.findViewById(R.id.bksq).performClick();
        waitFor(() -> "获取不可申请时间段失败".equals(toast()));
    }

    @Test
    public void noLeavesShowTheEmptyStateAndAPullStopsItsSpinner() throws Exception {
        // User 2020002 has no leaves in the server data.
        signIn("2020002");
        Activity list = launch("我的请假");
        View error = list.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
        // pull returns the swipe layout, so the test can wait for its spinner to stop once the
        // reply has been handled.
        SwipeRefreshLayout swipe = pull(list);
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void pagesHoldTwentyLoadMoreAddsTheNextAndARefreshStartsAgain() throws Exception {
        JsonArray leaves = server.object("ydqj").getAsJsonArray("leaves");
        // Forty copies of the first leave, with ids 100 to 139 and all belonging to 2020002, make
        // two full pages of 20.
        for (int i = 0; i < 40; i++) {
            JsonObject leave = leaves.get(0).getAsJsonObject().deepCopy();
            leave.addProperty("id", String.valueOf(100 + i));
            leave.addProperty("userId", "2020002");
            leaves.add(leave);
        }
        Activity list = myList("2020002");
        assertEquals(20, count(list));
        // Scrolling far past the end triggers a load-more that adds the second page.
        rows(list).scrollBy(0, 100000);
        waitFor(() -> count(list) == 40);
        // The empty page after the last ends the paging, and the rows stay in view.
        Field loading = PullLoadMoreRecyclerView.class.getDeclaredField("loadingMore");
        loading.setAccessible(true);
        rows(list).scrollBy(0, 100000);
        assertTrue(loading.getBoolean(list.findViewById(R.id.listView)));
        waitFor(() -> !loading.getBoolean(list.findViewById(R.id.listView)));
        assertFalse(list.findViewById(R.id.error_layout).isShown());
        assertEquals(40, count(list));
        // The refresh broadcast reloads from the first page, so the list drops back to 20 rows.
        BroadcastUtil.sendBroadcast(list, QingJiaMyListActivity.ACTION_REFRESH);
        waitFor(() -> count(list) == 20);
    }

    @Test
    public void aPassedLeaveIsCancelledAndShowsItsCancellation() throws Exception {
        Activity list = myList("2020001");
        // Row 1 is a leave that has already been passed, and its detail shows the full review
        // trail.
        Activity detail = detail(list, 1);
        assertEquals(Arrays.asList("学生申请", "申请时间", "2025-10-06 09:30", "老师审批", "通过", "王老师",
                "2025-10-06 15:00", "同意"), texts(detail.findViewById(R.id.shjdlist)));
        detail.findViewById(R.id.xj).performClick();
        Activity cancel = next(detail);
        ((EditText) cancel.findViewById(R.id.suggesstion)).setText("提前返校");
        takePhoto(cancel, "back at school");
        cancel.findViewById(R.id.submit).performClick();
        // The progress dialog holds further taps until the run ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A successful cancellation closes both the cancellation form and the detail beneath it.
        waitFor(() -> "提交成功".equals(toast()) && cancel.isFinishing() && detail.isFinishing());

        waitFor(() -> texts(rows(list).getChildAt(1)).contains("销假：待审核"));
        Activity again = detail(list, 1);
        // Once a cancellation is pending, the xj button is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.xj).getVisibility());
        assertEquals("待审核", text(again, R.id.xjzt));
        // xiaojia opens the cancellation part of the detail, with its reason, review trail and
        // photo.
        again.findViewById(R.id.xiaojia).performClick();
        assertEquals("提前返校", text(again, R.id.xjsy));
        assertEquals(Arrays.asList("学生申请", "申请时间"), texts(again.findViewById(R.id.xjshjdList)).subList(0, 2));
        assertEquals(Arrays.asList("img.jpg back at school"), attachments(again, R.id.xjfjlist));
    }

    /** The view of a review list's tab, "db" (to do) or "yb" (done), once its first reply has come. */
    private View tab(Activity host, String type) throws Exception {
        // A one-element array lets the lambda hand the view out.
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment fragment : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
                // Matches a tab by its "type" argument, and only once the tab's view has been
                // created.
                if (type.equals(fragment.getArguments().getString("type")) && fragment.getView() != null) {
                    found[0] = fragment.getView();
                }
            }
            // A tab counts as ready once its error_progress spinner is hidden, that is, once its
            // first reply has been handled.
            return found[0] != null && !found[0].findViewById(com.dk.mp.core.R.id.error_progress).isShown();
        });
        return found[0];
    }

    private static int background(View view) {
        // The pass button's background colour shows whether any row is selected.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void approversPassTwoLeavesAtOnceAndTheApplicantSeesTheReview() throws Exception {
        Activity add = newRequest(myList("2020001"));
        pick(() -> add.findViewById(R.id.type_lin).performClick(), 2);
        pickDate(add.findViewById(R.id.stime_lin), 2030, 5, 6, 0);
        pickDate(add.findViewById(R.id.etime_lin), 2030, 5, 6, 1);
        ((EditText) add.findViewById(R.id.suggesstion)).setText("运动会");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> "申请成功".equals(toast()));

        signIn("T001");
        Activity host = launch("请假审批");
        View todo = tab(host, "db");
        // T001's to-do tab holds the new leave and one other, and the done tab holds one leave.
        assertEquals(2, count(todo));
        List<String> row = texts(rows(todo).getChildAt(0));
        assertEquals(Arrays.asList("公假", "待审核", "张三"), row.subList(0, 3));
        assertEquals("查看详情", row.get(4));
        assertEquals(1, count(tab(host, "yb")));
        View pass = todo.findViewById(R.id.tg);
        // With nothing selected, the pass button shows the nosubmit colour.
        assertEquals(host.getResources().getColor(R.color.nosubmit), background(pass));
        rows(todo).getChildAt(0).findViewById(R.id.xz).performClick();
        rows(todo).getChildAt(1).findViewById(R.id.xz).performClick();
        waitFor(() -> background(pass) == host.getResources().getColor(R.color.tg_submit));
        // Clearing the selection dims the buttons again.
        ((QingJiaShenPiAdapter) rows(todo).getAdapter()).clean();
        waitFor(() -> background(pass) == host.getResources().getColor(R.color.nosubmit));
        rows(todo).getChildAt(0).findViewById(R.id.xz).performClick();
        rows(todo).getChildAt(1).findViewById(R.id.xz).performClick();
        waitFor(() -> background(pass) == host.getResources().getColor(R.color.tg_submit));
        pass.performClick();
        Activity review = next(host);
        assertEquals("通过", text(review, R.id.title));
        // The review form opens with 同意 already filled in as the opinion for a pass.
        assertEquals("同意", text(review, R.id.spyj_edit));
        review.findViewById(R.id.submit).performClick();
        waitFor(() -> "审核成功".equals(toast()) && review.isFinishing());
        // Both leaves leave the to-do tab, which then shows its empty state, and join the done
        // tab, which then holds three.
        waitFor(() -> texts(todo).contains("暂无数据") && count(tab(host, "yb")) == 3);
        assertEquals("审核通过", texts(rows(tab(host, "yb")).getChildAt(0)).get(1));
        // The handled leaves are gone with their selection: 通过 opens nothing.
        pass.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        Activity list = myList("2020001");
        assertEquals(Arrays.asList("公假", "审核通过"), texts(rows(list).getChildAt(0)).subList(0, 2));
        Activity detail = detail(list, 0);
        assertEquals(Arrays.asList("老师审批", "通过", "王老师"), texts(detail.findViewById(R.id.shjdlist)).subList(3, 6));
        // A passed leave shows the xj button for cancelling it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.xj).getVisibility());
    }

    @Test
    public void aReturnFromTheDetailNeedsAnOpinionAndTheApplicantSeesIt() throws Exception {
        signIn("T001");
        Activity host = launch("请假审批");
        rows(tab(host, "db")).getChildAt(0).findViewById(R.id.ckxq).performClick();
        Activity detail = next(host);
        // The detail learns through the from extra that the review list opened it, and it shows
        // the th button for returning the leave.
        assertEquals("qingjia", detail.getIntent().getStringExtra("from"));
        waitFor(() -> "病假".equals(text(detail, R.id.qjlx)));
        assertEquals("张三", text(detail, R.id.xsxm));
        assertTrue(detail.findViewById(R.id.bingjia).isShown() && detail.findViewById(R.id.th).isShown());
        detail.findViewById(R.id.th).performClick();
        Activity review = next(detail);
        assertEquals("退回", text(review, R.id.title));
        EditText opinion = review.findViewById(R.id.spyj_edit);
        View submit = review.findViewById(R.id.submit);
        // An opinion made only of spaces counts as no opinion.
        opinion.setText("   ");
        submit.performClick();
        assertEquals("请填写不通过理由", toast());
        // Builds 61 copies of one character, one more than the 60-character limit.
        opinion.setText(new String(new char[61]).replace('\0', '长'));
        submit.performClick();
        assertEquals("审批意见不能大于60字", toast());
        opinion.setText("请补充病历");
        submit.performClick();
        // A successful return closes both the review form and the detail that opened it.
        waitFor(() -> "审核成功".equals(toast()) && review.isFinishing() && detail.isFinishing());

        Activity list = myList("2020001");
        assertEquals(Arrays.asList("病假", "已退回"), texts(rows(list).getChildAt(0)).subList(0, 2));
        Activity mine = detail(list, 0);
        assertEquals(Arrays.asList("老师审批", "退回", "王老师"), texts(mine.findViewById(R.id.shjdlist)).subList(3, 6));
        // Item 7 of the review trail is the approver's opinion.
        assertEquals("请补充病历", texts(mine.findViewById(R.id.shjdlist)).get(7));
    }

    @Test
    public void aCancellationIsPassedAndTheApplicantSeesItsReview() throws Exception {
        // Marks the first leave as having a pending cancellation, so it appears in the
        // cancellation review list.
        JsonObject leave = server.object("ydqj").getAsJsonArray("leaves").get(0).getAsJsonObject();
        leave.addProperty("xjzt", "待审核");
        leave.addProperty("xjsj", "2025-10-09 18:00");
        leave.addProperty("xjsy", "提前返校");
        signIn("T001");
        Activity host = launch("销假审批");
        View todo = tab(host, "db");
        View row = rows(todo).getChildAt(0);
        assertEquals(Arrays.asList("事假", "待审核", "张三", "查看详情"), texts(row));
        // No cancellation has been reviewed yet, so the done tab shows its empty state.
        assertTrue(texts(tab(host, "yb")).contains("暂无数据"));
        row.findViewById(R.id.xz).performClick();
        todo.findViewById(R.id.tg).performClick();
        Activity review = next(host);
        review.findViewById(R.id.submit).performClick();
        waitFor(() -> "审核成功".equals(toast()) && texts(todo).contains("暂无数据") && count(tab(host, "yb")) == 1);
        todo.findViewById(R.id.tg).performClick();
        // The handled row is gone along with its selection, so pass opens nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(Arrays.asList("事假", "审核通过", "张三", "销假时间：", "2025-10-09 18:00", "查看详情"),
                texts(rows(tab(host, "yb")).getChildAt(0)));

        Activity list = myList("2020001");
        // In 2020001's list this leave is row 1, now marked as a passed cancellation.
        assertTrue(texts(rows(list).getChildAt(1)).contains("销假：审核通过"));
        Activity detail = detail(list, 1);
        assertEquals("审核通过", text(detail, R.id.xjzt));
        detail.findViewById(R.id.xiaojia).performClick();
        assertEquals(Arrays.asList("学生申请", "申请时间", "2025-10-09 18:00", "老师审批", "通过", "王老师"),
                texts(detail.findViewById(R.id.xjshjdList)).subList(0, 6));
    }

    @Test
    public void closingAReviewListReleasesTheReceiversOfItsTabs() throws Exception {
        signIn("T001");
        for (String name : new String[]{"请假审批", "销假审批"}) {
            // Takes a snapshot of the registered receivers before the host opens.
            Set<Object> before = new HashSet<>(receivers());
            Activity host = launch(name);
            // Both tabs are awaited so that their receivers are registered before the teardown.
            tab(host, "db");
            tab(host, "yb");
            // After last.destroy() the receivers must equal the snapshot, so none registered by
            // the host or its tabs may remain.
            last.destroy();
            assertEquals(before, new HashSet<>(receivers()));
        }
    }
}
