/*
 * Detects image files by name and shrinks an image file to fit pixel and byte limits. Compression
 * works in three stages: a power-of-two subsample chosen from the bounds alone, an exact
 * downscale, then a stepwise lowering of JPEG quality. The result goes to the app cache folder.
 */
package com.dk.mp.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dk.mp.core.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片工具：按文件名判断是否图片，压缩图片到文件。
 */
public class ImageUtil {

    /**
     * Names are lower-cased before comparison, so every entry here must be lower case.
     */
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static boolean checkImage(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Lower-casing lets "PHOTO.JPG" match ".jpg"; a name without one of these suffixes returns
        // false.
        String name = fileName.toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把图片缩小到不超过 maxWidth × maxHeight（按需旋转方向取长边），再降低 JPEG 质量直到不超过
     * maxSizeKb，写入应用缓存目录下同名的 .jpg 文件并返回。
     */
    public static File compressImageToFile(String filePath, int maxWidth, int maxHeight, int maxSizeKb) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // Limits are compared side to side by length, so a portrait photo is measured against a
        // landscape limit with the long sides matched.
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        int sample = 1;
        // The sample doubles while half of the current sampled size still reaches either limit.
        // Example: 4000×3000 with a 1280×720 limit goes 1 → 2 (2000 ≥ 1280) → 4 (750 ≥ 720), then
        // stops at 500×375, so the decode is about 1000×750.
        while (longSide / (sample * 2) >= maxLong || shortSide / (sample * 2) >= maxShort) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // decodeFile returns null for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("not an image: " + filePath);
        }
        // The scale is capped at 1, so images are never enlarged. Continuing the example:
        // min(1280/1000, 720/750) = 0.96, so 1000×750 becomes 960×720.
        float scale = Math.min(1f, Math.min((float) maxLong / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) maxShort / Math.min(bitmap.getWidth(), bitmap.getHeight())));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The full-size bitmap is freed once the scaled copy exists.
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80, … down to 10 while the output exceeds maxSizeKb × 1024 bytes. At
        // 10 the loop stops even if the file is still too large.
        while (out.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // The output keeps the source's base name with ".jpg", so a result with the same base name
        // in the cache is overwritten. The check dot > 0 keeps a name such as ".png" whole.
        File file = new File(MyApplication.getContext().getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            out.writeTo(fos);
        } finally {
            // Closing in finally releases the file even when the write throws.
            fos.close();
        }
        return file;
    }
}
