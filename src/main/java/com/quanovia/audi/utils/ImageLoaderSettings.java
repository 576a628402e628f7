/*
 * Sets up the shared Universal Image Loader and the options used when displaying images.
 * getImageLoader configures the library's singleton with threads, a memory cache and a disk cache,
 * then hands it back. getOptions supplies per-image settings for placeholders, caching and
 * decoding.
 */
package com.quanovia.audi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.quanovia.audi.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class ImageLoaderSettings {

    /**
     * Initializes the process-wide singleton from getInstance rather than a private loader, so
     * every caller shares this configuration.
     */
    public static ImageLoader getImageLoader(Context context){
        ImageLoader imageLoader = ImageLoader.getInstance();

        // The disk cache lives under the external storage root, so it depends on that storage
        // being available.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "UniversalImageLoader/Cache");

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)// Determines how many concurrent threads will load images in background.
                .threadPriority(Thread.MIN_PRIORITY)
                .memoryCache(new UsingFreqLimitedMemoryCache(5 * 1000000))
                .discCache(new UnlimitedDiscCache(cacheDir))
                .build();

        imageLoader.init(configuration);

        return imageLoader;
    }

    /**
     * Each call builds a new options object with the same drawable as both the loading stub and
     * the empty-URI image.
     */
    public static DisplayImageOptions getOptions(){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.imgo)// Display Stub Image
                .showImageForEmptyUri(R.drawable.imgo)
                        // Cache loaded images on disk.
                .cacheOnDisc()
                        // Cache loaded images in memory.
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565)// Sets the bitmap color format.
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();                                   // Builds configured DisplayImageOptions object
        return options;
    }
}
