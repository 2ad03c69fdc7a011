/*
 * Runs a transparent crop step for a wallpaper: callers store the source path and aspect ratio
 * through the static SetupParams before starting the activity, onCreate opens the crop library's
 * screen, and onActivityResult hands a successful result to
 * MyImagesActivity.Instance.changeWallPaper before closing. The parameters are static, so every
 * instance shares them and sees whatever the last SetupParams call stored.
 */
package com.prisanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.lanbetec.myimagesgallery.MyImagesActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class WallpaperActivity extends Activity
{
    private static final String CROP_ACTIVITY_CREATED = "crop_activity_state";
    private static String ImageToCropPath = "";
    private static int widthAspectRatio = 0;
    private static int heightAspectRatio = 0;

    /**
     * Every crop uses this same image.jpg at the root of external storage as its destination.
     */
    public static final String FinalImagePath = Environment.getExternalStorageDirectory().getPath() + "/image.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The saved-state flag stops a recreated activity, for example after rotation, from
        // opening a second crop screen while the first is still pending.
        boolean isCropActivityCreated = false;

        if(savedInstanceState != null)
            isCropActivityCreated = savedInstanceState.getBoolean(CROP_ACTIVITY_CREATED);

        if(!isCropActivityCreated)
            beginCropImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean(CROP_ACTIVITY_CREATED, true);
        super.onSaveInstanceState(outState);
    }

    private void beginCropImage()
    {
        Uri destination = Uri.fromFile(new File(FinalImagePath));
        Uri source = Uri.fromFile(new File(ImageToCropPath));

        Crop.of(source, destination).withAspect(widthAspectRatio, heightAspectRatio).start(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public static void SetupParams(String imageToCropPath, int widthRatio, int heightRatio)
    {
        ImageToCropPath = imageToCropPath;
        widthAspectRatio = widthRatio;
        heightAspectRatio = heightRatio;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);

        // Any result other than OK, such as a cancelled crop, skips the wallpaper change, and the
        // activity finishes in either case.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case Crop.REQUEST_CROP:
                    try
                    {
                        MyImagesActivity.Instance.changeWallPaper(new ScreenInfo(this), result);
                    }

                    catch (Exception e)
                    {
                        // Failures while applying the wallpaper are only logged, so the activity
                        // still finishes.
                        Log.e("ERROR", "exception", e);
                    }

                    break;
            }
        }

        finish();
    }
}
