/*
 * Robolectric tests that drive the internship summary screens through their views against the
 * local StandInServer, signing in as a reviewer or as a student. The helpers keep one pattern:
 * launch or select a screen, idle the main looper or poll with waitFor, then measure and lay out
 * the list so getChildAt returns rows. Several tests change server data, by reviewing, saving a
 * draft or submitting it, and later steps of the same test read that change back from other
 * screens. Tests that stop the server restart it in a finally block, so a failed wait does not
 * leave it down for later tests.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.stub.StandInServer;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.ui.SxxjSaveActivity;
import com.dk.photopicker.PreviewDeleteImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Internship summaries: the reviewer's lists, search and review; own and others' summaries and the draft form. */
public class SxxjTest extends AppTest {

    /** Opens the review lists and waits for the pager, which is attached 50 ms later. */
    private Activity manager() {
        // idleFor advances the paused main looper's clock; plain idle() would leave a task posted
        // with a 50 ms delay unrun.
        Activity screen = launch("实习小结审核");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    private static ViewPager pager(Activity manager) {
        return manager.findViewById(R.id.viewpager);
    }

    /** The list of a tab, selected. */
    private ListView tab(Activity manager, int position) {
        // Selecting the page and then idling lets the pager create its fragment view; before that
        // getView() on the fragment below would be null.
        pager(manager).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ((FragmentPagerAdapter) pager(manager).getAdapter()).getItem(position);
        return fragment.getView().findViewById(R.id.listView);
    }

    private static int rows(ListView list) {
        // -1 means no adapter yet, so "not loaded" is not mistaken for an empty list. Footers are
        // subtracted so the load-more footer is not counted: 5 items plus 1 footer gives
        // getCount() 6 and 5 rows.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    /** Waits until the list has this many rows, and lays them out. */
    private void waitRows(ListView list, int count) throws Exception {
        // Polling comes first because rows arrive asynchronously from the server.
        waitFor(() -> rows(list) == count);
        // Without a layout pass a ListView has no child views and getChildAt returns null. The
        // 4000 px height leaves room to inflate every row the tests read, up to nine.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    private static int iconOf(View row) {
        // getCreatedFromResId gives the resource the background drawable was loaded from, so it
        // can be compared with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_pass)).getBackground()).getCreatedFromResId();
    }

    private static void search(EditText box, String key) {
        box.setText(key);
        // Setting the text alone runs no search; the IME search action is what submits it, the
        // same as pressing the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String page(String url) throws Exception {
        // Adds the signed-in user's info to the URL and sends the matching headers from HttpUtil,
        // so the server answers as that user.
        return page(HttpUtil.addGetUserInfo(url), HttpUtil.getUserInfoHeaders());
    }

    @Test
    public void theReviewerSeesPendingAndReviewedTabs() throws Exception {
        signIn("T001");
        Activity screen = manager();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("实习小结审核"));
        ListView pending = tab(screen, 0);
        // The first page holds 5 pending rows.
        waitRows(pending, 5);
        assertEquals(Arrays.asList("张三-2020001", "小结类型：月小结", "小结月份：2024-03", "实习岗位：Java开发实习生"),
                texts(pending.getChildAt(0)));
        // A weekly summary has no month line, so its row has three texts where the monthly one has
        // four.
        assertEquals(Arrays.asList("孙七-2020011", "小结类型：周小结", "实习岗位：测试实习生"), texts(pending.getChildAt(1)));
        // The pass or fail icon stays hidden in the pending tab.
        assertFalse(pending.getChildAt(0).findViewById(R.id.iv_pass).isShown());

        ListView reviewed = tab(screen, 1);
        waitRows(reviewed, 2);
        // Reviewed rows show the passed icon or the not-passed icon according to each summary's
        // result.
        assertEquals(R.mipmap.icon_pass, iconOf(reviewed.getChildAt(0)));
        assertEquals(R.mipmap.icon_no_pass, iconOf(reviewed.getChildAt(1)));
    }

    @Test
    public void loadMoreStopsAtTheLastPageAndPullToRefreshStartsOver() throws Exception {
        signIn("T001");
        Activity screen = manager();
        ListView pending = tab(screen, 0);
        waitRows(pending, 5);
        // The footer content view comes from the core library's XListView layout, hence the core R
        // class.
        View more = pending.findViewById(com.dk.mp.core.R.id.xlistview_footer_content);
        assertTrue(more.isShown());
        more.performClick();
        // 7 = the first page of 5 plus a last page of 2; after the last page the footer hides.
        waitRows(pending, 7);
        assertFalse(more.isShown());

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) pending.getParent();
        // The refresh listener is read from a private field, because setRefreshing(true) does not
        // call onRefresh and SwipeRefreshLayout has no public way to fire it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh goes back to the first page, so the count drops from 7 to 5 and the load-more
        // footer shows again.
        waitRows(pending, 5);
        assertTrue(more.isShown());
    }

