/*
 * Shows a read-only breakdown of public-area scores that the caller passes in as two serializable
 * extras: HfKf deductions and per-class Bj entries. showData sums each list's kffz strings into
 * the two count labels. It then builds one row per entry whose kffz is above zero, under the
 * matching section. Nothing is fetched from the network.
 */
package com.dk.mp.ssdf.activity.sghf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.bzrckhf.entity.Bj;
import com.dk.mp.ssdf.activity.sghf.entity.HfKf;

import java.util.ArrayList;
import java.util.List;

public class SgCkDetailActivity extends MyActivity {
    private ErrorLayout vErrorLayout;
    /**
     * Set to this activity in initialize, before showData inflates rows with it.
     */
    Context mContext;
    TextView ggqyhfCount;
    TextView ggqykfCount;
    private LinearLayout ggqyhfListView;
    private LinearLayout ggqykfListView;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_sg_detail;
    }

    @Override
    protected void initialize() {
        super.initialize();
        mContext = this;
        TimeUtils.getCurrMonth();
        setTitle("查看");
        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        ggqyhfListView = (LinearLayout) findViewById(R.id.ggqyhfListView);
        ggqykfListView = (LinearLayout) findViewById(R.id.ggqykfListView);
        ggqyhfCount = (TextView) findViewById(R.id.ggqyhfCount);
        // Only the class total is made visible here. The other label's visibility comes from the
        // layout.
        ggqyhfCount.setVisibility(View.VISIBLE);
        ggqykfCount = (TextView) findViewById(R.id.ggqykfCount);
        showData();
    }

    private void showData() {
        // Both extras must be present, and classList must have at least one entry because the
        // first one is dropped.
        // A copy: the extra may be the caller's own list, which must keep its first entry.
        List<Bj> classList = new ArrayList<Bj>((List<Bj>) getIntent().getSerializableExtra("classList"));
        List<HfKf> ggqykfList = (List<HfKf>) getIntent().getSerializableExtra("ggqykfList");
        classList.remove(0);
        double ggqyhf = 0, ggqykf = 0;
        // Each kffz is a string parsed per item, and a blank or non-numeric value throws
        // NumberFormatException. For example, "1.5" and "2" sum to 3.5, shown as "3.5分".
        for (int i = 0; i < ggqykfList.size(); i++) {
            ggqykf += Double.parseDouble(ggqykfList.get(i).getKffz());
        }
        // The totals include every remaining entry, zero or not. Only the rows built below skip
        // zeros.
        for (int i = 0; i < classList.size(); i++) {
            ggqyhf += Double.parseDouble(classList.get(i).getKffz());
        }
        // Concatenating a double keeps a decimal point, e.g. 3.0 shows as "3.0分".
        ggqykfCount.setText(ggqykf + "分");
        ggqyhfCount.setText(ggqyhf + "分");
        setList(ggqykfList, ggqykfListView);
        setBJList(classList, ggqyhfListView);

    }

    private void setBJList(List<Bj> bjList, LinearLayout list) {
        for (int i = 0; i < bjList.size(); i++) {
            // Only positive scores get a row. An entry of "0" adds nothing to the total and is not
            // listed.
            if (Double.parseDouble(bjList.get(i).getKffz()) > 0.0) {
                // Inflated without a parent, so the row takes the default layout params that
                // LinearLayout.addView generates.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_kfx_item, null, false);
                TextView kfxname = (TextView) itemView.findViewById(R.id.name);
                TextView kfxtype = (TextView) itemView.findViewById(R.id.type);
                TextView kfxfenshu = (TextView) itemView.findViewById(R.id.fenshu);
                kfxname.setText(bjList.get(i).getClassName());
                // Class entries carry no type, so the type badge is hidden.
                kfxtype.setVisibility(View.GONE);
                kfxfenshu.setText(bjList.get(i).getKffz() + "分");
                list.addView(itemView);
            }
        }
    }

    private void setList(List<HfKf> mList, LinearLayout list) {
        for (int i = 0; i < mList.size(); i++) {
            if (Double.parseDouble(mList.get(i).getKffz()) > 0.0) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.activity_ssdf_kfx_item, null, false);
                TextView kfxname = (TextView) itemView.findViewById(R.id.name);
                TextView kfxtype = (TextView) itemView.findViewById(R.id.type);
                TextView kfxfenshu = (TextView) itemView.findViewById(R.id.fenshu);
                kfxname.setText(mList.get(i).getName());
                kfxtype.setText(mList.get(i).getType());
                kfxfenshu.setText(mList.get(i).getKffz() + "分");
                //type：公共区域（绿色）、违纪（橙色）、普通（蓝色）
                if ("公共区域".equals(mList.get(i).getType())) {
                    kfxtype.setText("公共");
                    kfxtype.setTextColor(mContext.getResources().getColor(R.color.green));
                    kfxtype.setBackgroundResource(R.drawable.green_xuxian);
                } else if ("违纪".equals(mList.get(i).getType())) {
                    kfxtype.setTextColor(mContext.getResources().getColor(R.color.orange));
                    kfxtype.setBackgroundResource(R.drawable.orange_xuxian);
                } else if ("普通".equals(mList.get(i).getType())) {
                    kfxtype.setTextColor(mContext.getResources().getColor(R.color.blue));
                    kfxtype.setBackgroundResource(R.drawable.blue_xuxian);
                }
                list.addView(itemView);
            }
        }
    }
}
