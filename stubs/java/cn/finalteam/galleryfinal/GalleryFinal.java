/*
 * Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: opens
 * PhotoPickActivity over the activity given to init, where the user picks up to maxSize images of
 * the device, and hands their paths to the callback.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Activity host;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public static void init(Activity activity) {
        host = activity;
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        GalleryFinal.requestCode = requestCode;
        GalleryFinal.callback = callback;
        host.startActivity(new Intent(host, PhotoPickActivity.class).putExtra(PhotoPickActivity.MAX_SIZE, maxSize));
    }

    static void success(List<PhotoInfo> photos) {
        callback.onHanlderSuccess(requestCode, photos);
    }

    static void failure(String msg) {
        callback.onHanlderFailure(requestCode, msg);
    }
}
