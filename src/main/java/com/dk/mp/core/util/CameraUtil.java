/*
 * Launches a camera app to shoot into a new file under the app's external pictures folder. It
 * remembers that file's path for onActivityResult.
 */
package com.dk.mp.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dk.mp.core.R;

import java.io.File;

/**
 * 拍照：打开相机，照片写入 getPath() 的文件；结果以请求码 REQUEST_CODE 回到页面的 onActivityResult。
 */
public class CameraUtil {

    public static final int REQUEST_CODE = 6;

    private final Activity activity;
    private String path;

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    public void startReadWi() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name is img_ plus the current time in milliseconds, so each shot gets its own file.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // With no camera app only a toast is shown; path is already set to a file that was
            // never written.
            Toast.makeText(activity, R.string.device_not_support_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null until startReadWi runs; read it when onActivityResult gets REQUEST_CODE.
     */
    public String getPath() {
        return path;
    }
}
