/*
 * Both public methods go through show. It lists the option names, preselects the entry whose id
 * equals the text view's tag, and writes the chosen name and id back. The tag therefore carries
 * the chosen id from one opening to the next; the type picker passes an extra view, and the plain
 * picker passes null.
 */
package com.dk.mp.ydqj.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dk.mp.ydqj.entity.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择器：选中后把名称写入 TextView 的文字、编号写入它的 tag；打开时选中 tag 对应的一项。
 */
public class QingJiaPicker {

    public static void setQingJiaValuePicker(Context context, List<Value> list, TextView textView) {
        show(context, list, textView, null);
    }

    /** 请假类型：另外在选中“病假”时显示病假信息 jb，否则隐藏。 */
    public static void setQingJIaTypePicker(Context context, List<Value> list, TextView textView, LinearLayout jb) {
        show(context, list, textView, jb);
    }

    private static void show(Context context, final List<Value> list, final TextView textView, final View jb) {
        List<String> names = new ArrayList<String>();
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getName());
            // If no id matches, the first option stays selected; if several match, the last one
            // wins.
            if (list.get(i).getId().equals(textView.getTag())) {
                selected = i;
            }
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Value value = list.get(options1);
                textView.setText(value.getName());
                textView.setTag(value.getId());
                // Only the type picker passes a view here.
                if (jb != null) {
                    // Compares the option name exactly, not its id.
                    jb.setVisibility("病假".equals(value.getName()) ? View.VISIBLE : View.GONE);
                }
            }
        }).setSelectOptions(selected, 0, 0).build();
        picker.setPicker(names, null, null);
        picker.show();
    }
}
