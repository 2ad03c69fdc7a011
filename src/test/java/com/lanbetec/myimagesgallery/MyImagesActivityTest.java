/*
 * Robolectric tests that drive MyImagesActivity, WallpaperActivity, UserStatusInGP and Utils by
 * feeding fake activity results and reading shadows. They check the intents started, the files
 * written and the messages logged under the tag Unity. Shared helpers launch the activity from the
 * package's launcher intent, write small JPEG files and search the Unity log; Start and
 * PromotionIntegratorToUnityTest reuse the helpers too.
 */
package com.lanbetec.myimagesgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.garvenor.UserStatusInGP;
import com.ixvimex.utils.Utils;
import com.prisanex.ScreenInfo;
import com.prisanex.WallpaperActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyImagesActivityTest {

    /** Starts MyImagesActivity as Android does, from the manifest's launcher intent. */
    public static MyImagesActivity launch(boolean openGallery) {
        // getLaunchIntentForPackage resolves the launcher activity from the manifest;
        // com.lanbetec.texture is the application id, which differs from the Java package.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lanbetec.texture").putExtra("open_gallery", openGallery);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        return Robolectric.buildActivity(MyImagesActivity.class, intent).setup().get();
    }

    public static File writeJpeg(File file) throws IOException {
        // mkdirs lets callers name files in directories that do not exist yet, such as the crop
        // output path.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 16 by 9 ARGB bitmap compressed to JPEG gives a small file that decodes;
            // try-with-resources closes the stream even if writing throws.
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static boolean unityGot(String line) {
        // Matches whole messages exactly, so callers pass object, method and argument as logged,
        // for example GO.IsImageFromGalleryChosen(true). ShadowLog keeps every entry logged during
        // the test, so an earlier message also matches.
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.equals(line));
    }

    /** Plays Android's media scanner, lacking in Robolectric (any concrete provider serves as base). */
    public static class MediaScanner extends SearchRecentSuggestionsProvider {
        /**
         * The argument of the last call, kept for the test to compare; null until call runs.
         */
        String scanned;

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name and extras are ignored; the test expects the activity to pass the
            // photo's absolute path as this argument.
            scanned = path;
            Bundle out = new Bundle();
            // Answers with a fixed content URI in external images, ending in id 1, under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }
    }

    @Test
    public void keepsOpenGalleryUntilReadAndBringsAppToFront() {
        MyImagesActivity activity = launch(true);
        // The first read gives true and the second false, so reading the flag clears it.
        assertTrue(MyImagesActivity.getOpenGalleryState());
        assertFalse(MyImagesActivity.getOpenGalleryState());
        // Setting the flag again makes the next read true once more.
        activity.UpdateOpenGalleryState(true);
        assertTrue(MyImagesActivity.getOpenGalleryState());

        activity.ResumeToForeground();
        // get(0) takes the first broadcast the application sent, which is expected to carry this
        // action.
        assertEquals("com.lanbetec.texture.LAUNCH_APPP_TO_FRONT",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void galleryPictureIsCroppedAndSaved() throws IOException {
        MyImagesActivity activity = launch(false);
        ShadowActivity shadow = shadowOf(activity);
        File gallery = new File(activity.getFilesDir(), "gallery.jpg");
        // false selects the gallery. GO is the object named in the Unity messages, and the third
        // argument is the file the result is saved to; the fourth is not checked here.
        activity.StartCameraOrGallery(false, "GO", gallery.getPath(), "covers");

        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.fromFile(writeJpeg(new File(activity.getFilesDir(), "picked.jpg")));
        // receiveResult hands the pick result to the activity as an activity result, which is
        // expected to start the crop screen next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop ratio must be 16:9, so x divided by y is compared with 16f / 9 at zero
        // tolerance; both sides come from the same float division.
        assertEquals(16f / 9, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output must lie directly in the cache directory; the JPEG written there is the
        // file the crop screen would have produced.
        assertEquals(activity.getCacheDir(), writeJpeg(new File(cropped.getPath())).getParentFile());

        Intent result = new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, result);
        // After the crop result, the image is expected to be copied to the gallery path and
        // success reported to GO.
        assertTrue(gallery.length() > 0);
        assertTrue(unityGot("GO.IsImageFromGalleryChosen(true)"));

        // With a path inside a missing directory, the same crop result is replayed and the save is
        // expected to fail, reporting false.
        activity.StartCameraOrGallery(false, "GO", activity.getFilesDir() + "/missing/gallery.jpg", "covers");
        shadow.receiveResult(crop, Activity.RESULT_OK, result);
        assertTrue(unityGot("GO.IsImageFromGalleryChosen(false)"));
    }

    @Test
    public void cameraPhotoIsCropped() {
        // Registering the provider under MediaStore.AUTHORITY routes media store calls to
        // MediaScanner, so it must exist before the activity starts the camera.
        MediaScanner scanner = Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY).get();
        MyImagesActivity activity = launch(false);
        // true selects the camera; the path arguments are not checked in this test.
        activity.StartCameraOrGallery(true, "GO", "gallery", "covers");

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image.jpg");
        // Before starting the camera, the activity is expected to have passed DCIM/image.jpg in
        // public external storage to the media store.
        assertEquals(photo.getAbsolutePath(), scanner.scanned);

        // The camera result carries no data, so the crop input is expected to be the file URI of
        // that fixed photo.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void croppedPictureBecomesWallpaper() throws Exception {
        File source = writeJpeg(new File(launch(false).getFilesDir(), "source.jpg"));
        // SetupParams is static and must run before the activity is built; 9 and 16 are expected
        // back as the crop intent's aspect_x and aspect_y.
        WallpaperActivity.SetupParams(source.getPath(), 9, 16);
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(source), crop.getData());
        assertEquals("9:16", crop.getIntExtra("aspect_x", 0) + ":" + crop.getIntExtra("aspect_y", 0));

        Uri cropped = Uri.fromFile(writeJpeg(new File(WallpaperActivity.FinalImagePath)));
        // The crop result names the output under MediaStore.EXTRA_OUTPUT, pointing at the JPEG
        // just written at FinalImagePath.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The loading screen message and finishing are expected at once, before the wallpaper is
        // set.
        assertTrue(unityGot("LoadingScreen.ShowLoadingScreenImmediately()"));
        assertTrue(activity.isFinishing());
        Bitmap wallpaper = null;
        // Polls because the wallpaper may be set in the background: 50 rounds of 100 ms wait about
        // 5 seconds before giving up.
        for (int i = 0; i < 50 && wallpaper == null; i++) {
            Thread.sleep(100);
            wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        }
        ScreenInfo screen = new ScreenInfo(activity);
        // Expects the wallpaper scaled to exactly the display size; comparing as a WxH string
        // shows both sizes on failure.
        assertEquals(screen.width + "x" + screen.height, wallpaper.getWidth() + "x" + wallpaper.getHeight());

        // Built without a new SetupParams call, so it reuses the static parameters set above; a
        // canceled crop must still finish the activity.
        WallpaperActivity canceled = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        shadowOf(canceled).receiveResult(shadowOf(canceled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(canceled.isFinishing());
    }

    @Test
    public void userIsSignedInUnlessGrantedWithoutGoogleAccount() {
        MyImagesActivity activity = launch(false);
        UserStatusInGP status = new UserStatusInGP();
        // Without GET_ACCOUNTS granted, the user counts as signed in. Once it is granted, an
        // account of type com.google is needed: false with none, true after one is added.
        assertTrue(status.isUserLoginedToGP(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertFalse(status.isUserLoginedToGP(activity));

        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        assertTrue(status.isUserLoginedToGP(activity));
    }

    @Test
    public void imagePathsAndMediaStoreUri() throws IOException {
        MyImagesActivity activity = launch(false);
        File first = new File(Utils.getImagePath(activity));
        // The file number is one above the highest taken: with no file it is 1, and with
        // MyImages_1 present it is 2.
        assertEquals("MyImages_1.jpg", first.getName());
        // Creates an empty file at the first path so that the next call sees that number as taken.
        new FileOutputStream(first).close();
        assertEquals("MyImages_2.jpg", new File(Utils.getImagePath(activity)).getName());
        // With the only file renamed to MyImages_2, the next path is MyImages_3, so the number is
        // not the file count plus one, which would give 2.
        first.renameTo(new File(first.getParent(), "MyImages_2.jpg"));
        assertEquals("MyImages_3.jpg", new File(Utils.getImagePath(activity)).getName());
        assertEquals(activity.getApplicationInfo().dataDir, Utils.getDataDirPath(activity));

        Uri uri = activity.getImageUri(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // getImageUri is expected to return a content URI rather than a file path.
        assertEquals("content", uri.getScheme());
    }
}
