/*
 * Unity activity that lets the game take a camera photo or pick a gallery image, crops it to 16:9
 * through CropManager, saves it to a path the game supplies and reports the result to a named
 * Unity object. StartCameraOrGallery stores the target object and paths, then starts either the
 * camera or the gallery picker. onActivityResult passes each returned image on to cropping, and
 * once the crop returns it saves the image and sends the outcome. A static Instance and an
 * open-gallery flag, read from the launch intent, let callers check the flag and consume it.
 */
package com.lanbetec.myimagesgallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvimex.CropManager;
import com.soundcloud.android.crop.Crop;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;
import com.prisanex.ScreenInfo;
import com.prisanex.WallPaperChanger;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MyImagesActivity extends UnityPlayerNativeActivity {
    /**
     * Set in onCreate. getOpenGalleryState reads the flag through it and returns false while it is
     * still null.
     */
    public static MyImagesActivity Instance = null;
    private String GameObjectName = "";
    private String GalleryPath = "";
    private String CoversPath = "";
    /**
     * Comes from the launching intent's "open_gallery" extra and can be overwritten by
     * UpdateOpenGalleryState.
     */
    private boolean _openGallery = false;

    private static final int CAMERA_REQUEST = 9999;
    private Uri cameraUri;
    protected File imageFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        openGallery();
    }


    public void openGallery() {
        _openGallery = getIntent().getBooleanExtra("open_gallery", false);
    }

    public void ResumeToForeground() {
        Intent intent = new Intent();
        intent.setAction("com.lanbetec.texture.LAUNCH_APPP_TO_FRONT");
        sendBroadcast(intent);
    }

    public void UpdateOpenGalleryState(boolean openGallery) {
        _openGallery = openGallery;
    }

    /**
     * Reads the flag and then resets it, so each true setting is reported by at most one call.
     */
    public static boolean getOpenGalleryState() {
        boolean openGallery = false;
        if (Instance != null) {
            openGallery =  Instance._openGallery;
        }
        if (Instance!= null) {
            Instance._openGallery = false;
        }
        return openGallery;
    }

    /**
     * The object name and gallery path are read later in onActivityResult, so they must be set
     * before the camera or picker result arrives.
     */
    public void StartCameraOrGallery(boolean isCameraChosen, String GameObjectName, String GalleryPath, String CoversPath) {
        this.GameObjectName = GameObjectName;
        this.GalleryPath = GalleryPath;
        this.CoversPath = CoversPath;
        chooseImageMode(isCameraChosen);
    }


    private void chooseImageMode(boolean isCameraChosen) {
        if (isCameraChosen) {
            // Every capture targets the same DCIM/image.jpg. cameraUri must stay set until the
            // result returns, because the camera result is read from it.
            imageFile = getImageFile();
            cameraUri = Uri.fromFile(imageFile);
            captureCamera();

        } else {
            Crop.pickImage(this);
        }
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        // Returns null when the media store insert gives back no path.
        return path == null ? null : Uri.parse(path);
    }

    private void captureCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    private File getImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dir, "image.jpg");
    }

    private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each scale factor is target size over source size per axis. For example, 1920x1080
        // scaled to 960x540 gives 0.5 on both axes.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled, so callers must not use it after this call.
        bm.recycle();
        return resizedBitmap;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so Unity gets no message for them.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case CAMERA_REQUEST:
                    // The captured photo is read from cameraUri, the file the camera was told to
                    // write to.
                    CropManager.beginCrop(cameraUri, this);
                    break;
                case Crop.REQUEST_PICK:
                    // The picker returns the chosen image's URI in the intent data.
                    CropManager.beginCrop(data.getData(), this);
                    break;
                case UCrop.REQUEST_CROP:
                    boolean resultSuccess = false;
                    // Any failure while reading or saving the crop is reported to Unity as false
                    // instead of being thrown.
                    try {
                        CropManager.handleCrop(data, this, GalleryPath);
                        resultSuccess = true;
                    } catch (Exception e) {
                    }
                    sendEventToUnity(resultSuccess);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendEventToUnity(boolean resultSuccess) {
        // Sends "true" or "false" as a string to the IsImageFromGalleryChosen method on the stored
        // game object.
        UnityPlayer.UnitySendMessage(GameObjectName, "IsImageFromGalleryChosen", String.valueOf(resultSuccess));
    }

    public void changeWallPaper(final ScreenInfo screenInfo, final Intent data) {
        // The loading screen is requested right away, while the wallpaper change runs on a new
        // thread. An IOException there is only printed and sends nothing back to Unity.
        UnityPlayer.UnitySendMessage("LoadingScreen", "ShowLoadingScreenImmediately", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WallPaperChanger.changeWallPaper(MyImagesActivity.this, data, screenInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
