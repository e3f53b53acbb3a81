package com.dorvevo.live.mob.util;

import android.graphics.Bitmap;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {

    /**
     * Directory of the downloaded push images, <storage root>/<channel id>/push; null without
     * storage.
     */
    public static String getPushDir(AMApplication application) {
        File dir = StorageUtils.getOrCreateDir(application.getChannelId(), "push");
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * File name for an image url: the md5 of the url.
     */
    public static String hashOf(String url) {
        return DigestUtils.md5(url);
    }

    /**
     * Writes the bitmap as PNG to dir/fileName.
     */
    public static void saveBitmap(Bitmap bitmap, File dir, String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Scales the bitmap down until its JPEG form fits in maxKb kilobytes.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
        Bitmap result = bitmap;
        while (jpegSize(result) > maxKb * 1024 && result.getWidth() > 1 && result.getHeight() > 1) {
            result = Bitmap.createScaledBitmap(result, Math.max(1, result.getWidth() * 4 / 5),
                    Math.max(1, result.getHeight() * 4 / 5), true);
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.size();
    }
}
