/*
 * Drives the class-list screens under Robolectric and reads each row back as its list of texts.
 * The first test signs in as a teacher, checks the current term's classes, clicks the first row,
 * and reads the title and student rows of the screen that opens. The second builds
 * BaiJiListActivity directly with a term id and waits for the empty message. rowsOf serves both
 * screens and only works once the activity exists, since it finds its views by id.
 */
package com.dk.mp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dk.mp.cjcx.BaiJiListActivity;
import com.dk.mp.core.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The classes of the current term, and the students of a class. */
public class CjcxTest extends AppTest {

    private RecyclerView rowsOf(Activity screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.mListView);
        // The error layout hides once the data has come, so laying out before then would give an
        // empty list.
        waitShown(screen.findViewById(R.id.error_layout), false);
        // RecyclerView makes its child views only during layout, so it gets exact specs of 480 by
        // 2000 pixels, tall enough for every row read here. Without this step getChildCount stays
        // 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    @Test
    public void classesOfTheCurrentTermOpenTheirStudents() throws Exception {
        signIn("T001");
        Activity classes = launch("班级列表");
        RecyclerView rows = rowsOf(classes);
        assertEquals(2, rows.getChildCount());
        assertEquals(Arrays.asList("软件技术2202班"), texts(rows.getChildAt(1)));
        rows.getChildAt(0).performClick();
        Activity students = next(classes);
        assertEquals(Arrays.asList("软件技术2201班"), texts(students.findViewById(R.id.title)));
        rows = rowsOf(students);
        assertEquals(2, rows.getChildCount());
        assertEquals(Arrays.asList("张三", "2020001"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("王五", "2020003"), texts(rows.getChildAt(1)));
    }

    @Test
    public void aTermWithNoClassesShowsNoData() throws Exception {
        signIn("T001");
        // The xqid extra names the term to load; the test expects this term to have no classes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiJiListActivity.class).putExtra("xqid", "2000-2001-1");
        Activity classes = Robolectric.buildActivity(BaiJiListActivity.class, intent).setup().get();
        View error = classes.findViewById(R.id.error_layout);
        waitFor(() -> texts(error).contains("暂无数据"));
    }
}
