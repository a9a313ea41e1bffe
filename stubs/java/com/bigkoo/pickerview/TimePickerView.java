/*
 * Replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves: see
 * BasePickerView. Columns year (1900-2100), month and, for YEAR_MONTH_DAY, day, each item shown
 * with its label; the current date is selected when the picker opens.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    /**
     * Only these two column layouts exist in this stub; the library's Type also has layouts with
     * hours and minutes.
     */
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private String[] labels = {"", "", "", "", "", ""};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * The hours, minutes and seconds labels are stored but never shown, as this stub builds no
         * time columns.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final OnTimeSelectListener listener;
    private final NumberPicker year, month, day;

    private TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        Calendar now = Calendar.getInstance();
        year = addColumn("year", items(START_YEAR, END_YEAR, builder.labels[0]), now.get(Calendar.YEAR) - START_YEAR);
        month = addColumn("month", items(1, 12, builder.labels[1]), now.get(Calendar.MONTH));
        if (builder.type == Type.YEAR_MONTH_DAY) {
            day = addColumn("day", items(1, 31, builder.labels[2]), now.get(Calendar.DAY_OF_MONTH) - 1);
            NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    day.setMaxValue(calendar(1).getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
                }
            };
            year.setOnValueChangedListener(days);
            month.setOnValueChangedListener(days);
            days.onValueChange(month, 0, month.getValue());
        } else {
            day = null;
        }
    }

    private static String[] items(int from, int to, String label) {
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = (from + i) + label;
        }
        return items;
    }

    /** The picked year and month, on this day of the month, at midnight. */
    private Calendar calendar(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + year.getValue(), month.getValue(), dayOfMonth);
        return calendar;
    }

    @Override
    void onSubmit(View v) {
        int dayOfMonth = 1;
        if (day != null) {
            dayOfMonth = Math.min(day.getValue() + 1, calendar(1).getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        listener.onTimeSelect(calendar(dayOfMonth).getTime(), v);
    }
}
