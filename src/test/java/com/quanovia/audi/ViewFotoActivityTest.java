/*
 * Drives the crop screen on the bundled 120x200 red wallpaper. It checks the crop's aspect ratio
 * as the ratio buttons change it, what setting and saving the wallpaper produce, back handling and
 * the landscape layout. Each test gets a fresh activity from setUp, and one test swaps in a
 * failing wallpaper shadow through Config.
 */
package com.quanovia.audi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewFotoActivityTest {

    private Activity activity;
    private CropImageView crop;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewFotoActivity.class).putExtra("fileName", "wallpaper_red.png");
        activity = Robolectric.buildActivity(ViewFotoActivity.class, intent).setup().get();
        // Idling runs what the lifecycle posted to the main looper, so the cropper holds the image
        // before any test reads it.
        ShadowLooper.idleMainLooper();
        crop = (CropImageView) activity.findViewById(R.id.iv_crop_image);
    }

    private void assertCropRatio(float ratio) {
        Bitmap cropped = crop.getCroppedImage();
        // The ratio gets 0.02 of slack because the crop has whole-pixel sides: 100x121, for
        // instance, gives 0.826 against 10/12 = 0.833.
        assertEquals(ratio, cropped.getWidth() / (float) cropped.getHeight(), 0.02);
    }

    @Test
    public void cropStartsFixedAtTenToTwelveAndTheRadioButtonsFreeAndFixIt() {
        assertCropRatio(10 / 12f);
        activity.findViewById(R.id.radio_free_ratio).performClick();
        // Free ratio lets the crop cover the whole 120x200 image, hence 0.6.
        assertCropRatio(120 / 200f);
        activity.findViewById(R.id.radio_aspect_ratio).performClick();
        assertCropRatio(10 / 12f);
    }

    @Test
    public void setWallpaperSetsTheCroppedImage() {
        Bitmap cropped = crop.getCroppedImage();
        activity.findViewById(R.id.btn_set_wallpapers).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // sameAs needs equal size, config and pixels, so the wallpaper must be exactly the crop
        // taken before the click.
        assertTrue(cropped.sameAs(wallpaper));
        assertEquals(activity.getString(R.string.set_wallpapers_txt), ShadowToast.getTextOfLatestToast());
    }

    @Implements(WallpaperManager.class)
    public static class ShadowFailingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        protected void setBitmap(Bitmap bitmap) throws IOException {
            throw new IOException("No space left on device");
        }
    }

    @Test
    @Config(shadows = ShadowFailingWallpaperManager.class)
    public void aWallpaperThatFailsToSetShowsNoToast() {
        activity.findViewById(R.id.btn_set_wallpapers).performClick();
        // A null latest toast means no toast was shown at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheCroppedImageAsANewFile() throws Exception {
        Bitmap cropped = crop.getCroppedImage();
        activity.findViewById(R.id.btn_save_to_device).performClick();
        // Index 0 is this save only while the folder starts each test empty; only the sizes are
        // compared, not the pixels.
        Bitmap saved = WallpapersActivityTest.saved(0);
        assertEquals(cropped.getWidth(), saved.getWidth());
        assertEquals(cropped.getHeight(), saved.getHeight());
        assertEquals(activity.getString(R.string.save_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFinishesTheScreenAfterTheFullScreenAd() {
        activity.onBackPressed();
        // No looper is idled after back, so the screen must already be finishing when
        // onBackPressed returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheCropViewIsAsWideAsTheScreenIsHigh() {
        // In landscape the display height is the short side, and the crop view's width must match
        // it.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), crop.getLayoutParams().width);
    }
}
