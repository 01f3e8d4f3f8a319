package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper manager shadow names this class of Android 16 in its methods, and
 * the SDK 35 jar lacks it: without it WallpaperManager can't load under test. Nothing uses it.
 */
public final class WallpaperDescription {
}
