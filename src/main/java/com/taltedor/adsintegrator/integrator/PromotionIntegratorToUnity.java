/*
 * Bridges Unity calls to an in-app promotion banner. InitPromotionIntegrator fills ServerParams
 * with the server URL, the application name and grabbed device data. ShowBanner shows the wrapped
 * WebView and starts a PromotionServerListener thread built with the stored delay and this
 * integrator, and HideBanner hides the view and disables that listener. updatePromotion puts a
 * Promotion's non-empty HTML into the view and stores its extra headers. Init must run before
 * ShowBanner, because the listener receives the params it sets.
 */
package com.taltedor.adsintegrator.integrator;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltedor.adsintegrator.params.DeviceParamsGrabber;
import com.taltedor.adsintegrator.params.ServerParams;
import com.taltedor.adsintegrator.promotion.Promotion;
import com.taltedor.adsintegrator.utils.Utils;
import com.taltedor.adsintegrator.web.HeadersStorage;

public class PromotionIntegratorToUnity {
    private final String PROMOTION_SERVER_LISTENER_NAME = "Promo_LISTENER";

    private final PromotionWrapper promotionWrapper;
    private ServerParams params;
    private PromotionServerListener promotionServerListener;
    private int delay;

    private Activity activity;

    private int retentionDay = 0;

    public PromotionIntegratorToUnity(Activity activity) {
        this.activity = activity;
        promotionWrapper = new PromotionWrapper(activity);
    }

    public PromotionIntegratorToUnity(Activity activity, ViewGroup promotionContainer) {
        this.activity = activity;
        promotionWrapper = new PromotionWrapper(activity, promotionContainer);
    }

    public void InitPromotionIntegrator(String serverURL, String application, int delay, int retentionDay) {
        this.delay = delay;
        this.retentionDay= retentionDay;
        this.params = new ServerParams();
        params.setServerURL(serverURL);
        params.setApplication(application);
            DeviceParamsGrabber grabber = new DeviceParamsGrabber(params, this.activity);
            grabber.grab();
            // The grabber's params replace the local ones, so the listener later gets the device
            // values gathered by grab.
            params = grabber.getParams();

    }

    public void UpdateWeights(float frame, float view){
        promotionWrapper.updateLayoutWeights(frame, view);
    }

    public void UpdateLayout() {
        promotionWrapper.updateLayout();
    }

    private void runUpdateThread() {
        // Any earlier listener is disabled before a new one replaces the reference.
        stopUpdateThread();
        promotionServerListener = new PromotionServerListener(PROMOTION_SERVER_LISTENER_NAME,
                delay, this);

        promotionServerListener.setParams(params);
        promotionServerListener.start();
    }

    private void stopUpdateThread() {
        if (promotionServerListener != null) {
            promotionServerListener.disable();
        }
    }

    public WebView getWebView(){
        return promotionWrapper.getView();
    }
    public void ShowBanner() {
        promotionWrapper.showBanner();
        runUpdateThread();
    }

    public void HideBanner() {
        promotionWrapper.hideBanner();
        stopUpdateThread();
    }

    void updatePromotion(Promotion promotion) {
        String content = promotion.getHTML();
        // Empty content leaves the current banner and the stored headers unchanged.
        if (!Utils.isStringEmpty(content)) {
            promotionWrapper.setContent(content);
            HeadersStorage.getInstance().put(promotion.getExtraHeaders());
        }
    }
}
