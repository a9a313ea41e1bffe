/*
 * Loads one dormitory room's hygiene-scoring summary and shows its scoring items as cards in a
 * list, three cards per row. initialize reads the room id from the "code" extra and adds a header
 * view for the room details. Each onResume posts a request for the room data. On success,
 * setDataToView fills the header and builds a new SsdfAdapter. Tapping a card or its button opens
 * SsdfDetailActivity with that item's id, the room id and the header's building and room text. The
 * mAdapter field is null until the first successful load, and that state decides whether a failure
 * covers the screen or only dismisses the progress dialog.
 */
package com.dk.mp.ssdf.activity.sgdf;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dk.mp.core.http.HttpUtil;
import com.dk.mp.core.http.request.HttpListener;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.NumFormatUtils;
import com.dk.mp.core.widget.ErrorLayout;
import com.dk.mp.ssdf.R;
import com.dk.mp.ssdf.http.Http;
import com.dk.mp.ssdf.model.Fjxx;
import com.dk.mp.ssdf.model.Kfx;
import com.dk.mp.ssdf.view.RoundProgressBar;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 宿舍卫生打分
 */
public class SsdfBakActivity extends MyActivity {

    /**
     * These header views are filled by setDataToView; the click listeners also read back the text
     * of tv_ssl and tv_fjh.
     */
    private TextView tv_zsyfs;
    private TextView tv_ssl;
    /**
     * Stays null until the first successful load, so a null check tells a first load apart from a
     * refresh.
     */
    private SsdfAdapter mAdapter;
    private TextView tv_fjh;
    private TextView tv_lc;
    private TextView tv_lcws;
    private ErrorLayout vErrorLayout;
    private ListView vListView;

