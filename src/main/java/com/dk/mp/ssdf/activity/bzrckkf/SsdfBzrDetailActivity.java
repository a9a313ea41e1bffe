/*
 * Lists the deduction items of one room and opens a dialog for a tapped item. The items arrive as
 * a serialized list in the launching intent, and the same list backs both the adapter and the
 * click handler, so row positions map straight to list indexes.
 */
package com.dk.mp.ssdf.activity.bzrckkf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.activity.xsckkf.adapter.XsckKfAdapter;
import com.dk.mp.ssdf.activity.xsckkf.entity.XsckKf;
import com.dk.mp.ssdf.view.DfckDialog;

import java.util.List;

public class SsdfBzrDetailActivity extends MyActivity {

    private ListView vListView;

    List<XsckKf> kfList;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf_ls_detail;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("扣分详情");

        vListView = (ListView) findViewById(R.id.listView);
        // The extra must be the Serializable list that LsCkfjhAdapter puts under "list"; if the
        // key is absent this is null.
        kfList = (List<XsckKf>) getIntent().getSerializableExtra("list");

        vListView.setAdapter(new XsckKfAdapter(SsdfBzrDetailActivity.this, kfList));

        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog gets the tapped item's bz text and fjids value.
                new DfckDialog(mContext,kfList.get(position).getBz(),kfList.get(position).getFjids()).show();
            }
        });
    }
}
