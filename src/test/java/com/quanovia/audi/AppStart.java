/*
 * Boots the app as the launcher would: it resolves the package's launch intent, drives that
 * activity through Robolectric's lifecycle and prints each item of the wallpaper grid's adapter.
 * It then sizes the decor view to the display, draws it into a bitmap and writes that out as a
 * PNG, which native graphics mode fills with real pixels.
 */
package com.quanovia.audi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, through its launch intent, in Robolectric as the host; prints
 * the wallpapers its grid shows and writes target/start.png. Not a test: run it with
 * mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quanovia.audi");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // The sleep leaves time for work done off the main thread; idling the looper then runs
        // what was posted back, so the grid is filled before it is read.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.findViewById(R.id.gv_image);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println(grid.getAdapter().getItem(i));
        }
        View window = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Exact specs of the display size lay the whole window out at screen size before it is
        // drawn; target/start.png is relative to the working directory.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
