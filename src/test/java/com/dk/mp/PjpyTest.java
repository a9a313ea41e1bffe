/*
 * Checks the scholarship, honour and discipline lists for a student with records. It also checks
 * the empty message of each list for a student with none. Last, it checks the failure state, both
 * for a refused request and with the server down. rowsOf waits for the error layout to hide before
 * laying the list out, so its rows exist.
 */
package com.dk.mp;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dk.mp.pjpy.R;
import com.dk.mp.stub.StandInServer;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scholarships, honours and discipline records, from the launcher. */
public class PjpyTest extends AppTest {

    private ListView rowsOf(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        // The error layout hides once the data has come; laying out earlier would leave no rows.
        waitShown(screen.findViewById(R.id.error_layout), false);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void scholarshipsShowTermNameAndAmount() throws Exception {
        signIn("2020001");
        ListView list = rowsOf(launch("奖学金"));
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("国家励志奖学金", "2023-2024学年第一学期", "5000元"), texts(list.getChildAt(0)));
    }

    @Test
    public void honoursShowTermTitleAndLevel() throws Exception {
        signIn("2020001");
        ListView list = rowsOf(launch("荣誉称号"));
        assertEquals(Arrays.asList("三好学生", "2023-2024学年第一学期", "校级"), texts(list.getChildAt(0)));
    }

    @Test
    public void disciplineShowsSevenFields() throws Exception {
        signIn("2020001");
        ListView list = rowsOf(launch("违纪情况"));
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("2023-2024学年第二学期", "2024-04-12", "警告", "2024-04-20", "学工〔2024〕12号",
                "已解除", "晚归"), texts(list.getChildAt(0)));
    }

    @Test
    public void aUserWithNoRecordsSeesEachEmptyMessage() throws Exception {
        signIn("2020002");
        // Each list has its own empty message.
        String[][] cases = {{"奖学金", "暂无奖学金数据"}, {"荣誉称号", "暂无荣誉称号数据"}, {"违纪情况", "暂无违纪情况数据"}};
        for (String[] c : cases) {
            Activity screen = launch(c[0]);
            View error = screen.findViewById(R.id.error_layout);
            waitFor(() -> texts(error).contains(c[1]));
        }
    }

    @Test
    public void aFailedRequestShowsTheFailureState() throws Exception {
        signIn("2020001");
        // A wrong password: the server answers with a code other than 200.
        new com.dk.mp.core.util.CoreSharedPreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .setLoginMsg(new com.dk.mp.core.entity.LoginMsg("2020001", "x", "eA=="));
        Activity screen = launch("奖学金");
        View error = screen.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("加载失败，点击重试"));
        // The server is stopped so that the next request fails outright, and finally restarts it
        // so later tests can still reach it.
        StandInServer.stop();
        try {
            screen = launch("违纪情况");
            View down = screen.findViewById(R.id.error_layout);
            waitFor(() -> texts(down).contains("加载失败，点击重试"));
        } finally {
            StandInServer.start();
        }
    }
}
