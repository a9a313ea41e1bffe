/*
 * Renders each SxxjList entry as a row showing name, date, type and class (bj), and makes each row
 * open either an edit screen or a web detail page depending on the entry's status. The list and
 * context come from the SxxjAdapter parent. getView fills a cached holder for each recycled row
 * view and attaches a fresh click listener on every call.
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

public class OtherSxxjAdapter extends SxxjAdapter{

    public OtherSxxjAdapter(Context context, List<SxxjList> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoldel holder = null;
        SxxjList temp = list.get(position);
        // A layout is inflated, and its ViewHoldel stored as the view's tag, only when no recycled
        // view is passed in; otherwise the tag from an earlier call is reused, so the id lookups
        // run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_sxxj, null, false);
            holder = new ViewHoldel(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHoldel) convertView.getTag();
        }
        holder.vName.setText(temp.getName());
        holder.vDate.setText(temp.getDate());
        holder.vType.setText(temp.getType());
        holder.vClass.setText(temp.getBj());
        // The listener is replaced on each bind and reads list.get(position) at click time, so it
        // acts on whatever entry sits at that position when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact "草稿" status opens SxxjSaveActivity with the entry's id; every
                // other status, including null, opens the server-rendered page instead.
                if ("草稿".equals(list.get(position).getStatus())) {
                    Intent toSave = new Intent(context, SxxjSaveActivity.class);
                    toSave.putExtra("title", list.get(position).getType());
                    toSave.putExtra("id", list.get(position).getId());
                    toSave.putExtra("type", list.get(position).getType());
                    Bundle bundle=new Bundle();
                    // An empty list is sent under the "types" key, and the entry's type is passed
                    // as both the title and the type extra.
                    bundle.putSerializable("types",new ArrayList<>());
                    toSave.putExtras(bundle);
                    OtherSxxjAdapter.this.context.startActivity(toSave);
                }else{
                    Intent toDetail = new Intent(context, HttpWebActivity.class);
                    toDetail.putExtra("title", list.get(position).getType());
                    // The path is relative and carries only the id, e.g. an id of 42 gives
                    // apps/sxxj/detail?id=42.
                    toDetail.putExtra("url", "apps/sxxj/detail?id="+list.get(position).getId());
                    OtherSxxjAdapter.this.context.startActivity(toDetail);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the four TextViews of item_other_sxxj so that recycled rows skip findViewById.
     */
    private class ViewHoldel{
        private TextView vName;
        private TextView vDate;
        private TextView vType;
        private TextView vClass;

        private ViewHoldel(View convertView) {
            vName = (TextView) convertView.findViewById(R.id.tv_name);
            vDate = (TextView) convertView.findViewById(R.id.tv_date);
            vType = (TextView) convertView.findViewById(R.id.tv_type);
            vClass = (TextView) convertView.findViewById(R.id.tv_class);
        }
    }
}
