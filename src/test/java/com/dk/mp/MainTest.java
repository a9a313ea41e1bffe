/*
 * Covers changing a password, finding it again through a phone code, the password rule, and the
 * connectivity broadcasts. The tests check the toasts and also the user records the server keeps.
 * Each success is confirmed by reading user(...) afterwards, and refusals must leave the stored
 * password as it was. Recovery runs in a fixed order: send a code to the phone, type the code read
 * from the server's record, then set the new password on the screen that opens.
 */
package com.dk.mp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dk.mp.core.R;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.main.home.ui.ChangeWordActivity;
import com.dk.mp.main.home.ui.FindPasswordActivity;
import com.dk.mp.main.home.ui.SetPasswordActivity;
import com.dk.mp.main.util.PassWordUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change and find password, the password rule, and connectivity changes. */
public class MainTest extends AppTest {

    private static void fill(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        signIn("2020001");
        ChangeWordActivity screen = launch("修改密码");
        fill(screen, R.id.ymm, "123456");
        fill(screen, R.id.xmm, "Abcd1234");
        fill(screen, R.id.qrmm, "Abcd1234");
        screen.findViewById(R.id.tj).performClick();
        // The request is asynchronous, so the test waits for the toast before checking that the
        // screen finished.
        waitFor(() -> "修改密码成功".equals(toast()));
        assertTrue(screen.isFinishing());
        assertEquals("Abcd1234", user("2020001").get("psw").getAsString());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAWeakOneAndTwoThatDiffer() throws Exception {
        signIn("2020001");
        ChangeWordActivity screen = launch("修改密码");
        String[][] cases = {{"654321", "Abcd1234", "Abcd1234", "原密码错误"},
                {"123456", "abcd1234", "abcd1234", "新密码需8-20位，包含大小写字母和数字"},
                {"123456", "Abcd1234", "Abcd12345", "确认密码和新密码不一致"}};
        // One screen serves all three cases. Each case fills all three fields again, so no earlier
        // value carries over.
        for (String[] c : cases) {
            fill(screen, R.id.ymm, c[0]);
            fill(screen, R.id.xmm, c[1]);
            fill(screen, R.id.qrmm, c[2]);
            screen.findViewById(R.id.tj).performClick();
            assertEquals(c[3], toast());
        }
        // None of the refused attempts changed the stored password.
        assertEquals("123456", user("2020001").get("psw").getAsString());
    }

    @Test
    public void passwordRuleWantsEightToTwentyWithUpperLowerAndDigit() {
        // Exactly 8 and exactly 20 characters both pass, and the second shows that a symbol is
        // allowed.
        assertTrue(PassWordUtil.check("Abcdefg1"));
        assertTrue(PassWordUtil.check("Abcdefghij123456789!"));
        // In order, these are 7 characters, 21 characters, no capital, no lowercase letter, no
        // digit, and empty.
        for (String bad : new String[]{"Abcdef1", "Abcdefghij1234567890!", "abcdefg1", "ABCDEFG1", "Abcdefgh", ""}) {
            assertFalse(bad, PassWordUtil.check(bad));
        }
    }

    @Test
    public void findPasswordByACodeSentToThePhoneThenSetANewOne() throws Exception {
        FindPasswordActivity find = launch("找回密码");
        fill(find, R.id.uid, "2020002");
        fill(find, R.id.sjhm, "13800000002");
        find.findViewById(R.id.fs).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // The code comes from this user's server record, as a phone would receive it.
        fill(find, R.id.yzm, user("2020002").get("yzm").getAsString());
        find.findViewById(R.id.tj).performClick();
        // Checking the code is asynchronous, so the test waits until the next screen has been
        // started.
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        SetPasswordActivity set = (SetPasswordActivity) next(find);
        // The password is checked trimmed, and is saved as checked.
        fill(set, R.id.xmm, " Efgh5678 ");
        fill(set, R.id.qrmm, "Efgh5678");
        set.findViewById(R.id.tj).performClick();
        waitFor(() -> "重置密码成功".equals(toast()));
        // A reset closes the find screen as well as the set screen.
        assertTrue(set.isFinishing() && find.isFinishing());
        assertEquals("Efgh5678", user("2020002").get("psw").getAsString());
    }

    @Test
    public void findPasswordShowsTheServersMessagesAndCanRetryAfterNoNetwork() throws Exception {
        FindPasswordActivity find = launch("找回密码");
        fill(find, R.id.uid, "2020001");
        fill(find, R.id.sjhm, "13800000009");
        find.findViewById(R.id.fs).performClick();
        // A phone number that does not match the account brings the server's own message as a
        // toast.
        waitFor(() -> "手机号码与账号不符".equals(toast()));

        fill(find, R.id.sjhm, "13800000001");
        ConnectivityManager manager = (ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // One click is made while no network is active. The earlier network info is then put back
        // for a retry, and only the retry has to bring the success toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        find.findViewById(R.id.fs).performClick();
        shadowOf(manager).setActiveNetworkInfo(network);
        find.findViewById(R.id.fs).performClick();
        waitFor(() -> "发送成功".equals(toast()));

        // The 0 prefix makes the code wrong while keeping the real digits.
        fill(find, R.id.yzm, "0" + user("2020001").get("yzm").getAsString());
        find.findViewById(R.id.tj).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
    }

    @Test
    public void connectivityChangesReachTheAppAsBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> actions = new ArrayList<>();
        BroadcastUtil.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new String[]{"checknetwork_true", "checknetwork_false"});
        // CONNECTED comes first and DISCONNECTED second, so the two actions must arrive in that
        // order.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, state == NetworkInfo.State.DISCONNECTED));
            // Idling the main looper delivers each broadcast before the next state is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("checknetwork_true", "checknetwork_false"), actions);
    }
}
