/*
 * Opens a bigkoo TimePickerView in year-month or year-month-day mode and hands the caller's
 * listener to it, so the chosen date reaches that listener. When the picker is dismissed, the
 * given TextView's text is reset to "▼". getTime and getDateTime format dates into the yyyy-MM and
 * yyyy-MM-dd forms that match the two modes.
 */
package com.dk.mp.ssdf.utils;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 年月与日期选择器
 */

public class MonthPicker {
    /**
     * 年月选择器
     * @param into 视图
     */
    public static void showMonth(Context context, TextView into, TimePickerView.OnTimeSelectListener listener){
        //获取系统时间
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy ");
        String year = formatter.format(date);
        SimpleDateFormat month = new SimpleDateFormat("MM ");
        String m = month.format(date);
        SimpleDateFormat day = new SimpleDateFormat("dd ");
        String d = day.format(date);
        int mYear = (int) Double.parseDouble(year);
        int mMonth = (int) Double.parseDouble(m);
        int mDay = (int) Double.parseDouble(d);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(mYear, mMonth - 1, mDay);
        //时间选择器
        TimePickerView pvTime1 = new TimePickerView.Builder(context, listener)
                .setType(TimePickerView.Type.YEAR_MONTH)//年月
                .setLabel("年", "月", "日", "", "", "")
                .build();

        // The dismiss listener is the only place in this method that touches into; its text
        // becomes "▼" whenever the picker closes.
        pvTime1.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pvTime1.dismiss();
                into.setText("▼");
            }
        });
        // Nothing is returned; the selection arrives only through listener, which was given to the
        // Builder.
        pvTime1.show();

    }

    /**
     * 年月日选择器
     * @param into 视图
     */
    public static void showDate(Context context, TextView into, TimePickerView.OnTimeSelectListener listener){
        //获取系统时间
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy ");
        String year = formatter.format(date);
        SimpleDateFormat month = new SimpleDateFormat("MM ");
        String m = month.format(date);
        SimpleDateFormat day = new SimpleDateFormat("dd ");
        String d = day.format(date);
        int mYear = (int) Double.parseDouble(year);
        int mMonth = (int) Double.parseDouble(m);
        int mDay = (int) Double.parseDouble(d);
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(mYear, mMonth - 1, mDay);
        //时间选择器
        TimePickerView pvTime1 = new TimePickerView.Builder(context, listener)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)//年月日
                .setLabel("年", "月", "日", "", "", "")
                .build();

        // Does the same reset as showMonth: into shows "▼" after the day picker closes.
        pvTime1.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                pvTime1.dismiss();
                into.setText("▼");
            }
        });
        pvTime1.show();

    }


    /**
     * 格式化日期:yyyy-MM
     */
    public static String getTime(Date date) {
        // A new SimpleDateFormat is made on each call, since instances are not thread-safe. It
        // uses the default locale and time zone and zero-pads the month, so month 3 gives "-03".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * 格式化日期:yyyy-MM-dd
     */
    public static String getDateTime(Date date) {
        // Works like getTime with the day added; day 5 of month 3 gives "...-03-05".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
