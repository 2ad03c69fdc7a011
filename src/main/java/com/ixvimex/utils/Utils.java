/*
 * Builds storage paths: the app's private data directory, and the next unused numbered JPEG path
 * in a folder under the app's external files directory.
 */
package com.ixvimex.utils;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Utils {

    public static String getDataDirPath(Activity activity)
    {
        String dataDir ="";
        try
        {
            // On any failure the empty string is returned.
            dataDir = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.dataDir;
        } catch (Exception e){}

        return dataDir;
    }

    public static String getImagePath(Activity activity)
    {

        final String IMAGES_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + activity.getPackageName() + "/files/Textures/Packages/MyImages";
        Log.d("Unity", IMAGES_PATH);

        if (Utils.fileExists(IMAGES_PATH )) {

            File mypath = new File(IMAGES_PATH);
            String[] list= mypath.list() ;
            // Numbering starts at the folder's entry count plus one and moves up until a name is
            // free. For example, with three files it tries MyImages_4.jpg first.
            int count = (list == null ? 0 : list.length) + 1;
            while (new File(IMAGES_PATH + "/MyImages_" + count + ".jpg").exists()) count++;
            return IMAGES_PATH + "/MyImages_" + count +".jpg";
        } else
        {
            return IMAGES_PATH+"/MyImages_1.jpg";
        }
    }

    public static boolean fileExists(String imagePath)
    {
        File file = new File(imagePath);
        boolean exists = file.exists();

        // Creates the missing directory as a side effect but still returns false, so the first
        // call to getImagePath takes the MyImages_1.jpg branch.
        if ( !exists) {
            file.mkdirs();
        }
        return exists;
    }
}
