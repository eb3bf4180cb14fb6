package com.norrivia.hello;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClientGenerator {

    // The server's base URL: the system property hello.server, else the production host.
    static final String BASE_URL =
            System.getProperty("hello.server", "https://www.sample-host.example");
    /**
     * BASE_URL is read once, when the class loads, so setting hello.server later has no effect.
     */
    private static final String GENERATE_URL = BASE_URL + "/generate";

    // Reported when the server answers 200 with something that is not a picture.
    public static final String INVALID_RESPONSE = "INVALID_RESPONSE";

    public interface ApiCallback {
        void onSuccess(String base64Image);
        void onError(String code);
    }

    /**
     * Posts the picture, prompt and strength to the generation server. The callbacks run on an
     * OkHttp worker thread: a transport failure gives "53454", a status other than 200 its number
     * as text, and a picture its bytes as Base64.
     */
    public static void transformFace(String base64, String prompt, float strength, ApiCallback callback) {

        // Each phase may wait up to 35 s; past that onFailure runs.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .writeTimeout(35, TimeUnit.SECONDS)
                .build();

        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", base64)
                .addFormDataPart("prompt", prompt)
                .addFormDataPart("strength", String.valueOf(strength))
                .build();

        Request request = new Request.Builder().url(GENERATE_URL).post(body).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GENERATE", "onFailure: " + e.getMessage());
                // Connection refused, timeouts and cancelled calls all end here with the same
                // code.
                callback.onError("53454");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes;
                try {
                    // The body is read before the status is checked. A body that breaks off
                    // therefore gives "53454" even when the status is 200.
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    // A body that breaks off while being read is a transport failure.
                    callback.onError("53454");
                    return;
                }
                int code = response.code();
                Log.d("GENERATE_CODE", String.valueOf(code));

                if (code != 200) {
                    callback.onError(String.valueOf(code));
                    return;
                }

                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the header is parsed, so no pixels are allocated. outWidth stays at or
                // below 0 when the bytes are no picture.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                if (bounds.outWidth <= 0) {
                    callback.onError(INVALID_RESPONSE);
                    return;
                }
                // The server's bytes are passed on unchanged, only Base64-encoded.
                callback.onSuccess(Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        });
    }
}
