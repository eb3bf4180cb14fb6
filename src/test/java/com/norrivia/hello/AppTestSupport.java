/*
 * Helpers the Robolectric tests share. Class initialisation picks a free local port and points the
 * hello.server property at it. The tests then start their own server there: the recording server
 * from startStandIn, or an HttpServer that fails in a set way. waitUntil drives the main looper
 * while the app's other threads run, and the photo helpers build pictures, save them and feed them
 * through the app's gallery flow.
 */
package com.norrivia.hello;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivia.stub.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: the server's address, photos, and waiting for the app's threads. */
final class AppTestSupport {

    // The app reads the server's address once, so the whole run uses one port.
    static final int PORT = freePort();
    static final Path RECORD = Path.of("target/stand-in-server.log");

    static {
        // Static initialisers run in textual order, so PORT is already set here. The property must
        // be in place before ApiClientGenerator is initialised, because its BASE_URL is read only
        // then.
        System.setProperty("hello.server", "http://127.0.0.1:" + PORT);
    }

    private AppTestSupport() {
    }

    static StandInServer startStandIn() throws IOException {
        // Deleting the log first means that record() sees only what the server received during the
        // current test.
        Files.deleteIfExists(RECORD);
        return new StandInServer(PORT, RECORD);
    }

    // Answers 200 with a body that breaks off after 5 of its 100 bytes.
    static HttpServer startBodyBreakingServer() throws IOException {
        // Binds the shared port, so any earlier server on it must already be stopped.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        cut.createContext("/", exchange -> {
            // Declares a 100-byte body but sends only 5 bytes and closes. The client's read then
            // fails part-way, and ApiClientGenerator reports that as its transport error code.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write(new byte[5]);
            exchange.close();
        });
        cut.start();
        return cut;
    }

    static String record() throws IOException {
        // Empty when the server has written nothing yet.
        return Files.exists(RECORD) ? Files.readString(RECORD) : "";
    }

    // The device's network: Robolectric's reports no capabilities unless told.
    static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A fresh, empty set: offline means no capabilities at all, so NetworkUtils.isOnline
        // returns false.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    // Runs the main looper, as the app's worker and network threads post to it, until done.
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Makes at most 400 rounds. Each round advances the main looper's clock by 50 ms, running
        // whatever has fallen due, then sleeps 25 ms of real time so that other threads can post.
        // The sleeps alone add up to at least 10 s before fail.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    // Waits for the activity to start the result screen, passing over other started activities.
    static Intent awaitResultScreen(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> {
            // Each call takes one intent off the queue, so activities started before the result
            // screen are dropped.
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().equals(ResultGenerator.class.getName());
        });
        return started[0];
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // A grey picture with a skin-coloured oval of faceSize px in its middle (none for 0).
    static Bitmap photo(int width, int height, int faceSize) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(90, 100, 110));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(225, 170, 130));
        // The oval is faceSize wide and 1.2 times faceSize tall, centred. photo(600, 600, 300)
        // paints x 150 to 450 and y 120 to 480; with 0 the oval is empty and the picture stays
        // plain grey.
        canvas.drawOval(width / 2f - faceSize / 2f, height / 2f - faceSize * 0.6f,
                width / 2f + faceSize / 2f, height / 2f + faceSize * 0.6f, skin);
        return bitmap;
    }

    static File jpeg(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream, so the file is complete before it is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // Taps the upload button and answers the gallery with the file.
    static void pick(Activity activity, File file) {
        activity.findViewById(R.id.btnOverlay).performClick();
        // The click must have started an activity for a result; this takes that request and
        // answers it with RESULT_OK and the file's Uri.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void pickPhoto(Activity activity, Bitmap photo) throws Exception {
        ImageView preview = activity.findViewById(R.id.imagePreview);
        // Kept for comparison: the preview changes later, so the wait ends once a different
        // drawable is shown.
        Drawable shown = preview.getDrawable();
        pick(activity, jpeg(photo));
        waitUntil(() -> preview.getDrawable() != shown);
    }

    static String dialogMessage() {
        // AlertDialog puts its message in the view with id android.R.id.message; callers check
        // that a dialog exists before calling this.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static int freePort() {
        // Port 0 lets the system choose a free port. The socket closes at the end of the try,
        // leaving the port for the servers to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
