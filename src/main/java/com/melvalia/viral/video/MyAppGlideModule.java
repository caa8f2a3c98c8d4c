/*
 * Configures Glide at startup: ARGB_8888 decoding, a disk cache in a glide folder under the cache
 * directory, and memory cache and bitmap pool sizes capped by the heap. Manifest parsing is
 * switched off, so Glide reads no modules from the manifest.
 */
package com.melvalia.viral.video;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        File cacheDirectory = context.getExternalCacheDir();
        // Sizes are in megabytes: 500 on external storage gives 500*1024*1024 = 524,288,000 bytes,
        // 25 on the internal fallback; with neither directory available no disk cache is set here.
        int size = 500;
        if (cacheDirectory == null) {
            // Fall back to the internal cache with a smaller size
            cacheDirectory = context.getCacheDir();
            size = 25;
        }

        if (cacheDirectory != null) {
            builder.setDiskCache(new DiskLruCacheFactory(cacheDirectory.getAbsolutePath() + "/glide", size * 1024 * 1024));
        }

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setMemoryCacheScreens(2).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        long maxHeapSize = Runtime.getRuntime().maxMemory();

        // Each size is the smaller of Glide's two-screen default and a share of the heap: with a
        // 256 MB max heap, the memory cache is capped near 25.6 MB and the bitmap pool at 32 MB.
        int targetMemoryCacheSize = (int) (maxHeapSize / 10);
        int targetBitmapPoolSize = (int) (maxHeapSize / 8);

        int memoryCacheSize = Math.min(defaultMemoryCacheSize, targetMemoryCacheSize);
        int bitmapPoolSize = Math.min(defaultBitmapPoolSize, targetBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
