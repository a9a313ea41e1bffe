/*
 * Replacement for Android-PickerView (com.bigkoo.pickerview), which no registry serves: see
 * BasePickerView. Each list given to setPicker is one column; a null list is no column.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int[] selected = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            selected = new int[]{option1, option2, option3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final NumberPicker[] columns = new NumberPicker[3];
    private boolean empty;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    /**
     * In this stub each non-null list becomes its own flat column. The library's setPicker instead
     * links them: the second list holds a sublist for each first-column item, and the third one
     * for each second-column item.
     */
    public void setPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        List<?>[] lists = {options1Items, options2Items, options3Items};
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] == null) {
                continue;
            }
            if (lists[i].isEmpty()) {
                empty = true;
                continue;
            }
            String[] items = new String[lists[i].size()];
            for (int j = 0; j < items.length; j++) {
                items[j] = String.valueOf(lists[i].get(j));
            }
            columns[i] = addColumn("options" + (i + 1), items, builder.selected[i]);
        }
    }

    @Override
    void onSubmit(View v) {
        // A column with nothing in it leaves nothing to pick.
        if (empty || columns[0] == null) {
            return;
        }
        int[] picked = new int[3];
        for (int i = 0; i < columns.length; i++) {
            picked[i] = columns[i] == null ? 0 : columns[i].getValue();
        }
        builder.listener.onOptionsSelect(picked[0], picked[1], picked[2], v);
    }
}
