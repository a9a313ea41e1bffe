/*
 * Produces wheel items for an inclusive integer range on request, without storing a list.
 */
package com.dk.mp.core.widget;

import android.text.TextUtils;

/**
 * min 到 max 的整数；format 为空时按原样显示，否则按它格式化（如 "%02d"），其后接上 label。
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int min;
    private final int max;
    private final String format;
    private final String label;

    public NumericWheelAdapter(int min, int max, String format) {
        // Uses an empty label.
        this(min, max, format, "");
    }

    public NumericWheelAdapter(int min, int max, String format, String label) {
        this.min = min;
        this.max = max;
        this.format = format;
        // A null label becomes "", so getItem never appends "null".
        this.label = label == null ? "" : label;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1 to 12 gives 12 items.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = min + index;
        // For example, min 0, format "%02d" and label "h" give "05h" at index 5.
        return (TextUtils.isEmpty(format) ? Integer.toString(value) : String.format(format, value)) + label;
    }

    @Override
    public int getMaximumLength() {
        // Only the first and last items are measured: 1 to 12 with no format gives max("1", "12")
        // = 2.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
