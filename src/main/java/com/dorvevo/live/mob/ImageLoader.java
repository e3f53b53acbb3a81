/*
 * Sets up the Fresco image pipeline and loads single bitmaps through it. getPipeline builds one
 * configuration, shared by every instance through a static field. That configuration has a memory
 * cache sized from the heap and a disk cache under an app-specific directory from getCacheDir.
 * loadBitmap and loadFirstBitmap fetch through Fresco's global pipeline, so Fresco must already be
 * initialized. They return a private copy of the decoded bitmap after releasing the pipeline's own
 * reference.
 */
package com.dorvevo.live.mob;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.util.StorageUtils;

import java.io.File;
import java.util.List;

public class ImageLoader {
    /**
     * Static, so the first instance to call getPipeline fixes the configuration for all of them.
     */
    private static com.facebook.imagepipeline.core.ImagePipelineConfig pipeline;

    private AMApplication application;
    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();

    /**
     * A quarter of the maximum heap, e.g. a 256 MB heap gives 64 MB; used as the byte limit of the
     * bitmap memory cache and of its eviction queue.
     */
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

    public com.facebook.imagepipeline.core.ImagePipelineConfig getPipeline() {
        // Built on first use without locking.
        if (pipeline == null) {
            com.facebook.imagepipeline.core.ImagePipelineConfig.Builder builder = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(application);
            configurePipeline(builder);
            pipeline = builder.build();
        }
        return pipeline;
    }

    private void configurePipeline(com.facebook.imagepipeline.core.ImagePipelineConfig.Builder builder) {
        // Only the byte limits are bounded; entry counts and the single-entry size are set to
        // Integer.MAX_VALUE.
        final MemoryCacheParams cacheParams = new MemoryCacheParams(maxCacheSize, Integer.MAX_VALUE,
                maxCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
        // The supplier returns the same params object on every call, so the limits never change at
        // runtime.
        final com.facebook.common.internal.Supplier miBitmapCacheParamsSupplier =
                new com.facebook.common.internal.Supplier() {
                    @Override
                    public Object get() {
                        return getCacheParams();
                    }

                    public MemoryCacheParams getCacheParams() {
                        return cacheParams;
                    }
                };

        // The disk cache goes into a fresco_cache folder under getCacheDir(), capped at 41943040
        // bytes (40 MiB).
        builder.setBitmapMemoryCacheParamsSupplier(miBitmapCacheParamsSupplier).setMainDiskCacheConfig(
                DiskCacheConfig.newBuilder(application).setBaseDirectoryPath(getCacheDir()).setBaseDirectoryName(
                        "/fresco_cache").setMaxCacheSize(41943040L).build());
    }

    /**
     * Returns null when there is no storage root; otherwise the path is <root>/<cid>/image,
     * created if absent.
     */
    public File getCacheDir() {
        File cacheDir = null;
        String cachePath = StorageUtils.getStorageRoot();
        if (cachePath != null)
            cachePath += File.separator + application.getClientInfo().getCid() + File.separator + "image";
        if (cachePath != null) {
            cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                // For a newly created directory on an internal path, the cache path and the
                // matching path under the internal files root are passed to
                // StorageUtils.deleteParentDirs.
                if (StorageUtils.isInternalPath(cachePath)) {
                    final String internalPath = StorageUtils.getInternalFilesRoot() + File.separator +
                            application.getClientInfo().getCid() + File.separator + "image";
                    StorageUtils.deleteParentDirs(cachePath, internalPath);
                }
            }
        }
        return cacheDir;
    }

    /**
     * Entries without a URL are skipped, and the first one that yields a bitmap wins; null comes
     * back when none does or the list is empty.
     */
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
            com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri), context);
            try {
                // The result is read at once, not awaited, so a bitmap is returned only when the
                // pipeline already has the image decoded, as from its memory cache; otherwise the
                // result is null.
                com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> result = dataSource.getResult();
                if (result != null) {
                    try {
                        com.facebook.imagepipeline.image.CloseableImage obj = result.get();
                        if (obj instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                            Bitmap underlying = ((com.facebook.imagepipeline.image.CloseableBitmap) obj).getUnderlyingBitmap();
                            if (underlying != null) {
                                // The copy is needed because the underlying bitmap belongs to the
                                // reference closed below; a missing config falls back to
                                // ARGB_8888, and the copy is immutable.
                                originalBitmap = underlying.copy(underlying.getConfig() != null ? underlying.getConfig() : Bitmap.Config.ARGB_8888, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null) {
                            com.facebook.common.references.CloseableReference.closeSafely(result);
                        }
                    }
                }
            } finally {
                try {
                    // The data source is closed in every case, releasing the request even when no
                    // result was read.
                    if (dataSource != null) {
                        dataSource.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return originalBitmap;
    }
}
