/*
 * Lets the user pick a date from year, month and day wheels and returns it to the calling activity
 * as a "yyyy-MM-dd" string in the "date" extra, with RESULT_OK. The year wheel spans the current
 * year and the five years before it. The day wheel is rebuilt whenever the year or month wheel
 * stops scrolling, so its length matches that month. Dates after today are refused with a toast,
 * and cancelling finishes the activity without a result.
 */
package com.dk.mp.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dk.mp.core.R;
import com.dk.mp.core.util.TimeUtils;

import java.util.Calendar;

/**
 * 只能选择今天或者今天之前
 */
public class ReverseDatePickActivity extends Activity {

    private Context mContext = ReverseDatePickActivity.this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_date);
        String rq = getIntent().getStringExtra("rq");
        getDatePick();
    }

    private void getDatePick() {

        // Wheel indices are zero-based, so month and day values are shifted by one later on;
        // curMonth is made 1-based here because Calendar.MONTH counts from 0.
        final Calendar c = Calendar.getInstance();
        final int curYear = c.get(Calendar.YEAR);
        final int curMonth = c.get(Calendar.MONTH) + 1;
        final int curDay = c.get(Calendar.DAY_OF_MONTH);

        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);

        // Items run from curYear - 5 to curYear, so index 5 is the current year; that is why
        // setCurrentItem(5) below selects it.
        year.setAdapter(new NumericWheelAdapter(curYear - 5, curYear, ""));// 设置"年"的显示数据
        year.setLabel("年");// 添加文字
        year.setCyclic(true);// 可循环滚动
        year.addScrollingListener(scrollListener);
        month.setAdapter(new NumericWheelAdapter(1, 12, ""));// 设置"月"的显示数据
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        // Builds the day wheel for the current month; it runs before the day wheel's
        // setCurrentItem so that the index lands in a list of the right length.
        initDay(curYear, curMonth);
        day.setLabel("日");// 添加文字
        day.setCyclic(true);
        // 根据当前时间来设置默认值
        year.setCurrentItem(5);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDay - 1);

        final Button bt = (Button) findViewById(R.id.set);
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indices become zero-padded text: month index 2 gives "03" and day index 8 gives
                // "09". The year is the wheel's start year plus its index.
                String monthStr = (month.getCurrentItem() + 1) + "";
                if (monthStr.length() < 2)
                    monthStr = "0" + monthStr;
                String dayStr = (day.getCurrentItem() + 1) + "";
                if (dayStr.length() < 2)
                    dayStr = "0" + dayStr;
                String rq = (curYear - 5 + year.getCurrentItem()) + "-" + monthStr + "-" + dayStr;
                // Calling comparedDate with today first, together with the inequality check, keeps
                // today selectable while any later date leaves the picker open and shows a toast.
                if (TimeUtils.comparedDate(TimeUtils.getToday(), rq) && !TextUtils.equals(TimeUtils.getToday(), rq)) {
                    Toast.makeText(mContext, "不能选择今天之后的日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("date", rq);
                // The result has to be set before finishing, or the caller receives
                // RESULT_CANCELED.
                setResult(RESULT_OK, data);
                back();
            }
        });

        Button cancle = (Button) findViewById(R.id.cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set here, so the caller gets RESULT_CANCELED.
                back();
            }
        });

    }

    private WheelView year, month, day;
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Recomputes the year from the wheel index the same way the confirm button does, then
        // rebuilds the day wheel for that year and month.
        public void onScrollingFinished(WheelView wheel) {
            // the year wheel starts five years before the current year
            int n_year = Calendar.getInstance().get(Calendar.YEAR) - 5 + year.getCurrentItem();
            int n_month = month.getCurrentItem() + 1;
            initDay(n_year, n_month);
        }
    };

    private void initDay(int year, int month) {
        day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d", ""));
    }

    /**
     * Month is 1-based. Months 1, 3, 5, 7, 8, 10 and 12 give 31; month 2 gives 29 when year % 4 is
     * 0 and 28 otherwise; all other months give 30. For example, month 2 in a year divisible by 4
     * gives 29.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean leapYear = false;
        switch (year % 4) {
            case 0:
                leapYear = true;
                break;
            default:
                leapYear = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = leapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    public void back() {
        finish();
        // Called right after finish so the closing animation replaces the default one; 0 means no
        // animation for the activity coming back into view.
        overridePendingTransition(0, R.anim.push_down_out);
    }

}
