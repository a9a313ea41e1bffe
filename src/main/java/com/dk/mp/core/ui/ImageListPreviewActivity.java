/*
 * Reuses the photopicker preview screen. It copies this app's list and index extras into oss_paths
 * and cur_pos and sets is_show, all before super.onCreate runs.
 */
package com.dk.mp.core.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dk.photopicker.PreviewDeleteImageActivity;

/**
 * 图片浏览：extra list（本地路径或网址）逐张翻看，从第 index 张开始，只看不删。
 */
public class ImageListPreviewActivity extends PreviewDeleteImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("oss_paths", intent.getStringArrayListExtra("list"));
        // A missing index starts the preview at the first image.
        intent.putExtra("cur_pos", intent.getIntExtra("index", 0));
        intent.putExtra("is_show", true);
        super.onCreate(savedInstanceState);
    }
}