    @Test
    public void theSearchBoxFiltersBothTabs() throws Exception {
        signIn("T001");
        Activity screen = manager();
        ListView pending = tab(screen, 0);
        // Both tabs are opened before the search, so both lists exist when the one search box
        // filters them.
        ListView reviewed = tab(screen, 1);
        waitRows(reviewed, 2);
        search(screen.findViewById(R.id.et_search), "2020011");
        waitRows(pending, 1);
        waitRows(reviewed, 1);
        assertEquals("孙七-2020011", texts(pending.getChildAt(0)).get(0));
        assertEquals("孙七-2020011", texts(reviewed.getChildAt(0)).get(0));
        // An empty key restores the unfiltered lists, seen as the reviewed tab going back to 2
        // rows.
        search(screen.findViewById(R.id.et_search), "");
        waitRows(reviewed, 2);
    }

    @Test
    public void theSearchScreenAsksForAKeyAndSaysWhenNothingMatches() throws Exception {
        signIn("T001");
        Activity screen = launch("实习小结搜索");
        EditText box = screen.findViewById(R.id.et_search);
        // An empty key only gives the prompt toast, read without waiting, so no request is sent.
        search(box, "");
        assertEquals("请输入关键字", toast());
        search(box, "张三");
        ListView list = screen.findViewById(R.id.listView);
        waitRows(list, 1);
        assertEquals("张三-2020001", texts(list.getChildAt(0)).get(0));
        search(box, "不存在的人");
        View status = screen.findViewById(R.id.status_layout);
        // No match shows the no-result text in the status layout instead of rows.
        waitFor(() -> texts(status).contains("搜索无结果"));
    }

    @Test
    public void aTabWhoseViewIsMadeAgainShowsItsRows() throws Exception {
        signIn("T001");
        FragmentActivity screen = (FragmentActivity) manager();
        waitRows(tab(screen, 0), 5);
        // As a pager does with a tab scrolled away and back: the view goes, the fragment stays.
        Fragment fragment = ((FragmentPagerAdapter) pager(screen).getAdapter()).getItem(0);
        // commitNow runs each transaction at once. Detach destroys the fragment's view but keeps
        // the instance, and attach builds a new view from it.
        screen.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The view is new after re-attaching, so the list is looked up again; the reference from
        // before the detach is no longer shown.
        ListView pending = fragment.getView().findViewById(R.id.listView);
        waitRows(pending, 5);
        assertTrue(pending.isShown());
    }

    /** The user's password changed elsewhere, so the server refuses the one the app sends. */
    private void passwordChanged(String userId) {
        // Only the server-side record changes. The app keeps sending its stored password, so the
        // server's next request from this user is refused.
        user(userId).addProperty("psw", "Abcd1234");
    }

