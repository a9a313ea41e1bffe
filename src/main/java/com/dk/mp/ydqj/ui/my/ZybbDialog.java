/*
 * Shows a full-screen popup that lists Value items through ZybbAdapter and writes the choice back
 * to a given TextView. Confirming copies the adapter's ids into the view's tag and its names into
 * the view's text. Cancelling only dismisses the popup, and show toggles it open or closed.
 */
package com.dk.mp.ydqj.ui.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.Adapter.ZybbAdapter;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Value;

import java.util.List;

public class ZybbDialog extends FragmentActivity {

    private Context mContext;
    private TextView qx,qd;
    private PopupWindow popupWindow;
    private ListView listView;
    String ids="";
    ZybbAdapter zybbAdapter;
    List<Value> list;
    /**
     * All setup is done at construction through init; the list is also kept in a field.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public ZybbDialog(Context context, final TextView tv,List<Value> list) {
        this.list= list;
        init(context,tv,list);
    }

    public void init(Context context, final TextView tv,List<Value> list) {
        mContext = context;
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.qingjia_my_zybb_dialog, null);

        qx = (TextView)view.findViewById(R.id.qx);
        qd = (TextView)view.findViewById(R.id.qd);
        listView=(ListView) view.findViewById(R.id.listView);
        zybbAdapter=new ZybbAdapter(context,tv,list);
        listView.setAdapter(zybbAdapter);

        popupWindow = new PopupWindow(view , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable is set along with outside-touchable and focusable, which lets a
        // touch outside the popup close it.
        Drawable dw = mContext.getResources().getDrawable(R.drawable.touming);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zybbAdapter!=null){
                    String s = zybbAdapter.getIds();
                    String names = zybbAdapter.getNames();
                    // Only non-empty values overwrite, so confirming with nothing selected leaves
                    // the view's earlier tag and text in place.
                    if(StringUtils.isNotEmpty(s)){
                        tv.setTag(s);
                    }
                    if(StringUtils.isNotEmpty(names)){
                        tv.setText(names);
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * A second call while the popup is open closes it instead of showing it again.
     */
    public void show(View view){
        if(!popupWindow.isShowing()){
            popupWindow.showAsDropDown(view,0,0);
        }else {
            popupWindow.dismiss();
        }
    }
}
