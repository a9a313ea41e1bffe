/*
 * Passes the activity to GalleryFinal.init, so call this before any gallery call that depends on
 * it.
 */
package com.dk.mp.core.util;

import android.app.Activity;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * 图片选择器初始化：之后的 GalleryFinal.openGalleryMuti 在该页面之上打开相册。
 */
public class GalleryFinalInit {

    public static void init(Activity activity) {
        GalleryFinal.init(activity);
    }
}
