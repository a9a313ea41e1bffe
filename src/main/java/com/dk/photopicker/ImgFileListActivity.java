/*
 * Loads every image path from the media store into images once at start, shows them in a grid, and
 * keeps the chosen paths in selected in tap order. The grid's click handler and the confirm button
 * share selected. answer sends it in a local broadcast whose action the caller supplies, so only a
 * receiver registered with LocalBroadcastManager for that action gets the result. The grid redraws
 * after each tap so the checkboxes follow selected.
 */
package com.dk.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dk.mp.core.R;
import com.dk.mp.core.ui.MyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本机图片：列出媒体库中的图片（新的在前）。is_multi_photo 时可勾选至多 allow_count 张，
 * 点“确定”提交；否则点一张即提交。提交即以 select_action 广播 photos（文件路径列表）并关闭。
 */
public class ImgFileListActivity extends MyActivity {

    private final List<String> images = new ArrayList<>();
    /**
     * Declared as an ArrayList because putStringArrayListExtra needs one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private String selectAction;
    private int allowCount;
    private ImageAdapter mAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.photopicker_img_list;
    }

    @Override
    protected void initialize() {
        setTitle("选择图片");
        selectAction = getIntent().getStringExtra("select_action");
        // Without the extra, at most one image may be checked.
        allowCount = getIntent().getIntExtra("allow_count", 1);
        final boolean multi = getIntent().getBooleanExtra("is_multi_photo", false);
        // Loaded before the adapter is made, so the first layout already has every path.
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.gv_images);
        // With no images, the empty view shows instead of the grid.
        gridView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new ImageAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!multi) {
                    // In single mode the tapped path is sent at once, with no checkbox step.
                    selected.add(path);
                    answer();
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= allowCount) {
                    showMessage("最多选择" + allowCount + "张");
                } else {
                    selected.add(path);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        if (multi) {
            // The confirm button exists only in multi mode.
            setRightText("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection is never sent.
                    if (selected.isEmpty()) {
                        showMessage("请选择图片");
                    } else {
                        answer();
                    }
                }
            });
        }
    }

    private void loadImages() {
        // Asks only for the file path column, newest modification first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // query can return null, and the list then stays empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally so that a failing read still frees the cursor.
            cursor.close();
        }
    }

    private void answer() {
        Intent intent = new Intent(selectAction);
        intent.putStringArrayListExtra("photos", selected);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // finish runs right after sending, so the receiver must already be registered when answer
        // is called.
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.photopicker_img_item, parent, false);
            }
            String path = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_image);
            // Rows are reused, so the image and the checkbox state are set again on every bind
            // from the current path.
            Glide.with(ImgFileListActivity.this).load(new File(path)).centerCrop()
                    .placeholder(R.mipmap.image_defualt).into(image);
            ((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(selected.contains(path));
            return convertView;
        }
    }
}
