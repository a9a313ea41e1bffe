/*
 * Finds the app's storage folder and asks the system to open a file URL. getPath prefers the
 * external app folder and falls back to internal storage. openFileByUrl turns a file name or
 * Content-Disposition value into a MIME type for the view intent.
 */
package com.dk.mp.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.dk.mp.core.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * 文件：应用的存储目录；按地址打开附件。
 */
public class FileUtil {

    /**
     * 应用的存储目录，以 "/" 结尾。
     */
    public static String getPath() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * 交给系统按地址下载、打开文件；类型取自文件名，fileName 也可以是网页下载的 Content-Disposition。
     */
    public static void openFileByUrl(Context context, String url, String fileName) {
        // A value containing "filename" is treated as a Content-Disposition header, and
        // URLUtil.guessFileName derives a real name from it and the URL.
        if (fileName != null && fileName.contains("filename")) {
            fileName = URLUtil.guessFileName(url, fileName, null);
        }
        String type = null;
        // The extension is the text after the last dot, lower-cased: "Report.PDF" becomes "pdf".
        // With no dot or an unknown extension, type stays null and only the data URI is set.
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type != null) {
            intent.setDataAndType(Uri.parse(url), type);
        } else {
            intent.setData(Uri.parse(url));
        }
        // NEW_TASK is needed when context is not an Activity, because starting an activity from
        // another context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
