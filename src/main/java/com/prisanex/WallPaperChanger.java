/*
 * Decodes the crop screen's output image from the result intent, stretches it to the pixel size
 * held in a ScreenInfo, and installs it as the system wallpaper.
 */
package com.prisanex;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import java.io.IOException;

public class WallPaperChanger
{
    /** Sets the image that the crop screen wrote, fitted to the screen, as the wallpaper. */
    public static void changeWallPaper(Context context, Intent data, ScreenInfo screenInfo) throws IOException
    {
        Bitmap cropped = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Crop.getOutput(data));
        // getBitmap returns null when the stream does not decode as an image, and that case
        // becomes an IOException as well.
        if (cropped == null)
            throw new IOException("Cannot read the cropped image");

        // Scales to exactly width by height without keeping the aspect ratio, so a crop whose
        // shape differs from the screen's is stretched; true asks for filtered scaling.
        Bitmap fitted = Bitmap.createScaledBitmap(cropped, screenInfo.width, screenInfo.height, true);
        WallpaperManager.getInstance(context).setBitmap(fitted);
    }
}
