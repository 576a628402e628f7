/*
 * Drives the wallpaper grid screen over three bundled images, blue, green and red. It checks
 * thumbnails, crop-screen starts, saves to the external folder, recycled cells, cell sizes and the
 * home item. savedFiles and saved read that folder back and are shared with the crop screen's
 * tests. nextStartedCropScreen takes one started intent per call, so consecutive calls check
 * consecutive starts.
 */
package com.quanovia.audi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersActivityTest {

    private Activity activity;
    private GridView grid;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        grid = (GridView) activity.findViewById(R.id.gv_image);
    }

    static File[] savedFiles() {
        // listFiles gives null when the folder is missing or is not a directory; that becomes an
        // empty array, so a count reads 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.folder_name)).listFiles();
        return files == null ? new File[0] : files;
    }

    static Bitmap saved(int index) throws IOException {
        // Listing order is unspecified, so an index is only meaningful while the folder holds a
        // single file, as it does right after one save.
        InputStream in = new FileInputStream(savedFiles()[index]);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private Intent nextStartedCropScreen(String fileName) {
        // Each call removes the next intent from the shadow's queue of started activities; when
        // none is left it is null and the next line fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewFotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fileName, intent.getStringExtra("fileName"));
        return intent;
    }

    private static void assertShows(int color, ImageView view) throws InterruptedException {
        // Thumbnails may arrive after setup, so this polls pixel (0,0) up to 100 times, sleeping
        // 100 ms and idling the looper each round, about 10 seconds at most. The final assertion
        // then reports the last colour seen.
        for (int i = 0; i < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) != color; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(color, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void browseShowsEachShippedWallpaperWithItsThumbnail() throws Exception {
        assertEquals(3, grid.getAdapter().getCount());
        String[] names = {"wallpaper_blue.png", "wallpaper_green.png", "wallpaper_red.png"};
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], grid.getAdapter().getItem(i));
            assertShows(colors[i], (ImageView) grid.getChildAt(i).findViewById(R.id.iv_image));
        }
    }

    @Test
    public void tapThumbnailAndSetButtonOpenTheCropScreenOnThatPicture() {
        View cell = grid.getChildAt(1);
        grid.performItemClick(cell, 1, 1);
        nextStartedCropScreen("wallpaper_green.png");
        cell.findViewById(R.id.iv_image).performClick();
        nextStartedCropScreen("wallpaper_green.png");
        // Item click, thumbnail click and set button each start the crop screen once; the crop
        // screen is then built from the last intent to check that it loads that picture.
        cell.findViewById(R.id.btn_set_wallpapers).performClick();
        Intent intent = nextStartedCropScreen("wallpaper_green.png");
        ViewFotoActivity crop = Robolectric.buildActivity(ViewFotoActivity.class, intent).setup().get();
        assertEquals(Color.GREEN, ((com.edmodo.cropper.CropImageView) crop.findViewById(R.id.iv_crop_image)).getCroppedImage().getPixel(0, 0));
    }

    @Test
    public void saveWritesTheWholePictureAsANewFileEachTime() throws IOException {
        View save = grid.getChildAt(2).findViewById(R.id.btn_save_to_device);
        save.performClick();
        Bitmap saved = saved(0);
        // The red picture is 120x200. A second click makes a second file because storeImage names
        // each one uniquely through createTempFile.
        assertEquals(120, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(activity.getString(R.string.save_text), ShadowToast.getTextOfLatestToast());
        save.performClick();
        assertEquals(2, savedFiles().length);
    }

    @Test
    public void aSaveThatCannotWriteShowsNoToastOnEitherScreen() throws IOException {
        // A plain file at the folder's path leaves nowhere to write, so the save on either screen
        // fails and no toast may appear.
        new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.folder_name)).createNewFile();
        grid.getChildAt(2).findViewById(R.id.btn_save_to_device).performClick();
        Intent cropIntent = new Intent(activity, ViewFotoActivity.class).putExtra("fileName", "wallpaper_red.png");
        Robolectric.buildActivity(ViewFotoActivity.class, cropIntent).setup().get().findViewById(R.id.btn_save_to_device).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void recycledCellOpensAndSavesTheFileAtItsNewPosition() throws IOException {
        View cell = grid.getAdapter().getView(0, null, grid);
        // Rebinding the cell made for position 0 to position 2, as the grid does when it recycles
        // views, must move its clicks and its save to the red picture.
        grid.getAdapter().getView(2, cell, grid);
        grid.performItemClick(cell, 2, 2);
        nextStartedCropScreen("wallpaper_red.png");
        cell.findViewById(R.id.iv_image).performClick();
        nextStartedCropScreen("wallpaper_red.png");
        cell.findViewById(R.id.btn_save_to_device).performClick();
        assertEquals(Color.RED, saved(0).getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void cellIsHalfTheWidthByAQuarterForTwoColumns() {
        ViewGroup.LayoutParams params = grid.getChildAt(0).findViewById(R.id.iv_image).getLayoutParams();
        // At Robolectric's default density a dp is one pixel, so a width of 1080 gives 540 =
        // 1080/2 and 270 = 1080/4.
        assertEquals(540, params.width);
        assertEquals(270, params.height);
    }

    @Test
    public void homeItemAsksForTheStorePageOnEitherScreen() {
        Intent cropIntent = new Intent(activity, ViewFotoActivity.class).putExtra("fileName", "wallpaper_red.png");
        Activity[] screens = {activity, Robolectric.buildActivity(ViewFotoActivity.class, cropIntent).setup().get()};
        for (Activity screen : screens) {
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals(Uri.parse("market://details?id=com.quanovia.audi"), shadowOf(screen).getNextStartedActivity().getData());
            // With activity checks on, starting an intent that no installed app resolves fails, as
            // on a device without a store app. The handler must still return true and leave the
            // screen open, and the checks are switched off before the next screen.
            shadowOf(activity.getApplication()).checkActivities(true);
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertFalse(screen.isFinishing());
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }
}
