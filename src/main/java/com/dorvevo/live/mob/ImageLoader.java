package com.dorvevo.live.mob;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.b.b.c;
import com.facebook.imagepipeline.c.q;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.util.StorageUtils;

import java.io.File;
import java.util.List;

public class ImageLoader {
    private static com.facebook.imagepipeline.e.h pipeline;

    private AMApplication application;
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    public static final int maxCacheSize = maxMemory / 4;

    public ImageLoader(AMApplication application) {
        this.application = application;
    }

    private String emptyPath = "";

    public static String buildResUri(Context ctx, int resId) {
        StringBuilder builder = new StringBuilder();
        builder.append("res://").append(ctx.getPackageName()).append(File.separator).append(resId);
        return builder.toString();
    }

    public com.facebook.imagepipeline.e.h getPipeline() {
        if (pipeline == null) {
            com.facebook.imagepipeline.e.h.a_2 builder = com.facebook.imagepipeline.e.h.a(application);
            configurePipeline(builder);
            pipeline = builder.b();
        }
        return pipeline;
    }

    private void configurePipeline(com.facebook.imagepipeline.e.h.a_2 builder) {
        final q cacheParams = new q(maxCacheSize, Integer.MAX_VALUE,
                maxCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        final com.facebook.common.internal.i miBitmapCacheParamsSupplier =
                new com.facebook.common.internal.i() {
                    @Override
                    public Object b() {
                        return getCacheParams();
                    }

                    public q getCacheParams() {
                        return cacheParams;
                    }
                };

        builder.a(miBitmapCacheParamsSupplier).a(
                c.a(application).a(getCacheDir()).a(
                        "/fresco_cache").a(41943040L).a());
    }

    public File getCacheDir() {
        File cacheDir = null;
        String cachePath = StorageUtils.getStorageRoot();
        if (cachePath != null)
            cachePath += File.separator + application.getClientInfo().getClientId() + File.separator + "image";
        if (cachePath != null) {
            cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                if (StorageUtils.isInternalPath(cachePath)) {
                    final String internalPath = StorageUtils.getInternalFilesRoot() + File.separator +
                            application.getClientInfo().getClientId() + File.separator + "image";
                    StorageUtils.deleteParentDirs(cachePath, internalPath);
                }
            }
        }
        return cacheDir;
    }

    public Bitmap loadFirstBitmap(Context context, List<MediaInfo> mediaInfos) {
        Bitmap ret = null;
        for (final MediaInfo mediaInfo : mediaInfos) {
            if (mediaInfo.getUrl() == null) {
                continue;
            }

            Bitmap bitmap = loadBitmap(context, mediaInfo);
            if (bitmap != null) {
                ret = bitmap;
                break;
            }
        }
        return ret;
    }

    public Bitmap loadBitmap(Context context, MediaInfo mediaInfo) {
        Bitmap originalBitmap = null;
        if (mediaInfo != null) {
            Uri uri = Uri.parse(mediaInfo.getUrl());
            com.facebook.c.c<com.facebook.common.g.a_2<com.facebook.imagepipeline.h.b_2>> dataSource =
                    com.facebook.drawee.a.a.a_2.c().b(com.facebook.imagepipeline.l.a_2.a(uri), context);
            try {
                com.facebook.common.g.a_2<com.facebook.imagepipeline.h.b_2> result = dataSource.d();
                if (result != null) {
                    try {
                        com.facebook.imagepipeline.h.b_2 obj = result.a();
                        if (obj instanceof com.facebook.imagepipeline.h.a_2) {
                            originalBitmap = ((com.facebook.imagepipeline.h.a_2) obj).a();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null) {
                            com.facebook.common.g.a_2.c(result);
                        }
                    }
                }
            } finally {
                try {
                    if (dataSource != null) {
                        dataSource.h();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return originalBitmap;
    }
}
