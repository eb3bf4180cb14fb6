/*
 * Robolectric tests of the ResultGenerator screen and its report dialog. Before each test, a red
 * original and a blue result, both 512x512, go into ResultHolder's static fields. The screen is
 * then opened with the extras that a generation passes. The report tests send through the dialog
 * to local HTTP servers started by AppTestSupport, then poll for the toast or error dialog,
 * because the answer arrives after the click returns.
 */
package com.norrivia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrivia.stub.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    private Activity activity;

    // The result screen, opened with the intent that a generation produces.
    @Before
    public void open() {
        // The intent carries no image, so both bitmaps are put in ResultHolder before the activity
        // is built.
        ResultHolder.originalImage = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        ResultHolder.originalImage.eraseColor(Color.RED);
        ResultHolder.resultImage = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        ResultHolder.resultImage.eraseColor(Color.BLUE);
        Intent intent = new Intent().putExtra("nat", "jn").putExtra("natDisplay", "Yumi")
                .putExtra("gender", "woman").putExtra("intensity", 50);
        // setup() takes the activity through create, start, resume and visible, and the drawing
        // test needs that for views with nonzero sizes.
        activity = Robolectric.buildActivity(ResultGenerator.class, intent).setup().get();
    }

    @Test
    public void showsTheOriginalAgainstTheResult() {
        assertEquals("Yumi", ((TextView) activity.findViewById(R.id.tvResultTitle)).getText().toString());

        View view = activity.findViewById(R.id.beforeAfterViewResult);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Sampling the drawn view at 10% and 90% of its width, halfway down, expects the original
        // on the left and the result on the right.
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(view.getWidth() / 10, view.getHeight() / 2));
        assertEquals(Color.BLUE, drawn.getPixel(view.getWidth() * 9 / 10, view.getHeight() / 2));
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        StandInServer server = AppTestSupport.startStandIn();
        try {
            report("The eyes look wrong");
            AppTestSupport.waitUntil(() -> "Report sent".equals(ShadowToast.getTextOfLatestToast()));
            // The server's record line shows the report carried a 512x512 image and the message
            // exactly as typed.
            assertTrue(AppTestSupport.record().contains("report image=512x512 message=The eyes look wrong\n"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aRefusedOrUnsentReportIsToldAsFailed() throws Exception {
        // A server that breaks the response body must give the connection error dialog rather than
        // a status code.
        HttpServer cut = AppTestSupport.startBodyBreakingServer();
        try {
            report("The eyes look wrong");
            awaitDialog(activity.getString(R.string.connection_error));
        } finally {
            cut.stop(0);
        }

        StandInServer server = AppTestSupport.startStandIn();
        try {
            // The server rejects an empty message with 400, which the app shows as
            // generation_failed followed by the status in parentheses.
            report("");
            awaitDialog(activity.getString(R.string.generation_failed) + " (400)");
        } finally {
            server.stop();
        }

        // With both servers stopped nothing listens, so the send fails to connect and shows the
        // same connection_error dialog as a broken answer.
        report("The eyes look wrong");
        awaitDialog(activity.getString(R.string.connection_error));
    }

    /**
     * Opens the report dialog, types the text and presses send; the latest dialog is taken to be
     * the one just opened.
     */
    private void report(String text) {
        activity.findViewById(R.id.btnReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogReportText)).setText(text);
        dialog.findViewById(R.id.btnDialogSend).performClick();
    }

    /**
     * Polls until the error dialog shows exactly this message, so a dialog with other text keeps
     * the wait going.
     */
    private void awaitDialog(String message) throws InterruptedException {
        AppTestSupport.waitUntil(() -> message.equals(AppTestSupport.dialogMessage()));
    }
}
