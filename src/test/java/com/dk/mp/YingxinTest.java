/*
 * Robolectric tests that drive the welcome screens against the local server at ROOT. Each test
 * signs in a user, launches a screen by its title and checks two things: the URL and headers the
 * WebView was asked to load, and the HTML the server returns for them. loadedUrl waits until the
 * WebView has recorded a load. page then fetches that same URL with the recorded extra headers, so
 * assertions see what the server would serve. Some tests change the server's data before launch,
 * such as a password with special characters or an emptied batch list, so those changes must come
 * first. Pickers are reached through ShadowDialog and found by the tags set on their views.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.core.util.encrypt.Base64Utils;
import com.dk.mp.core.util.CoreSharedPreferencesHelper;
import com.dk.mp.yx.YxScanActivity;
import com.dk.mp.yx.util.DVHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screens: a student's welcome page, binding by scan, the statistics, web pages. */
public class YingxinTest extends AppTest {

    /**
     * Expected URLs are built on this prefix, so a relative address such as apps/yingxin/lcxx must
     * resolve to ROOT plus that path.
     */
    private static final String ROOT = "http://127.0.0.1:18080/mp/";

    /**
     * Loading may begin after launch returns, so this waits until the shadow records a URL. It
     * gives only the latest one, so a later load in the same WebView is read from the shadow
     * directly.
     */
    private String loadedUrl(WebView web) throws Exception {
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page the WebView was last asked to load, as the server serves it with the headers given. */
    private static String page(WebView web) throws Exception {
        // Reads the last recorded URL without waiting, so callers first call loadedUrl or trigger
        // a load themselves.
        return page(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
    }

    @Test
    public void aBoundUserSeesTheirWelcomeStepsAndLinksKeepTheirIdentity() throws Exception {
        // The user and password go in the request headers, not the address, whatever the password holds.
        server.array("users").get(0).getAsJsonObject().addProperty("psw", "a&b#c+d");
        signIn("2020001");
        // Stores the same account in the app's preferences as the login record, with the password
        // both plain and Base64 encoded.
        new CoreSharedPreferencesHelper(RuntimeEnvironment.getApplication())
                .setLoginMsg(new LoginMsg("2020001", "a&b#c+d", Base64Utils.getBase64("a&b#c+d")));
        Activity screen = launch("迎新");
        WebView web = screen.findViewById(com.dk.mp.core.R.id.webview);
        assertEquals(ROOT + "apps/yingxin/lcxx", loadedUrl(web));
        // The characters &, # and + would split or change a query string, so an exact match shows
        // the header carries the password untouched.
        assertEquals("a&b#c+d", shadowOf(web).getLastAdditionalHttpHeaders().get("pwd"));
        assertTrue(page(web).contains("张三 的迎新流程"));
        // Calling the client directly acts as the user following a link in the page. The checks
        // below show the link loads in the same WebView and still reaches the server with the
        // user's headers, since page() reuses the recorded ones.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ROOT + "apps/yingxin/lcxx?step=2");
        assertEquals(ROOT + "apps/yingxin/lcxx?step=2", shadowOf(web).getLastLoadedUrl());
        assertTrue(page(web).contains("张三 的迎新流程"));
    }

    @Test
    public void anUnboundUserBindsByScanningAndThenSeesThePage() throws Exception {
        signIn("2020002");
        Activity screen = launch("迎新");
        // An unbound account is sent to the scan screen for a result before any page loads; peek
        // leaves the intent in place for the get on the next line.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent scanIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Leaving the scan screen without binding closes the welcome screen too.
        shadowOf(screen).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());

        Activity again = launch("迎新");
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(again).getNextStartedActivityForResult().intent;
        // Robolectric does not start the requested activity itself, so the scan screen is built
        // from the captured intent to exercise it.
        YxScanActivity scan = Robolectric.buildActivity(YxScanActivity.class, intent).setup().get();
        EditText code = scan.findViewById(com.dk.mp.yx.R.id.code);
        // Text that is not a welcome code must be refused with a toast while the scan screen stays
        // open.
        code.setText("NOT-A-CODE");
        scan.findViewById(com.dk.mp.yx.R.id.tj).performClick();
        waitFor(() -> "无效的二维码".equals(toast()));
        // A valid code binds the account, and the scan screen then finishes with RESULT_OK.
        code.setText("YX20240002");
        scan.findViewById(com.dk.mp.yx.R.id.tj).performClick();
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The two activities are not linked under Robolectric, so the scan result is handed back
        // by hand before the page can load.
        shadowOf(again).receiveResult(intent, Activity.RESULT_OK, null);
        WebView web = again.findViewById(com.dk.mp.core.R.id.webview);
        loadedUrl(web);
        assertTrue(page(web).contains("李四 的迎新流程"));

        // The server now knows the account: the next visit loads the page at once.
        Activity later = launch("迎新");
        assertEquals(ROOT + "apps/yingxin/lcxx", loadedUrl(later.findViewById(com.dk.mp.core.R.id.webview)));
    }

    @Test
    public void aFileOfferedByThePageOpensInTheSystemViewer() throws Exception {
        signIn("2020001");
        Activity screen = launch("迎新");
        WebView web = screen.findViewById(com.dk.mp.core.R.id.webview);
        loadedUrl(web);
        // The arguments are URL, user agent (empty here), content disposition, MIME type and
        // length. The screen must pass the file to an ACTION_VIEW intent with the same URL and
        // type.
        shadowOf(web).getDownloadListener().onDownloadStart(ROOT + "files/1", "", "attachment; filename=\"须知.pdf\"",
                "application/pdf", 10);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ROOT + "files/1", view.getDataString());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void statisticsShowTheFirstBatchAndThePickerSwitchesBatch() throws Exception {
        signIn("T001");
        Activity screen = launch("迎新统计");
        WebView web = screen.findViewById(com.dk.mp.ydyx.R.id.web);
        TextView title = screen.findViewById(com.dk.mp.ydyx.R.id.title);
        TextView into = screen.findViewById(com.dk.mp.ydyx.R.id.into);
        // The first batch in the server's list, 2024, is shown at launch, and its id becomes the
        // pcid parameter.
        assertEquals(ROOT + "apps/yingxin/tj?pcid=2024", loadedUrl(web));
        assertEquals("2024级新生", title.getText().toString());
        // One table row: college, enrolled, arrived and rate; 187 of 200 gives the 93.5% shown.
        assertTrue(page(web).contains(">计算机学院</a></td><td>200</td><td>187</td><td>93.5%</td>"));

        // Opening the picker flips the arrow to ▲ while it is showing.
        title.performClick();
        assertEquals("▲", into.getText().toString());
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The batch column is tagged options1, and its value is the batch's index in the server's
        // list.
        NumberPicker batches = picker.findViewWithTag("options1");
        assertEquals(0, batches.getValue());
        // Index 1 is the second batch, 2023. Submitting closes the dialog, so the arrow returns to
        // ▼ and the WebView reloads with pcid=2023.
        batches.setValue(1);
        picker.findViewWithTag("submit").performClick();
        waitFor(() -> "▼".equals(into.getText().toString()));
        assertEquals("2023级新生", title.getText().toString());
        assertEquals(ROOT + "apps/yingxin/tj?pcid=2023", shadowOf(web).getLastLoadedUrl());

        // Opened again, the picker starts at the batch shown.
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("options1")).getValue());
        // Cancel closes the dialog without a choice, yet the arrow still resets, so the arrow
        // follows the dialog closing rather than a pick.
        dialog.getWindow().getDecorView().findViewWithTag("cancel").performClick();
        waitFor(() -> "▼".equals(into.getText().toString()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLinkInAStatisticsPageOpensTheWebScreenWithTheUsersIdentity() throws Exception {
        signIn("T001");
        Activity screen = launch("迎新统计");
        WebView web = screen.findViewById(com.dk.mp.ydyx.R.id.web);
        loadedUrl(web);
        // The college name is percent-encoded as UTF-8, and the same string must reach the new
        // screen unchanged.
        String link = ROOT + "apps/yingxin/tj?pcid=2024&yx=%E8%AE%A1%E7%AE%97%E6%9C%BA%E5%AD%A6%E9%99%A2";
        // True means the statistics WebView does not load the link itself; another screen is
        // started instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Activity page = next(screen);
        assertTrue(page instanceof HttpWebActivity);
        WebView shown = page.findViewById(com.dk.mp.core.R.id.webview);
        assertEquals(link, loadedUrl(shown));
        // The row for one major in that college: 75 of 80 is 93.75%, shown rounded to one place as
        // 93.8%.
        assertTrue(page(shown).contains("<td>网络工程</td><td>80</td><td>75</td><td>93.8%</td>"));
    }

    @Test
    public void theWebScreenResolvesARelativeUrlAndShowsItsTitle() throws Exception {
        signIn("2020001");
        // A relative url extra must be resolved against ROOT, and the title extra must appear
        // among the screen's texts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HttpWebActivity.class)
                .putExtra("title", "迎新流程").putExtra("url", "apps/yingxin/lcxx");
        Activity page = Robolectric.buildActivity(HttpWebActivity.class, intent).setup().get();
        assertTrue(texts(page.getWindow().getDecorView()).contains("迎新流程"));
        assertEquals(ROOT + "apps/yingxin/lcxx", loadedUrl(page.findViewById(com.dk.mp.core.R.id.webview)));
    }

    @Test
    public void withNoBatchesTheStatisticsSayNoBatch() throws Exception {
        signIn("T001");
        // Index 1 is removed before index 0 so each index still exists when it is removed; after
        // both, the two batches are gone.
        server.object("yx").getAsJsonArray("batches").remove(1);
        server.object("yx").getAsJsonArray("batches").remove(0);
        Activity screen = launch("迎新统计");
        waitFor(() -> "没有批次".equals(toast()));
        // Nothing to pick: the title opens no picker.
        TextView title = screen.findViewById(com.dk.mp.ydyx.R.id.title);
        // Taken before the click, so an unchanged reference afterwards proves no new picker was
        // shown.
        Dialog before = ShadowDialog.getLatestDialog();
        title.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        // With no batch loaded, the arrow and title keep their starting values.
        assertEquals("▼", ((TextView) screen.findViewById(com.dk.mp.ydyx.R.id.into)).getText().toString());
        assertEquals("迎新统计", title.getText().toString());
    }

    @Test
    public void theStudentWelcomePageShows() {
        Activity screen = launch("迎新（学生）");
        assertTrue(texts(screen.getWindow().getDecorView()).contains("欢迎你，新同学！"));
    }

    @Test
    public void dvHolderFindsARowsChildOnceAndKeepsIt() {
        // Any inflated layout that contains a title view serves as the row.
        ViewGroup row = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(com.dk.mp.core.R.layout.title_bar, null);
        TextView title = DVHolder.get(row, com.dk.mp.core.R.id.title);
        assertSame(row.findViewById(com.dk.mp.core.R.id.title), title);
        // Once the view is detached, findViewById on the row would no longer find it, so getting
        // the same object back proves DVHolder returns the kept reference.
        row.removeView(title);
        assertSame(title, DVHolder.get(row, com.dk.mp.core.R.id.title));
    }
}
