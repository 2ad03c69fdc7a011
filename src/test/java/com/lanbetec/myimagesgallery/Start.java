package com.lanbetec.myimagesgallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvenor.UserStatusInGP;
import com.ixvimex.utils.Utils;
import com.lorlerix.nightjar.Nigthtjar;
import com.prisanex.WallpaperActivity;
import com.taltedor.adsintegrator.integrator.PromotionIntegratorToUnity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The program's start, with the stub server up: mvn test -Dtest=Start [-Dstub=http://127.0.0.1:PORT] */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String stub = System.getProperty("stub", "http://127.0.0.1:8050");
        // Must be set before Nigthtjar.init; NigthtjarTest expects the package name to be appended
        // to it, as in /config/com.lanbetec.texture.
        System.setProperty("nightjar.config_url", stub + "/config/");
        // Sends Robolectric's log output, including the Unity messages, to standard output.
        ShadowLog.stream = System.out;

        // Android launches the app; the rest is what the game's scripts do at start.
        MyImagesActivity activity = MyImagesActivityTest.launch(true);
        Nigthtjar.init(activity.getApplication());
        String imagePath = Utils.getImagePath(activity);
        System.out.println("package: " + activity.getPackageName() + "\nsigned in to Google Play: "
                + new UserStatusInGP().isUserLoginedToGP(activity) + "\nimage path: " + imagePath
                + "\nopen gallery: " + MyImagesActivity.getOpenGalleryState());

        PromotionIntegratorToUnity promotion = new PromotionIntegratorToUnity(activity);
        // The server URL is the base of the fetch, and texture is sent as the application query
        // parameter.
        promotion.InitPromotionIntegrator(stub + "/promotion", "texture", 5, 0);
        promotion.ShowBanner();

        activity.StartCameraOrGallery(false, "Gallery", imagePath, Utils.getDataDirPath(activity));
        // getNextStartedActivity pops the next intent the activity started, which shows the screen
        // that would open.
        System.out.println("screen started: " + shadowOf(activity).getNextStartedActivity());

        File picture = MyImagesActivityTest.writeJpeg(new File(activity.getFilesDir(), "picture.jpg"));
        WallpaperActivity.SetupParams(picture.getPath(), 9, 16);
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        System.out.println("screen started: " + shadowOf(wallpaper).getNextStartedActivity());

        // Thirty rounds of 100 ms give the background fetch time to finish; idling the main looper
        // runs the posted UI tasks, such as loading the banner HTML.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("banner: " + shadowOf(promotion.getWebView()).getLastLoadDataWithBaseURL().data);
        // HideBanner is expected to stop further fetches too, as PromotionIntegratorToUnityTest
        // checks.
        promotion.HideBanner();
    }
}
