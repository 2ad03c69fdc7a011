/*
 * Runs a two-step crop flow with the uCrop library. beginCrop opens the crop screen, which writes
 * to a fixed file named "cropped" in the app cache. After the activity result arrives, handleCrop
 * loads that output as a bitmap and writes it as a JPEG to the given path. beginCrop must run
 * first, and every crop overwrites the same cache file.
 */
package com.ixvimex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropManager {

    public static void beginCrop(Uri source, Activity activity) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
        UCrop.Options options = new UCrop.Options();
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        options.withAspectRatio(16, 9);

        // The 16:9 ratio is set both in the options and on the builder, and free-style cropping is
        // enabled.
        UCrop.of(source, destination).
                withAspectRatio(16, 9).
                withOptions(options).start(activity);
    }

    public static void handleCrop(Intent result, Activity activity, String saveLocation) throws Exception {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), UCrop.getOutput(result));
        saveImage(bitmap, saveLocation);
    }

    private static void saveImage(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        OutputStream outStream = new FileOutputStream(file);
        try {
            // Quality 100 keeps the JPEG at full quality, and the finally block closes the stream
            // even when compress or flush throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } finally {
            outStream.close();
        }
    }


}
