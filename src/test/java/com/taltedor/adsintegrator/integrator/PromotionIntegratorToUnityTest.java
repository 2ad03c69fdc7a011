/*
 * Drives PromotionIntegratorToUnity against a MockWebServer through one show, update and hide
 * cycle. It checks the fetch's application parameter and user agent, and that broken or empty
 * answers keep the last good HTML. It also checks that links opened from the banner carry the
 * promotion's headers, that new weights reach the layout, and that hiding both hides the view and
 * stops the fetching.
 */
package com.taltedor.adsintegrator.integrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanbetec.myimagesgallery.MyImagesActivityTest;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionIntegratorToUnityTest {

    @Test
    public void bannerShowsFetchedPromotionUntilHidden() throws Exception {
        MockWebServer server = new MockWebServer();
        // Four queued answers: a valid promotion with header X-Promo, a body that is not JSON, and
        // two empty ones, which also do not parse as JSON objects.
        for (String body : new String[] {"{\"html\": \"<b>Play</b>\", \"headers\": {\"X-Promo\": \"42\"}}", "not json", "", ""}) {
            server.enqueue(new MockResponse().setBody(body));
        }
        PromotionIntegratorToUnity promotion = new PromotionIntegratorToUnity(MyImagesActivityTest.launch(false));
        // The server URL becomes the base of each fetch, and game the value of its application
        // query parameter.
        promotion.InitPromotionIntegrator(server.url("/promotion").toString(), "game", 1, 3);
        promotion.ShowBanner();
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("game", request.getRequestUrl().queryParameter("application"));
        assertFalse(request.getHeader("User-Agent").isEmpty());

        // The second answer is broken and the third empty: each leaves the first one's HTML.
        WebView view = promotion.getWebView();
        for (int i = 0; i < 3; i++) {
            server.takeRequest(10, TimeUnit.SECONDS);
            // Idling the main looper runs the UI tasks posted after each fetch before the
            // WebView's last loaded HTML is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("<b>Play</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        }
        // The WebView's parent is expected to be the banner LinearLayout, whose visibility the
        // show and hide calls change.
        LinearLayout banner = (LinearLayout) view.getParent();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Calling the client directly acts as a link click; the reload must carry X-Promo from the
        // first promotion's headers.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://promo.example/game");
        assertEquals("42", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Promo"));

        promotion.UpdateWeights(3, 2);
        promotion.UpdateLayout();
        // Child 0 is the frame above the WebView; after UpdateLayout both carry the new weights, 3
        // and 2.
        assertEquals(3f, ((LinearLayout.LayoutParams) banner.getChildAt(0).getLayoutParams()).weight, 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) view.getLayoutParams()).weight, 0);

        promotion.HideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        int requests = server.getRequestCount();
        // After hiding, the request count must stay the same for 2.5 seconds, which shows that the
        // fetch loop has stopped.
        Thread.sleep(2500);
        assertEquals(requests, server.getRequestCount());
        server.shutdown();
    }
}
