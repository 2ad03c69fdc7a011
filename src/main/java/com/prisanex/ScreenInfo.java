/*
 * Reads the default display's width and height in pixels once, at construction, so the fields do
 * not follow later rotations.
 */
package com.prisanex;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo
{
    public final int width;
    public final int height;

    public ScreenInfo(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
