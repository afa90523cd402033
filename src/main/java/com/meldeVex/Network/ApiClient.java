/*
 * Sends HTTP requests with OkHttp to the API on localhost, on the port from the system property
 * api.port or else 8089. request builds a GET, or a JSON POST when params is given, may show a
 * progress dialog, and queues the call. Every outcome reaches deliver, which returns to the main
 * thread, closes the dialog, and either passes a 2xx JSON object to the listener or toasts an
 * error.
 */
package com.meldeVex.Network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldeVex.utils.Utility;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The API's addresses on this machine, and the one request that the base classes send. */
public class ApiClient {
    /**
     * Integer.getInteger gives 8089 when the property is missing or not a number, so BASE_URL then
     * points at port 8089 under /api/.
     */
    private static final int PORT = Integer.getInteger("api.port", 8089);
    public static final String BASE_URL = "http://localhost:" + PORT + "/api/";
    public static final String NEW_BASE_URL = "http://localhost:" + PORT + "/api2/";
    public static final String WebViewUrl = "http://localhost:" + PORT + "/";

    /**
     * One client serves every call, reusing its connections and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Receives a 2xx answer's JSON object on the main thread. */
    public interface ResponseListener {
        void onResponse(String apiType, JsonObject response);
    }

    /** GET url when params is null, else POST params as a JSON body; errors show their message as a toast. */
    public static void request(Context context, String apiType, boolean showLoader, String url,
                               Map<String, ?> params, String token, ResponseListener listener) {
        ProgressDialog loader = showLoader ? ProgressDialog.show(context, null, "Please wait...") : null;
        Request.Builder builder = new Request.Builder().url(url);
        if (token != null) {
            // The token is the whole header value; no scheme is added.
            builder.header("Authorization", token);
        }
        if (params != null) {
            builder.post(RequestBody.create(new Gson().toJson(params), JSON));
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // A body that is not a JSON object throws here, even on a 2xx, and ends in the
                    // catch as a toast.
                    JsonObject json = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    JsonElement message = json.get("message");
                    if (r.isSuccessful()) {
                        deliver(json, null);
                    } else {
                        // The body's message field wins over the HTTP reason: a 404 whose body is
                        // {"message":"x"} toasts x.
                        deliver(null, message != null && !message.isJsonNull() ? message.getAsString() : r.message());
                    }
                } catch (Exception e) {
                    deliver(null, e.getMessage());
                }
            }

            private void deliver(JsonObject json, String error) {
                // OkHttp calls back off the main thread, so the dialog and listener work is posted
                // to a main-looper Handler.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (loader != null && loader.isShowing()) {
                        loader.dismiss();
                    }
                    if (json != null) {
                        listener.onResponse(apiType, json);
                    } else {
                        Utility.showToast(context, error);
                    }
                });
            }
        });
    }
}
