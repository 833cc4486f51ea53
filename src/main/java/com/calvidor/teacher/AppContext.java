/*
 * Application subclass that sets up process-wide services at start. It initializes an SDK through
 * FIR.init, runs the inherited Application setup, configures the global Universal Image Loader
 * singleton and starts JPush. Because the image loader is configured once here, every later
 * ImageLoader.getInstance() call in the app shares these cache, thread and timeout settings.
 */
package com.calvidor.teacher;

import android.content.Context;

import cn.ixrira.app.Application;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import im.fir.sdk.FIR;

public class AppContext extends Application {
    @Override
    public void onCreate() {
        // Called before super.onCreate(), so it is initialized ahead of the base Application
        // setup.
        FIR.init(this);
        super.onCreate();
        // The ImageLoader singleton must be initialized before any image is displayed, so it is
        // done at process start.
        ImageLoader.getInstance().init(initImageLoaderConfiguration(getApplicationContext()));
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * Builds the loader configuration. Decoded and disk-cached images are capped at 480x800, and
     * loading uses 3 threads below normal priority, served in FIFO order. Only one size of each
     * image is kept in memory, in a 2 MB LRU cache. The disk cache holds at most 50 MB or 100
     * files, named by hash code, and downloads use 20-second connect and read timeouts.
     */
    private static ImageLoaderConfiguration initImageLoaderConfiguration(Context context) {
        return new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                        .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context, 20 * 1000, 20 * 1000))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .writeDebugLogs()
                .build();
    }
}
