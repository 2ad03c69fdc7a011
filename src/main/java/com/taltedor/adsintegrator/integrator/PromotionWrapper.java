/*
 * Builds the banner views on the UI thread and attaches them either to a given container or on top
 * of the activity's content. Each later change (weights, visibility or HTML) is posted with
 * runOnUiThread, so callers may use any thread. If the constructor runs off the UI thread, it
 * returns before the views exist, and getView may give null until then. Later posted tasks queue
 * behind the setup, so they still find the views.
 */
package com.taltedor.adsintegrator.integrator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltedor.adsintegrator.web.HeadersStorage;

/** The banner: a WebView beside an empty frame, over the activity's content or in a container. */
public class PromotionWrapper {
    private static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;
    private final Activity activity;
    private LinearLayout layout;
    private WebView webView;
    /**
     * The weights split the vertical layout's height: with 9 and 1, the frame takes 9/10 and the
     * WebView the bottom 1/10.
     */
    private float frameWeight = 9;
    private float viewWeight = 1;

    public PromotionWrapper(Activity activity) {
        this(activity, null);
    }

    public PromotionWrapper(final Activity activity, final ViewGroup container) {
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView = new WebView(activity);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url, HeadersStorage.getInstance().getHeaders());
                        return true;
                    }
                });
                layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Starts hidden until showBanner is called.
                layout.setVisibility(View.GONE);
                // A height of 0 plus a weight lets LinearLayout share out the whole height by
                // weight alone.
                layout.addView(new FrameLayout(activity), new LinearLayout.LayoutParams(FILL, 0, frameWeight));
                layout.addView(webView, new LinearLayout.LayoutParams(FILL, 0, viewWeight));
                ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(FILL, FILL);
                if (container != null) {
                    container.addView(layout, fill);
                } else {
                    // addContentView adds the layout on top of the activity's existing content
                    // view rather than replacing it.
                    activity.addContentView(layout, fill);
                }
            }
        });
    }

    /**
     * Only stores the values; the views change only when updateLayout posts them.
     */
    public void updateLayoutWeights(float frame, float view) {
        frameWeight = frame;
        viewWeight = view;
    }

    public void updateLayout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Child 0 is the FrameLayout added first in the setup; setting new LayoutParams
                // makes the layout measure again with the new weights.
                layout.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(FILL, 0, frameWeight));
                webView.setLayoutParams(new LinearLayout.LayoutParams(FILL, 0, viewWeight));
            }
        });
    }

    public void showBanner() {
        setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        setVisibility(View.GONE);
    }

    private void setVisibility(final int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout.setVisibility(visibility);
            }
        });
    }

    public void setContent(final String html) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads the HTML string itself with no base URL, so nothing is fetched to get the
                // page.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        });
    }

    public WebView getView() {
        return webView;
    }
}
