/*
 * Sends a user report to the server's report endpoint as an asynchronous multipart form POST.
 * sendReport encrypts the message with AES.encrypt, and if a bitmap is given it compresses it to
 * JPEG, Base64-encodes it and encrypts that text as well. The request then goes out on a new
 * OkHttpClient. The caller learns the outcome only through ReportCallback, which receives
 * onSuccess for HTTP 200 or onError with a code otherwise.
 */
package com.norrivia.hello;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportClient {

    /**
     * The endpoint is ApiClientGenerator.BASE_URL with "/report" appended, so it follows whatever
     * base that class defines.
     */
    private static final String REPORT_URL = ApiClientGenerator.BASE_URL + "/report";
    private static final String AES_KEY = "REPLACE_WITH_KEY";

    /**
     * onError receives one of three kinds of code: the HTTP status as text, such as "500"; "53454"
     * when the network or body read fails; or "BUILD_ERROR" when preparing the request throws.
     */
    public interface ReportCallback {
        void onSuccess();
        void onError(String code);
    }

    public static void sendReport(
            String message,
            Bitmap imageBitmap,
            ReportCallback callback
    ) {

        // A fresh client is built on every call, so reports share no connection pool. Each of the
        // 35-second limits applies separately to connecting, reading and writing.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .writeTimeout(35, TimeUnit.SECONDS)
                .build();

        try {

            // ✅ Шифруем message
            String encryptedMessage =
                    AES.encrypt(message, AES_KEY);

            MultipartBody.Builder builder =
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("message", encryptedMessage);

            // ✅ Если есть картинка
            if (imageBitmap != null) {

                ByteArrayOutputStream baos =
                        new ByteArrayOutputStream();

                // JPEG quality 85 of 100 trades size for detail. NO_WRAP below keeps the Base64
                // text on one line with no inserted newlines before it is encrypted.
                imageBitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        85,
                        baos
                );

                String base64 =
                        Base64.encodeToString(
                                baos.toByteArray(),
                                Base64.NO_WRAP
                        );

                // ✅ Шифруем base64
                String encryptedImage =
                        AES.encrypt(base64, AES_KEY);

                // The image travels as a text form field, not as a file part, so it has no
                // filename or content type.
                builder.addFormDataPart(
                        "image",
                        encryptedImage
                );
            }

            Request request =
                    new Request.Builder()
                            .url(REPORT_URL)
                            .post(builder.build())
                            .build();

            // enqueue returns at once, so sendReport finishes before the outcome is known, and
            // these callbacks run on an OkHttp background thread.
            client.newCall(request)
                    .enqueue(new Callback() {

                        @Override
                        public void onFailure(
                                Call call,
                                IOException e
                        ) {
                            Log.e(
                                    "REPORT",
                                    "onFailure: " + e.getMessage()
                            );
                            // This uses the same code as the body-read failure below, so the
                            // caller cannot tell the two cases apart.
                            callback.onError("53454");
                        }

                        @Override
                        public void onResponse(
                                Call call,
                                Response response
                        ) throws IOException {
                            // The body is read and trimmed only for logging; success or failure is
                            // decided by the status code alone. A body that breaks off while being
                            // read is a transport failure, reported like one.
                            String body;
                            try {
                                body = response.body().string().trim();
                            } catch (IOException e) {
                                callback.onError("53454");
                                return;
                            }
                            int code = response.code();
                            Log.d("REPORT_CODE", String.valueOf(code));
                            Log.d("REPORT_RAW", body);

                            // Only exactly 200 counts as success. A 204, for example, reaches the
                            // caller as onError("204").
                            if (code == 200) {
                                callback.onSuccess();
                            } else {
                                callback.onError(String.valueOf(code));
                            }
                        }
                    });

        } catch (Exception e) {

            Log.e(
                    "REPORT",
                    "BUILD_ERROR: " + e.getMessage()
            );

            // Unlike the network paths, this callback runs synchronously on the caller's thread
            // before sendReport returns.
            callback.onError("BUILD_ERROR");
        }
    }
}
