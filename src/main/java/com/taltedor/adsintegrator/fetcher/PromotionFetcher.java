/*
 * Fetches promotion content with one blocking HTTP GET to the URL built from ServerParams, sending
 * the stored user agent, and wraps the response body in a Promotion. When the user agent is empty,
 * the request fails or the body is null, the Promotion is built from an empty string.
 */
package com.taltedor.adsintegrator.fetcher;

import com.taltedor.adsintegrator.params.ServerParams;
import com.taltedor.adsintegrator.promotion.Promotion;
import com.taltedor.adsintegrator.utils.LogService;
import com.taltedor.adsintegrator.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PromotionFetcher {
    private ServerParams params;
    private OkHttpClient client = new OkHttpClient();

    public PromotionFetcher(ServerParams params) {
        this.params = params;
    }

    public Promotion fetch() {
        return sendGetRequest(params.createFullURL());
    }

    private Promotion sendGetRequest(String url) {
        String result = "";
        LogService.verbose("PROMO", "URL: " + url);

        // Abort if user-agent is empty
        if (!Utils.isStringEmpty(params.getUserAgent())) {
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .header("User-Agent", params.getUserAgent())
                        .build();
                // execute blocks the calling thread, so on Android fetch has to run off the main
                // thread.
                Response response = client.newCall(request).execute();

                if (response.body() != null) {
                    // A response body can be read only once, so it is kept in result before it is
                    // logged.
                    result = response.body().string();
                    LogService.debug("PROMO", result);
                }
            } catch (Exception ex) {
                LogService.verbose("PROMO", "FETCHER ERROR");
                ex.printStackTrace();
            }
        }

        return new Promotion(result);
    }
}
