/*
 * Shows entries as rows of date, status and type, colouring the status text by its value, and
 * routes taps the same way OtherSxxjAdapter does: an entry with status "草稿" opens the edit screen,
 * and any other status opens a web detail page. Data and context come from SxxjAdapter. Each
 * getView call binds a cached holder and installs a new click listener.
 */
package com.dk.mp.sxxj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.mp.core.ui.HttpWebActivity;
import com.dk.mp.sxxj.R;
import com.dk.mp.sxxj.entity.SxxjList;
import com.dk.mp.sxxj.ui.SxxjSaveActivity;

import java.util.ArrayList;
import java.util.List;

public class SelfSxxjAdapter extends SxxjAdapter{

    public SelfSxxjAdapter(Context context, List<SxxjList> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoldel holder = null;
        // A layout is inflated and a ViewHoldel attached as its tag only for a new row; a recycled
        // view reuses the holder already stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_sxxj_item, null, false);
            holder = new ViewHoldel(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHoldel) convertView.getTag();
        }
        holder.riqi.setText(list.get(position).getDate());
        holder.zt.setText(list.get(position).getStatus());
        holder.lx.setText(list.get(position).getType());
        // The colour is chosen by exact string match: "草稿", "审核通过" and "审核不通过" each get their own
        // colour, and any other value, including null or an empty string, falls through to
        // txt_shenhe.
        if ("草稿".equals(list.get(position).getStatus())) {
            holder.zt.setTextColor(context.getResources().getColor(R.color.txt_cg));
        }else if ("审核通过".equals(list.get(position).getStatus())) {
            holder.zt.setTextColor(context.getResources().getColor(R.color.txt_tg));
        }else if ("审核不通过".equals(list.get(position).getStatus())) {
            holder.zt.setTextColor(context.getResources().getColor(R.color.txt_btg));
        }else{
            holder.zt.setTextColor(context.getResources().getColor(R.color.txt_shenhe));
        }
        // The listener is recreated on every bind and looks up list.get(position) only when
        // tapped, so it uses the entry present at that moment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("草稿".equals(list.get(position).getStatus())) {
                    Intent toSave = new Intent(context, SxxjSaveActivity.class);
                    toSave.putExtra("title", list.get(position).getType());
                    toSave.putExtra("id", list.get(position).getId());
                    toSave.putExtra("type", list.get(position).getType());
                    Bundle bundle=new Bundle();
                    // The edit screen receives an empty "types" list, with the entry's type passed
                    // as both title and type.
                    bundle.putSerializable("types",new ArrayList<>());
                    toSave.putExtras(bundle);
                    context.startActivity(toSave);
                }else{
                    Intent toDetail = new Intent(context, HttpWebActivity.class);
                    toDetail.putExtra("title", list.get(position).getType());
                    // This is a relative path holding only the id; for example, id 7 gives
                    // apps/sxxj/detail?id=7.
                    toDetail.putExtra("url", "apps/sxxj/detail?id="+list.get(position).getId());
                    context.startActivity(toDetail);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the date, status and type TextViews of app_sxxj_item so that recycled rows skip the id
     * lookups.
     */
    private class ViewHoldel{
        private TextView riqi;
        private TextView zt;
        private TextView lx;

        private ViewHoldel(View convertView) {
            riqi = (TextView) convertView.findViewById(R.id.riqi);
            zt = (TextView) convertView.findViewById(R.id.zt);
            lx = (TextView) convertView.findViewById(R.id.lx);
        }
    }
}
