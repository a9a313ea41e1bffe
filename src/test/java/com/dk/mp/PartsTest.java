/*
 * Tests pieces that are used without their own screens. It hosts them in LauncherActivity or calls
 * them directly: a salary adapter fed from JSON, the parsing of yellow-page replies, and the card
 * password dialog with its confirm callback.
 */
package com.dk.mp;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dk.mp.apps.hy.entity.Bm;
import com.dk.mp.apps.hy.entity.Ks;
import com.dk.mp.apps.hy.http.YellowPageHttpUtil;
import com.dk.mp.core.R;
import com.dk.mp.czwx.LauncherActivity;
import com.dk.mp.gzcx.adapter.SalaryAdapter;
import com.dk.mp.gzcx.entity.Salary;
import com.dk.mp.ykt.widget.VerifyUserPasswordDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The parts whose screens are absent: salary rows, the yellow-page replies, the card password dialog. */
public class PartsTest extends AppTest {

    @Test
    public void salaryRowsShowTheirTitles() {
        // LauncherActivity only supplies a context and a window for the list.
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        List<Salary> salaries = new Gson().fromJson("[{\"title\":\"2024年9月工资\"},{\"title\":\"2024年10月工资\"}]",
                new TypeToken<List<Salary>>() { }.getType());
        ListView list = new ListView(screen);
        list.setAdapter(new SalaryAdapter(screen, salaries));
        screen.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1 is the second salary, and its title is its only text.
        assertEquals(Arrays.asList("2024年10月工资"), texts(list.getChildAt(1)));
    }

    @Test
    public void yellowPageRepliesGiveDepartmentsAndPeople() throws Exception {
        List<Bm> departments = YellowPageHttpUtil.getDepartList(new JSONObject(
                "{\"code\":200,\"data\":[{\"idDepart\":\"01\",\"nameDepart\":\"教务处\"},{\"idDepart\":\"02\",\"nameDepart\":\"学工处\"}]}"));
        assertEquals(2, departments.size());
        assertEquals("学工处", departments.get(1).getNameDepart());
        List<Ks> people = YellowPageHttpUtil.getPeopleList(new JSONObject(
                "{\"code\":200,\"data\":[{\"id\":\"T001\",\"name\":\"王老师\",\"values\":[\"0571-1234\",\"13900000001\"]}]}"));
        assertEquals("王老师", people.get(0).getName());
        // getTels joins a person's values with a slash, while getList keeps them apart and in
        // order.
        assertEquals("0571-1234/13900000001", people.get(0).getTels());
        assertEquals(Arrays.asList("0571-1234", "13900000001"), people.get(0).getList());
    }

    @Test
    public void cardPasswordDialogHandsOnTheTypedPassword() {
        Activity screen = Robolectric.setupActivity(LauncherActivity.class);
        VerifyUserPasswordDialog dialog = new VerifyUserPasswordDialog(screen, R.style.MyDialogStyle);
        // A one-element array lets the anonymous listener store the password it receives.
        final String[] typed = new String[1];
        dialog.setTitle("请输入校园卡密码");
        dialog.setCardNo("卡号：100086");
        dialog.setOnDialogClickListener(new VerifyUserPasswordDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog d, String password) {
                typed[0] = password;
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_password)).setText("246810");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("246810", typed[0]);
        // The texts come back in layout order: title, card number, typed password, and the two
        // buttons.
        assertEquals(Arrays.asList("请输入校园卡密码", "卡号：100086", "246810", "取消", "确定"), texts(dialog.getWindow().getDecorView()));
    }
}
