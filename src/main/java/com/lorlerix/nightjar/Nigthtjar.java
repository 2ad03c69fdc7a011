/*
 * Startup hook that fetches a JSON config for this package on a background thread. It then creates
 * a StatsSender unless the config sets "device" to false. The base URL comes from the
 * nightjar.config_url system property or a built-in default. init keeps one static instance, so
 * calls after the first do nothing.
 */
package com.lorlerix.nightjar;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lorlerix.nightjar.a.StatsSender;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Nigthtjar {
    private StatsSender statsSender;
    @SuppressLint("StaticFieldLeak")
    private static Nigthtjar instance;
    private final String TAG = "Nightjar";
    private final Context context;

    private Nigthtjar(Context context) {
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The package name is appended to the base URL, so each app requests its own
                // config.
                JSONObject conf = fetchRemoteConfig(System.getProperty("nightjar.config_url", "https://service.example:8051/config/") + context.getPackageName());
                // A missing key and the empty object from a failed fetch both default to true. The
                // sender URL likewise falls back to a built-in address.
                if (conf.optBoolean("device", true)){
                    statsSender = new StatsSender(context, conf.optString("stats_remote_url", "http://service.example:8050/device-saver/AndroidSave/addRealUser/"));
                }
            }
        }).start();
    }

    private JSONObject fetchRemoteConfig(String url) {
        JSONObject resultObject;
        try {
            OkHttpClient client = new OkHttpClient.Builder().build();

            Request req = new Request.Builder()
                    .url(url)
                    .build();
            Response res = client.newCall(req).execute();
            // A network error, a null body or invalid JSON all produce an empty object, so every
            // opt lookup in the caller uses its default.
            resultObject = new JSONObject(res.body().string());
        } catch (IOException | JSONException | NullPointerException e) {
            Log.d(TAG, "Cannot get remote config. Use default instead: " + e.getMessage());
            resultObject = new JSONObject();
        }
        return resultObject;
    }

    public static void init(Application application) {
        // Only the first call creates the instance. It holds the Application context, not an
        // activity.
        if (instance == null) {
            instance = new Nigthtjar(application);
        }
    }

}
