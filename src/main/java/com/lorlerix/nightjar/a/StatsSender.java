/*
 * Builds a JSON record of the app's package name, the device's Android ID, manufacturer, model and
 * Android release, and POSTs it to the given URL from inside the constructor. Any network, JSON or
 * URL error is only logged, so constructing the object never throws for those.
 */
package com.lorlerix.nightjar.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsSender {
    private final String TAG = "Nightjar";

    /** Sends this device's record to the stats server, on the caller's thread. */
    public StatsSender(Context context, String url) {
        try {
            JSONObject device = new JSONObject();
            device.put("package", context.getPackageName());
            // If Settings.Secure.getString gives null, JSONObject.put removes the key instead of
            // storing null, so the record then has no android_id field.
            device.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("android_version", Build.VERSION.RELEASE);

            Request req = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), device.toString()))
                    .build();
            // execute() blocks the calling thread until the server answers or the call fails with
            // IOException.
            Response res = new OkHttpClient.Builder().build().newCall(req).execute();
            Log.d(TAG, "Device record sent: HTTP " + res.code());
            // Only the status code is used; closing the response releases its connection without
            // reading the body.
            res.close();
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.d(TAG, "Cannot send device record: " + e.getMessage());
        }
    }
}
