/*
 * Shows one entry's details from intent extras: the title under "name", the contact, the time,
 * optional content and a list of image locations. The images are paged through an
 * ImagePagerAdapter, with a "current/total" counter beside them. initialize binds the views and
 * registers the page listener, and then setUI fills the views and attaches the adapter.
 */
package com.altatra.mp.swzl.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altatra.mp.swzl.adapter.ImagePagerAdapter;
import com.dk.mp.core.ui.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.swzl.R;

import java.util.ArrayList;

public class DetailActivity extends MyActivity {
    private TextView bt,lxfs,fbsj,nr,num;
    private ViewPager pager;
    private LinearLayout detail;
    LinearLayout noimg;
    @Override
    protected int getLayoutID() {
        return R.layout.swzl_detail;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setTitle("失物招领");
        detail = (LinearLayout) findViewById(R.id.detail);
        noimg = (LinearLayout) findViewById(R.id.noimg);
        bt = (TextView) findViewById(R.id.name);
        lxfs = (TextView) findViewById(R.id.lxfs);
        fbsj = (TextView) findViewById(R.id.fbsj);
        nr = (TextView) findViewById(R.id.nr);
        num = (TextView) findViewById(R.id.num);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOnPageChangeListener(pageListener);
        setUI();
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // state表示 页卡 的滑动的状态。有三种状态0,1，2
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        // position表示第几页，
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions are zero-based, so the third of five pages shows "3/5".
            num.setText((position+1) + "/" + pager.getAdapter().getCount());
        }
    };

    //设置详情的界面
    private void setUI(){
        bt.setText(getIntent().getStringExtra("name"));
        lxfs.setText(getIntent().getStringExtra("lxfs"));
        fbsj.setText(getIntent().getStringExtra("fbsj"));
        // The content block is shown only when the nr extra is non-empty.
        if(StringUtils.isNotEmpty(getIntent().getStringExtra("nr"))){
            nr.setText(getIntent().getStringExtra("nr"));
            findViewById(R.id.nr_bg).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.nr_bg).setVisibility(View.GONE);
        }
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        // With pictures, the counter is preset to "1/N" for the opening page. With none, a
        // placeholder is shown in place of the pictures and the counter is hidden and cleared.
        if(images.size()>0){
            num.setText("1/"+images.size());
            noimg.setVisibility(View.GONE);
        }else{
            noimg.setVisibility(View.VISIBLE);
            num.setVisibility(View.GONE);
            num.setText("");
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(mContext,images);
        pager.setAdapter(adapter);
        // The detail container is revealed only after every field has been filled.
        detail.setVisibility(View.VISIBLE);
    }
}