    @Test
    public void aFailedSearchKeepsTheEarlierResultsShown() throws Exception {
        signIn("T001");
        Activity screen = launch("实习小结搜索");
        EditText box = screen.findViewById(R.id.et_search);
        search(box, "张三");
        ListView list = screen.findViewById(R.id.listView);
        waitRows(list, 1);
        passwordChanged("T001");
        search(box, "孙七");
        // A refused login gives the server's message as a toast and leaves the earlier rows in
        // place.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertTrue(list.isShown());

        // With the server stopped the request fails at connection level, which gives a different
        // toast from the refused case above.
        StandInServer.stop();
        try {
            search(box, "孙七");
            waitFor(() -> "加载失败，点击重试".equals(toast()));
        } finally {
            // Restarting in finally keeps the server up for later tests even if the wait above
            // times out.
            StandInServer.start();
        }
        assertTrue(list.isShown());
        // After both failures the list still shows the result of the first successful search.
        assertEquals("张三-2020001", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void aReviewMovesTheSummaryToTheReviewedTabAndItsDetailShowsIt() throws Exception {
        signIn("T001");
        Activity screen = manager();
        ListView pending = tab(screen, 0);
        waitRows(pending, 5);
        pending.getChildAt(0).performClick();
        Activity detail = next(screen);
        View content = detail.findViewById(R.id.layout_content);
        waitShown(content, true);
        assertTrue(texts(content).containsAll(Arrays.asList("张三", "2020001", "软件工程2001班", "月小结", "2024-03",
                "Java开发实习生", "本月参与了订单模块的开发，学会了接口联调。", "实习照片.png", "实习周记.txt")));
        // The review section stays hidden while the summary is pending.
        assertFalse(detail.findViewById(R.id.layout_shxx).isShown());

        ListView files = detail.findViewById(R.id.listView);
        // The attachment list inside the detail screen is not laid out by itself under
        // Robolectric, so it is measured and laid out here before its rows are clicked.
        files.measure(0, 0);
        files.layout(0, 0, 480, 400);
        // An image attachment opens the previewer with a one-item list of download URLs and the
        // is_show flag set.
        files.getChildAt(0).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewDeleteImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList("http://127.0.0.1:18080/mp/apps/file/download?id=sxxjfj01"),
                preview.getSerializableExtra("oss_paths"));
        assertTrue(preview.getBooleanExtra("is_show", false));
        files.getChildAt(1).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // A text attachment is handed to a viewer with ACTION_VIEW and type text/plain; fetching
        // its URL checks that the file body is served.
        assertTrue(page(open.getDataString()).startsWith("第一周"));

        detail.findViewById(R.id.tv_no_passage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("不通过", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        View submit = dialog.findViewById(R.id.tv_submit);
        ((EditText) dialog.findViewById(R.id.et_shyj)).setText("  ");
        assertFalse(submit.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_shyj)).setText("请补充实习内容");
        submit.performClick();
        // The detail screen finishes only after the server accepts the review.
        waitFor(detail::isFinishing);
        assertEquals("提交成功", toast());

        // The pending tab still shows 5 rows: the total drops from 7 to 6 and the first page stays
        // full, but its first row is now the next summary.
        waitFor(() -> rows(pending) == 5 && !"张三-2020001".equals(row(pending, 0).get(0)));
        ListView reviewed = tab(screen, 1);
        // The reviewed tab grows from 2 rows to 3, with the new review at the top.
        waitRows(reviewed, 3);
        View row = reviewed.getChildAt(0);
        assertEquals("张三-2020001", texts(row).get(0));
        assertEquals(R.mipmap.icon_no_pass, iconOf(row));

        row.performClick();
        Activity done = next(screen);
        waitShown(done.findViewById(R.id.layout_content), true);
        View review = done.findViewById(R.id.layout_shxx);
        assertTrue(texts(review).containsAll(Arrays.asList("不通过", "请补充实习内容")));
        // The review time is shown as year-month-day hours:minutes.
        assertTrue(((TextView) done.findViewById(R.id.tv_shsj)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // The approve and reject buttons are hidden once a summary has been reviewed.
        assertFalse(done.findViewById(R.id.layout_handle).isShown());

        signIn("2020001");
        View own = summaries("我的实习小结", 2).getChildAt(0);
        // The student's own row now shows the failed status as its third text, coloured with
        // txt_btg.
        assertEquals("审核不通过", texts(own).get(2));
        assertEquals(done.getResources().getColor(R.color.txt_btg), colourOf(own));
    }

    /** The texts of a row, laid out anew (the list may have reloaded). */
    private static List<String> row(ListView list, int position) {
        // The list is laid out again because a reload replaces its child views, and rows read
        // before it would be out of date.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return texts(list.getChildAt(position));
    }

    /** The summary list of this launcher entry, once it shows this many rows. */
    private ListView summaries(String entry, int count) throws Exception {
        ListView list = launch(entry).findViewById(R.id.listView);
        waitRows(list, count);
        return list;
    }

    private static int colourOf(View row) {
        // The status TextView zt carries the colour that marks each state.
        return ((TextView) row.findViewById(R.id.zt)).getCurrentTextColor();
    }

    @Test
    public void ownSummaryRowsShowTheirColouredStatusAndOpenTheDraftOrThePage() throws Exception {
        signIn("2020001");
        ListView list = summaries("我的实习小结", 2);
        Activity host = (Activity) list.getContext();
        assertTrue(texts(host.getWindow().getDecorView()).contains("我的实习小结"));
        assertEquals(Arrays.asList("月小结", "2024-04-01", "待审核"), texts(list.getChildAt(0)));
        // Each status has its own colour: txt_shenhe for pending and txt_cg for a draft.
        assertEquals(host.getResources().getColor(R.color.txt_shenhe), colourOf(list.getChildAt(0)));
        assertEquals(Arrays.asList("月小结", "2024-04-20", "草稿"), texts(list.getChildAt(1)));
        assertEquals(host.getResources().getColor(R.color.txt_cg), colourOf(list.getChildAt(1)));

        // A draft opens the edit form with its id and type, while a submitted summary opens the
        // web detail page.
        list.getChildAt(1).performClick();
        Intent draft = shadowOf(host).getNextStartedActivity();
        assertEquals(SxxjSaveActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals("xj10", draft.getStringExtra("id"));
        assertEquals("月小结", draft.getStringExtra("type"));

        list.getChildAt(0).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(HttpWebActivity.class.getName(), web.getComponent().getClassName());
        // The url extra is relative to the server, so page() below can fetch it as it stands.
        assertEquals("apps/sxxj/detail?id=xj01", web.getStringExtra("url"));
        assertTrue(page(web.getStringExtra("url")).contains("<td>状态</td><td>待审核</td>"));
    }

    @Test
    public void othersSummaryRowsShowNameDateTypeAndClassAndNoneShowTheEmptyState() throws Exception {
        signIn("T001");
        // The reviewer sees all 9 summaries of students; row 7 shows name, date, type and class.
        ListView list = summaries("学生实习小结", 9);
        assertEquals(Arrays.asList("孙七", "2024-03-01", "月小结", "软件工程2001班"), texts(list.getChildAt(7)));
        list.getChildAt(8).performClick();
        Intent web = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("apps/sxxj/detail?id=xj09", web.getStringExtra("url"));
        // The detail page of a reviewed summary includes the review result and opinion.
        assertTrue(page(web.getStringExtra("url")).contains("不通过：内容过于简单，请补充"));

        signIn("2020001");
        View error = launch("学生实习小结").findViewById(R.id.error_layout);
        // A student gets the no-data state on the others' summaries screen.
        waitFor(() -> texts(error).contains("暂无数据"));
    }

    @Test
    public void aDraftIsSavedReopenedAndThenSubmittedForReview() throws Exception {
        signIn("2020001");
        ListView list = summaries("我的实习小结", 2);
        Activity host = (Activity) list.getContext();
        list.getChildAt(1).performClick();
        SxxjSaveActivity form = (SxxjSaveActivity) next(host);
        EditText content = form.findViewById(R.id.et_xjnr);
        // The form fills its fields from the saved draft asynchronously, so the wait is on the
        // content.
        waitFor(() -> "本月开始学习微服务".equals(content.getText().toString()));
        assertEquals("2024-04", ((EditText) form.findViewById(R.id.et_xjyf)).getText().toString());
        assertEquals("Java开发实习生", ((EditText) form.findViewById(R.id.et_sxgw)).getText().toString());
        assertTrue(texts(form.getWindow().getDecorView()).contains("月小结"));
        content.setText("本月学习了微服务的注册与发现");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("保存草稿成功", toast());
        // Saving reloads the list, and the draft row's date becomes today's.
        waitFor(() -> row(list, 1).contains(TimeUtils.getToday()));

        list.getChildAt(1).performClick();
        SxxjSaveActivity again = (SxxjSaveActivity) next(host);
        EditText reopened = again.findViewById(R.id.et_xjnr);
        waitFor(() -> "本月学习了微服务的注册与发现".equals(reopened.getText().toString()));
        reopened.setText(" ");
        again.findViewById(R.id.btn_submit).performClick();
        // Content of only spaces is rejected before any request, so the toast is read without
        // waiting.
        assertEquals("请输入小结内容", toast());
        reopened.setText("本月学习了微服务的注册与发现。");
        again.findViewById(R.id.btn_submit).performClick();
        waitFor(again::isFinishing);
        assertEquals("提交成功", toast());
        // After submitting, the row turns to pending with the pending colour.
        waitFor(() -> row(list, 1).contains("待审核"));
        assertEquals(host.getResources().getColor(R.color.txt_shenhe), colourOf(list.getChildAt(1)));

        signIn("T001");
        Activity search = launch("实习小结搜索");
        search(search.findViewById(R.id.et_search), "张三");
        ListView found = search.findViewById(R.id.listView);
        // The reviewer's search now finds 2 summaries for this student, the newly submitted one at
        // index 1.
        waitRows(found, 2);
        assertEquals(Arrays.asList("张三-2020001", "小结类型：月小结", "小结月份：2024-04", "实习岗位：Java开发实习生"),
                texts(found.getChildAt(1)));
    }

    @Test
    public void failuresShowTheFailureStateAndATapRetries() throws Exception {
        signIn("2020002");
        // The detail screen is built straight from an intent so a student can ask for a summary
        // that is not theirs; status "0" marks it as pending.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dk.mp.sxxj.ui.sh.SxxjShDetailActivity.class).putExtra("id", "xj01").putExtra("status", "0");
        Activity detail = Robolectric.buildActivity(com.dk.mp.sxxj.ui.sh.SxxjShDetailActivity.class, intent).setup().get();
        View status = detail.findViewById(R.id.status_layout);
        waitFor(() -> "无权查看该小结".equals(toast()));
        // A refusal from the server shows its message as a toast and leaves the retry text in the
        // status layout.
        assertTrue(texts(status).contains("加载失败，点击重试"));

        signIn("T001");
        StandInServer.stop();
        ListView pending;
        Activity screen;
        try {
            // The server is down while the review screen and its first tab load, so that load
            // fails.
            screen = manager();
            pending = tab(screen, 0);
            View tabStatus = (View) pending.getParent().getParent();
            waitFor(() -> texts(tabStatus).contains("加载失败，点击重试"));
        } finally {
            // The restarted server is stored back in the inherited field, which later calls in
            // this test use.
            server = StandInServer.start();
        }
        // The status view is the list's grandparent, one level above the SwipeRefreshLayout.
        View tabStatus = (View) pending.getParent().getParent();
        // Tapping the failure view retries the load, which now fills the first page of 5.
        tabStatus.findViewById(com.dk.mp.core.R.id.status_failure).performClick();
        waitRows(pending, 5);

        // A search with no rows, then one that the server refuses.
        search(screen.findViewById(R.id.et_search), "不存在的人");
        // In a tab, no match shows the status view's no-data child rather than a toast.
        waitShown(tabStatus.findViewById(com.dk.mp.core.R.id.status_no_data), true);
        passwordChanged("T001");
        search(screen.findViewById(R.id.et_search), "张三");
        // The refused search switches the tab's status view to its failure child.
        waitShown(tabStatus.findViewById(com.dk.mp.core.R.id.status_failure), true);
    }
}
