/*
 * Copies the passed path list, pages through it with a ViewPager, and keeps the title as current
 * page over total. Deleting removes the current path from the copy and broadcasts its index
 * through LocalBroadcastManager under the caller's action. It then either closes when nothing is
 * left or forces every page to be rebuilt. The caller's list is not changed here, so the caller
 * must apply each broadcast index itself.
 */
package com.dk.photopicker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.R;
import com.dk.mp.core.ui.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：左右翻看 oss_paths 中的图片，从 cur_pos 开始；以 "isFile" 结尾的项是非图片附件，
 * 显示文件图标。is_show 为 false 时可删除当前一张，并以 delete_action 广播其 position。
 */
public class PreviewDeleteImageActivity extends MyActivity {

    private static final String FILE_SUFFIX = "isFile";

    private List<String> paths;
    private ViewPager vPager;

    @Override
    protected int getLayoutID() {
        return R.layout.photopicker_preview;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initialize() {
        Intent intent = getIntent();
        // A fresh list, so removals here do not touch the extra's list; a missing extra gives an
        // empty pager.
        paths = new ArrayList<>();
        if (intent.getSerializableExtra("oss_paths") != null) {
            paths.addAll((List<String>) intent.getSerializableExtra("oss_paths"));
        }
        final String deleteAction = intent.getStringExtra("delete_action");
        vPager = (ViewPager) findViewById(R.id.vp_preview);
        vPager.setAdapter(new PreviewAdapter());
        // The title follows every page change, whether from a swipe or a delete.
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition();
            }
        });
        // Jumps without animation; the title is set right after so it is correct even when the
        // page does not change.
        vPager.setCurrentItem(intent.getIntExtra("cur_pos", 0), false);
        showPosition();
        // Deleting is allowed unless is_show is true, so a missing extra allows it.
        if (!intent.getBooleanExtra("is_show", false)) {
            setRightText("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(deleteAction);
                }
            });
        }
    }

    private void showPosition() {
        // The title is one-based, so the third of five pages reads "3/5"; an empty list gives an
        // empty title.
        setTitle(paths.isEmpty() ? "" : (vPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    private void delete(String deleteAction) {
        int position = vPager.getCurrentItem();
        // Guards an empty list, where getCurrentItem can still return 0.
        if (position >= paths.size()) {
            return;
        }
        paths.remove(position);
        Intent intent = new Intent(deleteAction);
        // The index refers to the list as it is now, after earlier deletions. Deleting index 1
        // twice from [a, b, c] removes b and then c, and the receiver must remove in the same
        // order to stay aligned.
        intent.putExtra("position", position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (paths.isEmpty()) {
            // The last path was removed, so there is nothing left to show.
            finish();
            return;
        }
        // With POSITION_NONE every page is rebuilt, so the page after the removed one moves into
        // its index.
        vPager.getAdapter().notifyDataSetChanged();
        showPosition();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PreviewDeleteImageActivity.this);
            String path = paths.get(position);
            // Paths ending in "isFile" get the file icon, unscaled, instead of a Glide load.
            if (path.endsWith(FILE_SUFFIX)) {
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(R.mipmap.icon_file);
            } else {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PreviewDeleteImageActivity.this).load(path)
                        .placeholder(R.mipmap.image_defualt).error(R.mipmap.image_defualt).into(image);
            }
            // Each page is a new ImageView that fills the pager and is returned as its own key, so
            // isViewFromObject can compare the two directly.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view itself, so removing it removes the page.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 删除后各页重新生成
            return POSITION_NONE;
        }
    }
}
