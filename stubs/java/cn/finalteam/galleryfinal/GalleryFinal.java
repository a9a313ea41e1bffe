/*
 * Replacement for GalleryFinal (cn.finalteam.galleryfinal), which no registry serves: opens the
 * app's own image picker (com.dk.photopicker.ImgFileListActivity) over the activity given to init,
 * where the user picks up to maxSize images of the device, and hands their paths to the callback.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dk.photopicker.ImgFileListActivity;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static final String ACTION = "cn.finalteam.galleryfinal.result";
    private static Activity host;
    private static BroadcastReceiver receiver;

    public static void init(Activity activity) {
        host = activity;
    }

    public static void openGalleryMuti(final int requestCode, int maxSize, final OnHanlderResultCallback callback) {
        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(host);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                manager.unregisterReceiver(this);
                receiver = null;
                List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                for (String path : intent.getStringArrayListExtra("photos")) {
                    photos.add(new PhotoInfo(path));
                }
                // Success is the only outcome in this stub: onHanlderFailure is never called,
                // whereas GalleryFinal reports through it when it cannot open the gallery, for
                // example when it was not configured.
                callback.onHanlderSuccess(requestCode, photos);
            }
        };
        manager.registerReceiver(receiver, new IntentFilter(ACTION));
        host.startActivity(new Intent(host, ImgFileListActivity.class).putExtra("select_action", ACTION)
                .putExtra("allow_count", maxSize).putExtra("is_multi_photo", true));
    }
}
