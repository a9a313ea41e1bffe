/*
 * Lists the rooms under one date. Each row shows the room's ssl and fjh values, a grid of its
 * classes through BzrBjAdapter, and a huafen button. Tapping the ssl text or any class cell opens
 * SgCkDetailActivity with the room's class list and getGgqykfList. The button opens SgHfActivity
 * with getClassHfList, getGgqykfList, the date and the room's getFjhId. Role and date come from
 * BzrCkAdapter and are the same for every row in one adapter.
 */
package com.dk.mp.ssdf.activity.bzrckhf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Fj;
import com.dk.mp.ssdf.activity.sghf.SgCkDetailActivity;
import com.dk.mp.ssdf.activity.sghf.SgHfActivity;
import com.dk.mp.core.widget.MyGridView;

import java.io.Serializable;
import java.util.List;

public class BzrFjAdapter extends BaseAdapter {
    private Activity activity;
    private List<Fj> list;
    private String role;//userType
    /**
     * The getRq value of the parent BzrCk entry, forwarded to SgHfActivity as the "date" extra.
     */
    private String date;//时间

    public BzrFjAdapter(Activity a, List<Fj> list, String role, String date) {
        activity = a;
        this.list = list;
        this.role = role;
        this.date = date;
    }

    public List<Fj> getList() {
        return list;
    }

    public static final int NORMAL_IMAGE_TYPE = 0;
    public static final int ADD_IMAGE_TYPE = 1;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fj getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Fj item = getItem(position);
        return item == null ? ADD_IMAGE_TYPE : NORMAL_IMAGE_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.activity_ssdf_bzr_fj, parent, false);
            holder.ssl = view.findViewById(R.id.ssl);
            holder.fjh = view.findViewById(R.id.fjh);
            holder.gridView = view.findViewById(R.id.gridView);
            holder.huafen = view.findViewById(R.id.huafen);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.ssl.setText(list.get(position).getSsl());
        holder.fjh.setText(list.get(position).getFjh());
        // The column count follows the number of classes, capped at three: five classes give 3
        // columns over two rows, and two classes give 2 columns.
        if (list.get(position).getClassList().size() > 3) {
            holder.gridView.setNumColumns(3);
        } else {
            holder.gridView.setNumColumns(list.get(position).getClassList().size());
        }
        BzrBjAdapter bzrBjAdapter = new BzrBjAdapter(activity, list.get(position).getClassList());
        holder.gridView.setAdapter(bzrBjAdapter);

        // Even and odd rows get alternating backgrounds; because this runs on every bind, a
        // recycled view takes the background of its new position.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.ssdf_xsck_kf_one);
        } else {
            view.setBackgroundResource(R.drawable.ssdf_xsck_kf_two);
        }
        // The button shows only when getSfhf is "0" and the role is "sg". Visibility is set both
        // ways on every bind so a reused view does not keep the previous row's state.
        if ("0".equals(list.get(position).getSfhf()) && "sg".equals(role)) {
            holder.huafen.setVisibility(View.VISIBLE);
        } else {
            holder.huafen.setVisibility(View.GONE);
        }
        // All three listeners are reassigned on each bind, so a recycled view's clicks read
        // list.get(position) for its current row and not the row it was first created for.
        holder.huafen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SgHfActivity.class);
                // These casts need the runtime lists to implement Serializable; otherwise the
                // click throws ClassCastException before the activity starts.
                intent.putExtra("classList", (Serializable) list.get(position).getClassHfList());
                intent.putExtra("ggqykfList", (Serializable) list.get(position).getGgqykfList());
                intent.putExtra("date", date);
                intent.putExtra("fjhId", list.get(position).getFjhId());
                // Each of the three intents carries FLAG_ACTIVITY_NEW_TASK and is started through
                // the activity handed in by BzrCkAdapter.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        holder.ssl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SgCkDetailActivity.class);
                intent.putExtra("classList", (Serializable) list.get(position).getClassList());
                intent.putExtra("ggqykfList", (Serializable) list.get(position).getGgqykfList());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                Intent intent = new Intent(activity, SgCkDetailActivity.class);
                intent.putExtra("classList", (Serializable) list.get(position).getClassList());
                intent.putExtra("ggqykfList", (Serializable) list.get(position).getGgqykfList());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        return view;
    }

    private final class ViewHolder {
        private TextView ssl;
        private TextView fjh;
        private MyGridView gridView;
        private Button huafen;
    }


}
