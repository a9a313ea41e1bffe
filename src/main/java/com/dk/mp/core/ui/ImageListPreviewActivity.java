package com.dk.mp.core.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.R;

import java.util.ArrayList;

/**
 * 图片浏览：extra list（本地路径或网址）逐张翻看，从第 index 张开始，标题为“第几张/共几张”。
 */
public class ImageListPreviewActivity extends MyActivity {

    private ArrayList<String> list;

    @Override
    protected int getLayoutID() {
        return R.layout.core_image_preview;
    }

    @Override
    protected void initialize() {
        list = getIntent().getStringArrayListExtra("list");
        int index = getIntent().getIntExtra("index", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(ImageListPreviewActivity.this);
                Glide.with(ImageListPreviewActivity.this).load(list.get(position)).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        pager.setCurrentItem(index);
        showPage(index);
    }

    private void showPage(int position) {
        setTitle((position + 1) + "/" + list.size());
    }
}
