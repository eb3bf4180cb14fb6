package com.norrivia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
        Activity activity = Robolectric.setupActivity(FaceGeneratorActivity.class);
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
        assertEquals(512, ResultHolder.resultImage.getWidth());
        assertFalse(ResultHolder.resultImage.sameAs(ResultHolder.originalImage));
    }
}
