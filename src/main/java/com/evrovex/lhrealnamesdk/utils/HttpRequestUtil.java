/*
 * Both endpoints share one private post. Each call runs on a new thread, adds the configured
 * identity fields to the body, sends it as UTF-8 JSON, and hands either the reply text or the
 * error string to the callback through RealNameManager.post. getSDKParam sends only those fields,
 * while verifyIdcard sends the caller's fields as well. RealNameConfig and AppInfoUtils must be
 * initialised first, because their values are read at send time.
 */
package com.evrovex.lhrealnamesdk.utils;

import com.evrovex.lhrealnamesdk.R;
import com.evrovex.lhrealnamesdk.RealNameConfig;
import com.evrovex.lhrealnamesdk.RealNameManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requests to the real-name server, made off the main thread; callbacks come on the main thread.
 */
public class HttpRequestUtil {

    public interface NetCallback {
        void onSuccess(String message);

        void onFailure(String error);
    }

    public static void getSDKParam(NetCallback callback) {
        post("getSDKParam", new JSONObject(), callback);
    }

    public static void verifyIdcard(JSONObject params, NetCallback callback) {
        post("verifyIdcard", params, callback);
    }

    private static void post(String path, JSONObject params, NetCallback callback) {
        new Thread(() -> {
            try {
                RealNameConfig config = RealNameConfig.getInstance();
                // The fields are added to the caller's own object, so a reused params object keeps
                // them, and same-named keys the caller set are overwritten.
                params.put("channelNo", config.channelNo).put("gameUserId", config.gameUserId)
                        .put("udid", config.udid).put("pkg", config.pkg).put("versionTag", config.versionTag)
                        .put("packageName", AppInfoUtils.sPackageName).put("versionName", AppInfoUtils.sVersionName);
                // The endpoint is the real_name_server string with the path appended; for example,
                // verifyIdcard is that string followed by "verifyIdcard".
                URL url = new URL(RealNameManager.getInstance().getContext().getString(R.string.real_name_server) + path);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 10000 ms; a timeout surfaces as an
                // exception and so reaches onFailure.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any status other than 200 is thrown, so it takes the same failure path as
                // network errors.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + code);
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until read returns -1 at the end of the
                    // stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                String message = new String(body.toByteArray(), StandardCharsets.UTF_8);
                RealNameManager.getInstance().post(() -> callback.onSuccess(message));
            } catch (Exception e) {
                LogUtil.e(path + " failed: " + e);
                RealNameManager.getInstance().post(() -> callback.onFailure(e.toString()));
            }
        }).start();
    }
}
