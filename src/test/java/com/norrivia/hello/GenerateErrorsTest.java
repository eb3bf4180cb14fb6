/*
 * Drives the generator screen through the ways a generation can be refused or fail, and checks the
 * toast, dialog or overlay each one shows. Each test starts the screen online. None starts the
 * recording server, so at first nothing listens on the test port. The await helpers poll through
 * AppTestSupport.waitUntil, because results arrive from other threads.
 */
package com.norrivia.hello;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class GenerateErrorsTest {

    private Activity activity;

    @Before
    public void open() {
        AppTestSupport.setOnline(true);
        activity = Robolectric.setupActivity(FaceGeneratorActivity.class);
    }

    @Test
    public void genderAndStyleMustBeChosen() throws Exception {
        // With a photo but no choices, the gender prompt comes first; once a gender is picked, the
        // style prompt follows.
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(600, 600, 300));
        generate();
        assertEquals(activity.getString(R.string.select_gender), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnFemale).performClick();
        generate();
        assertEquals(activity.getString(R.string.pls_target_style), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoWithoutAUsableFaceIsRefused() throws Exception {
        choose();
        // A 0 px face gives a picture with no face. A 100 px face in a 1000 px picture is found
        // but reported as too small.
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(800, 800, 0));
        generate();
        awaitToast(R.string.face_not_found);

        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(1000, 1000, 100));
        generate();
        awaitToast(R.string.face_too_small);
    }

    @Test
    public void serverFailuresShowTheirMessage() throws Exception {
        choose();
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(600, 600, 300));
        // Nothing listens on the port yet, so the connection fails and the transport code shows as
        // the connection error.
        generate();
        awaitDialog(R.string.connection_error);

        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", AppTestSupport.PORT), 0);
        busy.createContext("/", exchange -> {
            // A 503 with no body (-1) falls in the 500 to 504 range, which DialogUtils shows as
            // the server being temporarily unavailable.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        generateAgainst(busy, R.string.server_is_temporarily_unavailable);

        // The busy server was stopped in generateAgainst's finally block, which frees the port for
        // this server.
        generateAgainst(AppTestSupport.startBodyBreakingServer(), R.string.connection_error);
    }

    // Generates once more against the given server, which is stopped afterwards.
    private void generateAgainst(HttpServer server, int message) throws Exception {
        try {
            // Clears earlier dialogs, so a message left from the step before cannot satisfy the
            // wait.
            ShadowDialog.reset();
            generate();
            awaitDialog(message);
        } finally {
            // The server is stopped even when the wait times out, so the port is free for the next
            // server or test.
            server.stop(0);
        }
    }

    @Test
    public void offlineShowsTheOverlayUntilRetryFindsTheNetwork() throws Exception {
        choose();
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(600, 600, 300));
        // Going offline only after the pick means the refusal comes from the network check at
        // generate time.
        AppTestSupport.setOnline(false);
        generate();
        View overlay = activity.findViewById(R.id.noInternetOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.btnRetry).performClick();
        // Idle time lets the retry's work finish before the visibility is read.
        AppTestSupport.idle(500);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        AppTestSupport.setOnline(true);
        activity.findViewById(R.id.btnRetry).performClick();
        AppTestSupport.idle(500);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    private void choose() {
        activity.findViewById(R.id.btnFemale).performClick();
        activity.findViewById(R.id.cardJp).performClick();
    }

    private void generate() {
        activity.findViewById(R.id.btnAnalyze).performClick();
    }

    private void awaitToast(int message) throws InterruptedException {
        AppTestSupport.waitUntil(() -> activity.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitDialog(int message) throws InterruptedException {
        // The null check keeps dialogMessage from failing before any dialog exists.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && activity.getString(message).equals(AppTestSupport.dialogMessage()));
    }
}
