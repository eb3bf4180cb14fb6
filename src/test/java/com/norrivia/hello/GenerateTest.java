/*
 * Runs whole, successful generations against the recording server, which is started on the shared
 * port before each test and stopped after it. Each test then reads the server's log and the intent
 * that opens the result screen. One test goes through a gallery pick and face detection. The other
 * starts the screen with a photo already cropped and placed in ResultHolder. Log lines are matched
 * as substrings, so other lines in the log do not matter.
 */
package com.norrivia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norrivia.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startStandIn();
        AppTestSupport.setOnline(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFaceIsGeneratedAndTheResultScreenOpens() throws Exception {
        // Together with the intensity extra expected below, this checks that the screen starts at
        // 50 rather than carrying over 100.
        SelectionState.intensity = 100; // left by an earlier visit to the screen
        Activity activity = Robolectric.setupActivity(FaceGeneratorActivity.class);
        // A 500 px face in a 1200 px picture; the log shows that the image sent was 512 by 512.
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(1200, 1200, 500));
        activity.findViewById(R.id.btnFemale).performClick();
        activity.findViewById(R.id.cardJp).performClick();
        activity.findViewById(R.id.btnAnalyze).performClick();

        Intent started = AppTestSupport.awaitResultScreen(activity);

        assertTrue(AppTestSupport.record().contains("generate prompt=jn_woman strength=20.0 image=512x512"));
        assertEquals("jn", started.getStringExtra("nat"));
        assertEquals("Yumi", started.getStringExtra("natDisplay"));
        assertEquals("woman", started.getStringExtra("gender"));
        assertEquals(50, started.getIntExtra("intensity", -1));
        // ResultHolder is filled before the result screen is started, so it can be read as soon as
        // the intent appears.
        assertEquals(512, ResultHolder.resultImage.getWidth());
        assertFalse(ResultHolder.resultImage.sameAs(ResultHolder.originalImage));
    }

    @Test
    public void aPreCroppedPhotoSkipsFaceDetection() throws Exception {
        // A picture with no face: the error test shows that such a photo is refused, so success
        // here means detection was skipped.
        ResultHolder.croppedImage = AppTestSupport.photo(600, 600, 0);
        // With from_premium, the test expects the screen to show ResultHolder.croppedImage at
        // once, with no pick.
        Intent intent = new Intent().putExtra("from_premium", true);
        Activity activity = Robolectric.buildActivity(FaceGeneratorActivity.class, intent).setup().get();
        ImageView preview = activity.findViewById(R.id.imagePreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The very same bitmap object is shown, not a copy.
        assertSame(ResultHolder.croppedImage, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        // The button already reads Generate, whereas a fresh launch asks for an upload.
        assertEquals(activity.getString(R.string.Generate), ((Button) activity.findViewById(R.id.btnAnalyze)).getText().toString());

        activity.findViewById(R.id.btnMale).performClick();
        activity.findViewById(R.id.cardNr).performClick();
        activity.findViewById(R.id.btnAnalyze).performClick();

        assertEquals("Erik", AppTestSupport.awaitResultScreen(activity).getStringExtra("natDisplay"));
        assertTrue(AppTestSupport.record().contains("generate prompt=nr_man strength=20.0 image=512x512"));
    }
}