    /**
     * Sent to the server as "fjid" and passed to SsdfDetailActivity as the "fjhId" extra.
     */
    private String fjhId;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_ssdf;
    }

    @Override
    protected void initialize() {
        super.initialize();
        this.setTitle("宿舍卫生打分");

        // The "code" extra must be a JSON object string. If it is missing or cannot be parsed, the
        // stack trace is printed and fjhId stays null, yet the request in onResume is still sent.
        String code = getIntent().getStringExtra("code");
        try {
            JSONObject jo = new JSONObject(code);
            fjhId = jo.optString("fjhId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        vErrorLayout = (ErrorLayout) findViewById(R.id.error_layout);
        vErrorLayout.setTextColor(getResources().getColor(R.color.white));
        vListView = (ListView) findViewById(R.id.listview);
        // The list view is passed as the parent without attaching, so the header's own layout
        // parameters are resolved for the ListView.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_ssdf, vListView, false);
        tv_zsyfs = (TextView) headerView.findViewById(R.id.tv_zsyfs);
        tv_ssl = (TextView) headerView.findViewById(R.id.tv_ssl);
        tv_fjh = (TextView) headerView.findViewById(R.id.tv_fjh);
        tv_lc = (TextView) headerView.findViewById(R.id.tv_lc);
        tv_lcws = (TextView) headerView.findViewById(R.id.tv_lcws);

        // The header is added here, before setDataToView calls setAdapter, because ListView on
        // older Android versions rejects headers added after an adapter is set.
        vListView.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first load the full loading layout is shown; once rows exist, only a progress
        // dialog appears over them.
        if (mAdapter == null) {
            vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING);
        } else {
            showProgressDialog();
        }
        // The data is requested on every resume, so coming back from the detail screen shows
        // values fetched again.
        if (DeviceUtil.checkNet()) {
            getSsdfFjxxRequest();
        } else {
            hideProgressDialog();
            // When offline with data already shown, the old rows stay visible and no error layout
            // covers them.
            if (mAdapter == null)
                vErrorLayout.setErrorType(ErrorLayout.NETWORK_ERROR);
        }
    }

    /**
     * Every load replaces the header text and sets a brand-new adapter instead of updating the
     * existing one.
     */
    private void setDataToView(Fjxx fjxx) {
        tv_zsyfs.setText(fjxx.getZsyfs());
        tv_ssl.setText(fjxx.getSslmc());
        tv_fjh.setText(fjxx.getFjh());
        tv_lc.setText(fjxx.getLc());
        tv_lcws.setText(fjxx.getCws());
        mAdapter = new SsdfAdapter(fjxx.getKfx());
        vListView.setAdapter(mAdapter);
    }


    /**
     * 获取房间信息接口
     */
    private void getSsdfFjxxRequest() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("fjid", fjhId);
        HttpUtil.getInstance().postJsonObjectRequest("apps/sswzdf/fjxx",
                map, new HttpListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgressDialog();
                        if (response != null) {
                            Fjxx fjxx = Http.parseFjxx(response);
                            // The parsed Fjxx carries the server status as a string; only 200
                            // counts as success. Unlike onError, this branch shows the failure
                            // layout without checking mAdapter.
                            if (NumFormatUtils.stringToInt(fjxx.getCode()) == 200) {
                                vErrorLayout.setErrorType(ErrorLayout.HIDE_LAYOUT);
                                setDataToView(fjxx);
                            } else {
                                vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                            }
                        } else {
                            vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                        // If rows were already shown, an error only dismisses the dialog and keeps
                        // the old data on screen.
                        if (mAdapter == null)
                            vErrorLayout.setErrorType(ErrorLayout.NETWORK_LOADING_FAIL);
                    }
                });
    }

    /**
     * Packs the flat Kfx list into rows of three cards; row n shows items 3n, 3n+1 and 3n+2.
     */
    private class SsdfAdapter extends BaseAdapter {

        private List<Kfx> list;

        private SsdfAdapter(List<Kfx> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Rounds size/3 up. For example, 7 items give 7/3 = 2 plus 1 for the remainder, which
            // is 3 rows. An empty or null list gives 0.
            return list == null ? 0 : (list.size() / 3 + (list.size() % 3 != 0 ? 1 : 0));
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount makes sure position*3 is in range, so the first slot always has an item.
            // The other two slots may be null on the last row: with 7 items, row 2 reads index 6,
            // and indexes 7 and 8 are empty.
            final Kfx dfx1 = list.get(position * 3);
            Kfx dfx2 = (position * 3 + 1) < list.size() ? list.get(position * 3 + 1) : null;
            Kfx dfx3 = ((position * 3 + 2) < list.size()) ? list.get(position * 3 + 2) : null;
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ssdf_kfx,
                        parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.dfx1.setText(dfx1.getKfxmc());
            vh.syfz1.setText(dfx1.getSyfs());
            // Both score strings are scaled by 100 to ints for the round bar, so the bar shows the
            // deducted part. For example, kfxfz "10" and syfs "7.5" give max 1000 and progress
            // 1000-750 = 250.
            int progress = (int) (Double.parseDouble(dfx1.getKfxfz())*100);
            int syfs = (int) (Double.parseDouble(dfx1.getSyfs())*100);
            // A zero or negative full score still gets a max of 1, so the bar never has a zero
            // maximum.
            vh.vProgressBar1.setMax(progress > 0 ? progress : 1);
            // If the remaining score is greater than the full score, the negative difference is
            // clamped to 0.
            vh.vProgressBar1.setProgress(progress-syfs > 0 ? progress-syfs : 0);
            // Only the exact string "true" counts as already scored; any other value, including
            // null, shows the score-now label.
            boolean isSP1 = TextUtils.equals("true", dfx1.getSfydf()) ;
            vh.next1.setText(isSP1?"查看打分":"立即打分");
            // The listener sends the item's name, id and remaining score along with the room id.
            // The building and room labels are copied from the header views at click time.
            View.OnClickListener onClickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, SsdfDetailActivity.class);
                    i.putExtra("title", dfx1.getKfxmc());
                    i.putExtra("kfxid", dfx1.getKfxid());
                    i.putExtra("fjhId",fjhId);
                    i.putExtra("ssl", tv_ssl.getText().toString());
                    i.putExtra("fjhmc", tv_fjh.getText().toString());
                    i.putExtra("syfs",dfx1.getSyfs());
                    startActivity(i);
                }
            };
            // Listeners are set again on every bind, so a recycled row never keeps the previous
            // item's listener.
            vh.card1.setOnClickListener(onClickListener1);
            vh.next1.setOnClickListener(onClickListener1);
            if (dfx2 != null) {
                vh.card2.setVisibility(View.VISIBLE);
                vh.dfx2.setText(dfx2.getKfxmc());
                vh.syfz2.setText(dfx2.getSyfs());
                int progress2 = (int) (Double.parseDouble(dfx2.getKfxfz())*100);
                int syfs2 = (int) (Double.parseDouble(dfx2.getSyfs())*100);
                vh.vProgressBar2.setMax(progress2 > 0 ? progress2 : 1);
                vh.vProgressBar2.setProgress(progress2-syfs2 > 0 ? progress2-syfs2 : 0);
                boolean isSP = TextUtils.equals("true", dfx2.getSfydf()) ;
                vh.next2.setText(isSP?"查看打分":"立即打分");
                View.OnClickListener onClickListener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, SsdfDetailActivity.class);
                        i.putExtra("title", dfx2.getKfxmc());
                        i.putExtra("kfxid", dfx2.getKfxid());
                        i.putExtra("fjhId",fjhId);
                        i.putExtra("ssl", tv_ssl.getText().toString());
                        i.putExtra("fjhmc", tv_fjh.getText().toString());
                        i.putExtra("syfs",dfx2.getSyfs());
                        startActivity(i);
                    }
                };
                vh.card2.setOnClickListener(onClickListener2);
                vh.next2.setOnClickListener(onClickListener2);
            } else {
                // INVISIBLE, unlike GONE, keeps the empty card's space in the row layout.
                vh.card2.setVisibility(View.INVISIBLE);
            }
            if (dfx3 != null) {
                vh.card3.setVisibility(View.VISIBLE);
                vh.dfx3.setText(dfx3.getKfxmc());
                vh.syfz3.setText(dfx3.getSyfs());
                int progress3 = (int) (Double.parseDouble(dfx3.getKfxfz())*100);
                int syfs3 = (int) (Double.parseDouble(dfx3.getSyfs())*100);
                vh.vProgressBar3.setMax(progress3 > 0 ? progress3 : 1);
                vh.vProgressBar3.setProgress(progress3-syfs3 > 0 ? progress3-syfs3:0);
                boolean isSP = TextUtils.equals("true", dfx3.getSfydf()) ;
                vh.next3.setText(isSP?"查看打分":"立即打分");
                View.OnClickListener onClickListener3 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(mContext, SsdfDetailActivity.class);
                        i.putExtra("title", dfx3.getKfxmc());
                        i.putExtra("kfxid", dfx3.getKfxid());
                        i.putExtra("fjhId",fjhId);
                        i.putExtra("ssl", tv_ssl.getText().toString());
                        i.putExtra("fjhmc", tv_fjh.getText().toString());
                        i.putExtra("syfs",dfx3.getSyfs());
                        startActivity(i);
                    }
                };
                vh.card3.setOnClickListener(onClickListener3);
                vh.next3.setOnClickListener(onClickListener3);
            } else {
                vh.card3.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Replaces the backing list and refreshes; getCount then recomputes the row count from the
         * new size.
         */
        public void notifyDataSetChanged(List<Kfx> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Caches the views of all three cards, so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            private View card1;
            private TextView dfx1;
            private RoundProgressBar vProgressBar1;
            private TextView syfz1;
            private Button next1;
            private View card2;
            private TextView dfx2;
            private RoundProgressBar vProgressBar2;
            private TextView syfz2;
            private Button next2;
            private View card3;
            private TextView dfx3;
            private RoundProgressBar vProgressBar3;
            private TextView syfz3;
            private Button next3;

            ViewHolder(View convertView) {
                card1 = convertView.findViewById(R.id.card1);
                dfx1 = (TextView) convertView.findViewById(R.id.dfx1);
                vProgressBar1 = (RoundProgressBar) convertView.findViewById(R.id.progressbar1);
                syfz1 = (TextView) convertView.findViewById(R.id.tv_syfz1);
                next1 = (Button) convertView.findViewById(R.id.next1);
                card2 = convertView.findViewById(R.id.card2);
                dfx2 = (TextView) convertView.findViewById(R.id.dfx2);
                vProgressBar2 = (RoundProgressBar) convertView.findViewById(R.id.progressbar2);
                syfz2 = (TextView) convertView.findViewById(R.id.tv_syfz2);
                next2 = (Button) convertView.findViewById(R.id.next2);
                card3 = convertView.findViewById(R.id.card3);
                dfx3 = (TextView) convertView.findViewById(R.id.dfx3);
                vProgressBar3 = (RoundProgressBar) convertView.findViewById(R.id.progressbar3);
                syfz3 = (TextView) convertView.findViewById(R.id.tv_syfz3);
                next3 = (Button) convertView.findViewById(R.id.next3);
            }
        }
    }
}
