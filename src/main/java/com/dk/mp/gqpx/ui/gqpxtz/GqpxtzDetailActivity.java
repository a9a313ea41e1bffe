/*
 * Shows one notice, received as the Parcelable extra "item": its mc, kssj and jssj go into text
 * views, and its attachments go into a list. When tapped, an attachment whose name ImageUtil
 * recognises as an image opens a preview of every image attachment, starting at the tapped one.
 * Any other attachment is opened through FileUtil by its url and name.
 */
package com.dk.mp.gqpx.ui.gqpxtz;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.FileUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.gqpx.R;
import com.dk.mp.gqpx.model.GqpxtzItem;
import com.dk.photopicker.PreviewDeleteImageActivity;

import java.util.ArrayList;
import java.util.List;

public class GqpxtzDetailActivity extends MyActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.activity_gqpxtz_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("岗前培训通知");
        setListener();
    }

    @Override
    protected void initView() {

        // There is no null check here: the starting Intent must carry "item", or item.getMc()
        // below throws.
        GqpxtzItem item = getIntent().getParcelableExtra("item");

        TextView vTitle = (TextView) findViewById(R.id.tv_title);
        TextView vStartDate = (TextView) findViewById(R.id.tv_start_date);
        TextView vEndDate = (TextView) findViewById(R.id.tv_end_date);
        ListView vLv = (ListView) findViewById(R.id.listView);
        View vFjLayout = findViewById(R.id.layout_fj);

        vTitle.setText(item.getMc());
        vStartDate.setText(item.getKssj());
        vEndDate.setText(item.getJssj());

        List<GqpxtzItem.FJ> shfjList = item.getShfjlist();
        // The attachment section is shown only for a non-empty list; otherwise the whole layout_fj
        // block is hidden, not left as an empty list.
        if (shfjList != null && shfjList.size() > 0) {
            vFjLayout.setVisibility(View.VISIBLE);
            vLv.setAdapter(new FjAdapter(shfjList));
        } else {
            vFjLayout.setVisibility(View.GONE);
        }
    }

    private void setListener() {

    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so getView and the click handler
     * read entries from list directly.
     */
    private class FjAdapter extends BaseAdapter {

        private List<GqpxtzItem.FJ> list;

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private FjAdapter(List<GqpxtzItem.FJ> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return (list == null) ? 0 : list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final GqpxtzItem.FJ fj = list.get(position);

            ViewHolder holder;
            // A recycled row brings its ViewHolder in the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_fj, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.vFjName.setText(fj.getName());

            // A new listener is set on each bind so that a recycled row opens the attachment it
            // now shows, not the one it was created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String fjName = fj.getName();

                    if (ImageUtil.checkImage(fjName)) {

                        // collect all image attachments and find the tapped one's position among them
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        int curPos = 0;
                        for (int i = 0; i < list.size(); i++) {
                            // curPos is taken before the matching entry is added, so it equals the
                            // number of images before the match. Example: for names a.pdf, b.jpg,
                            // c.png with c.png tapped, the list becomes [b, c] and curPos is 1.
                            // Because matching is by name, duplicate names resolve to the last
                            // match.
                            if (TextUtils.equals(fjName, list.get(i).getName())) {
                                curPos = imgUrlList.size();
                            }
                            if (ImageUtil.checkImage(list.get(i).getName())) {
                                imgUrlList.add(list.get(i).getUrl());
                            }
                        }
                        // The preview receives the image urls under "oss_paths", "is_show" set to
                        // true, and the start index under "cur_pos".
                        Intent intent = new Intent(mContext, PreviewDeleteImageActivity.class);
                        intent.putExtra("oss_paths", imgUrlList);
                        intent.putExtra("is_show", true);
                        intent.putExtra("cur_pos", curPos);
                        startActivity(intent);
                    } else {
                        FileUtil.openFileByUrl(mContext, fj.getUrl(), fj.getName());
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {

            private TextView vFjName;

            ViewHolder(View itemView) {

                vFjName = (TextView) itemView.findViewById(R.id.tv_fj_name);
            }
        }
    }
}
