// Host class for the tests: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
// which sdk 35 lacks; WallpaperManager.getInstance needs it on the class path.
package android.app.wallpaper;

public class WallpaperDescription {
}
