package com.quanovia.audi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The wallpaper images at the root of the assets. The listing also holds folders and, under
     * some hosts, the framework's own files with their folder in the name: both are left out.
     */
    public static List<String> getFilesFromAssets(Context context) {
        List<String> files = new ArrayList<String>();
        try {
            for (String name : context.getAssets().list("")) {
                if (name.matches("[^/]+\\.(jpg|jpeg|png)")) {
                    files.add(name);
                }
            }
        } catch (IOException e) {
            Log.e("FileUtils", e.getMessage(), e);
        }
        return files;
    }

    public static Bitmap getImageFromAssets(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("FileUtils", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the image as a new PNG file in folder, made when missing; an earlier save is never
     * overwritten. A failure is logged and returns false.
     */
    public static boolean storeImage(Bitmap image, String folder) {
        try {
            File dir = new File(folder);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(File.createTempFile("wallpaper_", ".png", dir));
            try {
                return image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("FileUtils", e.getMessage(), e);
            return false;
        }
    }
}
