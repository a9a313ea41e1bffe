/*
 * Two chained pickers set one end of a leave period. show opens a date picker and passes the
 * chosen date to pickHalf, which opens a morning/afternoon picker, and only that second choice
 * writes the text view. Each instance edits one end, chosen by which, but reads both ends so
 * halfDays can recompute the day count.
 */
package com.dk.mp.ydqj.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 请假的开始（which 为 1）或结束（2）时间：先选日期，再选上午或下午。时间写成“yyyy-MM-dd 上午”，
 * tag 为半天的序号（0 上午，1 下午）；两个时间都有时算出请假天数（以半天计）写入 days，
 * 结束早于开始时提示并不接受这次选择。
 */
public class DatePicker {

    private static final String[] HALVES = {"上午", "下午"};

    private final Context context;
    private final int which;
    private final TextView start, end, days;

    public DatePicker(Context context, int which, TextView start, TextView end, TextView days) {
        this.context = context;
        this.which = which;
        this.start = start;
        this.end = end;
        this.days = days;
    }

    public void show(View anchor) {
        new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                pickHalf(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("年", "月", "日", "", "", "").build().show();
    }

    private void pickHalf(final String date) {
        // which 1 edits start, and any other value edits end.
        final TextView target = which == 1 ? start : end;
        OptionsPickerView picker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int half, int option2, int options3, View v) {
                String text = date + " " + HALVES[half];
                // The new value stands in for its own end and is measured against the current text
                // of the other end.
                int count = which == 1 ? halfDays(text, end.getText().toString()) : halfDays(start.getText().toString(), text);
                // Zero means the end is before the start; the target keeps its old text and tag.
                if (count == 0) {
                    Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                target.setText(text);
                target.setTag(String.valueOf(half));
                // A count of -1 means the other end is empty (or unparsable), so the time is set
                // but days is left untouched.
                if (count > 0) {
                    // The count is in half-days: 1 gives "0.5天", 3 gives 1 with a remainder of 1
                    // and shows "1.5天", and 4 gives "2天".
                    days.setText((count / 2) + (count % 2 == 1 ? ".5" : "") + "天");
                }
            }
        }).setSelectOptions(Integer.parseInt(String.valueOf(target.getTag())), 0, 0).build();
        picker.setPicker(Arrays.asList(HALVES), null, null);
        picker.show();
    }

    /** 从开始到结束共几个半天（含两端）；不早于开始时为正，早于开始时为 0，缺一个时间时为 -1。 */
    private static int halfDays(String from, String to) {
        if (from.length() == 0 || to.length() == 0) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Both dates are parsed in UTC, so their difference is a whole number of days with no
        // daylight-saving hour to spoil the division.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Only the first ten characters, the yyyy-MM-dd part, are parsed.
            long dayCount = (format.parse(to.substring(0, 10)).getTime() - format.parse(from.substring(0, 10)).getTime()) / 86400000L;
            // For example, the morning of one day to the afternoon of the next gives 1*2 + 1 - 0 +
            // 1 = 4 half-days. The afternoon to the morning of the same day gives 0 + 0 - 1 + 1 =
            // 0, which is rejected.
            long count = dayCount * 2 + half(to) - half(from) + 1;
            return (int) Math.max(count, 0);
        } catch (ParseException e) {
            return -1;
        }
    }

    private static int half(String text) {
        // Any text not ending in "下午" counts as morning.
        return text.endsWith(HALVES[1]) ? 1 : 0;
    }
}
