/*
 * Pages through a list of image locations in a ViewPager. Each page is loaded with Glide, and
 * tapping it opens the full-screen preview at that page's index. setData swaps the list, and
 * because getItemPosition reports every page as gone, all pages are rebuilt.
 */
package com.altatra.mp.swzl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.ui.ImageListPreviewActivity;
import com.dk.mp.swzl.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<String> list;
    private Context context;
    public ImagePagerAdapter(Context context, ArrayList<String> list){
        this.list = list;
        this.context = context;
    }
    public void setData(ArrayList<String> list){
        this.list = list;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.swzl_image_item, container,false);
        Glide.with(context).load(list.get(position)).into(view);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageListPreviewActivity.class);
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("list",list);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged;
        // without it, existing pages would keep showing the old images.
        return POSITION_NONE;
    }
}
