/*
 * Part of the GalleryFinal replacement (see GalleryFinal): a grid of the device's images (MediaStore,
 * newest first); the user taps up to maxSize of them and confirms with "完成".
 */
package cn.finalteam.galleryfinal;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoPickActivity extends Activity {

    static final String MAX_SIZE = "maxSize";
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

    private final List<String> paths = new ArrayList<String>();
    private final List<String> chosen = new ArrayList<String>();
    private int maxSize;
    private TextView count;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxSize = getIntent().getIntExtra(MAX_SIZE, 1);
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout bar = new LinearLayout(this);
        count = new TextView(this);
        count.setPadding(size / 8, 0, 0, 0);
        bar.addView(count, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                for (String path : chosen) {
                    photos.add(new PhotoInfo(path));
                }
                finish();
                GalleryFinal.success(photos);
            }
        });
        bar.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter = new Thumbnails(size));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (chosen.size() < maxSize) {
                    chosen.add(path);
                } else {
                    Toast.makeText(PhotoPickActivity.this, "最多选择" + maxSize + "张", Toast.LENGTH_SHORT).show();
                }
                showCount();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid);
        setContentView(root);
        showCount();
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            finish();
            GalleryFinal.failure("没有读取图片的权限");
        }
    }

    private void load() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        count.setText("已选 " + chosen.size() + "/" + maxSize);
        adapter.notifyDataSetChanged();
    }

    private class Thumbnails extends BaseAdapter {
        private final int size;

        Thumbnails(int size) {
            this.size = size;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(PhotoPickActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(size / 16, size / 16, size / 16, size / 16);
            }
            // 选中的图片带蓝色边框
            view.setBackgroundColor(chosen.contains(getItem(position)) ? Color.rgb(30, 136, 229) : Color.TRANSPARENT);
            Glide.with(PhotoPickActivity.this).load(getItem(position)).into(view);
            return view;
        }
    }
}
