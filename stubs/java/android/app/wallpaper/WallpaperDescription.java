// Stand-in that fills a gap of Robolectric 4.18.1: its ShadowWallpaperManager names this Android 16
// class, without which WallpaperManager can't load on SDK 35. Empty on purpose.
package android.app.wallpaper;

public class WallpaperDescription {
}
