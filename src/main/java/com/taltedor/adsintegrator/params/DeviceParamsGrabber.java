/*
 * Writes the WebView's default user agent and the package name, device model, Android release and
 * default language into a shared ServerParams, where they become query parameters of the promotion
 * URL. grab must run before that URL is built, and a second grab overwrites the same keys.
 */
package com.taltedor.adsintegrator.params;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.Locale;

public class DeviceParamsGrabber {
    private final ServerParams params;
    private final Activity activity;

    public DeviceParamsGrabber(ServerParams params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }

    public void grab() {
        params.setUserAgent(WebSettings.getDefaultUserAgent(activity));
        params.put("package", activity.getPackageName());
        params.put("model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        // getLanguage gives only the language code, such as "en", without the country.
        params.put("language", Locale.getDefault().getLanguage());
    }

    public ServerParams getParams() {
        return params;
    }
}
