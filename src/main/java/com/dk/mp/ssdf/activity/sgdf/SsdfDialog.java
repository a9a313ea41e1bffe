/*
 * Popup that lets the user edit the deduction items of one userId. The constructor stores its
 * arguments and calls init, which inflates the layout, binds a KfAdapter over copies of the items,
 * and wires the close and confirm buttons. Confirm stores the adapter's edited list in
 * SsdfActivity.instance.map under userId, sends a "shuaxin" broadcast and closes the popup. It is
 * used as a plain object through the constructor and show. getList returns the list passed in, not
 * the edits.
 */
package com.dk.mp.ssdf.activity.sgdf;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.sgdf.adapter.KfAdapter;
import com.dk.mp.ssdf.activity.sgdf.entity.Kf;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体扣分弹出
 */
public class SsdfDialog extends FragmentActivity {
    private Context context;
    private List<Kf> list;
    private String userId;
    private KfAdapter kfAdapter;

    /**
     * The popup is fully built here, so show can be called right after construction.
     */
    public SsdfDialog(@NonNull Context context, String userId, List<Kf> list) {
        this.context=context;
        this.userId=userId;
        this.list=list;
        init();
    }

    public List<Kf> getList() {
        return list;
    }

    protected void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.ssdf_dialog, null);

        gb = (ImageView) view.findViewById(R.id.gb);
        queding = (Button) view.findViewById(R.id.queding);
        listView = (ListView) view.findViewById(R.id.listView);
        // Only the adapter sees the copies; the caller's list changes only through the map on
        // confirm.
        kfAdapter = new KfAdapter(context,copy(list));
        listView.setAdapter(kfAdapter);

        gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SsdfActivity.instance must be non-null when confirm is pressed. Any existing
                // entry for userId is replaced.
                List<Kf> kfList=kfAdapter.getList();
                SsdfActivity.instance.map.put(userId, kfList);
                BroadcastUtil.sendBroadcast(context, "shuaxin");
                popupWindow.dismiss();
            }
        });

        // The popup fills the screen and is focusable and touchable outside its content, with a
        // background drawable set.
        popupWindow = new PopupWindow(view, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.touming));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * The popup edits copies of the items, so the list stays as it was until confirm.
     */
    private static List<Kf> copy(List<Kf> list) {
        List<Kf> copy = new ArrayList<Kf>();
        // Each copy keeps only id, name, type and fenshu; any other Kf property keeps its default
        // value.
        for (Kf kf : list) {
            Kf item = new Kf();
            item.setId(kf.getId());
            item.setName(kf.getName());
            item.setType(kf.getType());
            item.setFenshu(kf.getFenshu());
            copy.add(item);
        }
        return copy;
    }

    private ImageView gb;
    private Button queding;
    private ListView listView;
    private PopupWindow popupWindow;

    /**
     * Acts as a toggle: the first call anchors the popup below v, and the next call closes it.
     */
    public void show(View v) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }

}
