/*
 * Launches the app as the launcher would, then checks the generator screen's first state and its
 * toolbar and overlay buttons. launch resolves the package's launch intent and checks that it
 * targets FaceGeneratorActivity. It then builds that activity with the intent and idles the main
 * looper, so posted start-up work runs. The demo check renders the view into a bitmap and compares
 * sampled pixels with the centre pixels of the drawables.
 */
package com.norrivia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norrivia.hello");
        // Fails if the launcher entry points at another activity.
        assertEquals(FaceGeneratorActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(FaceGeneratorActivity.class, intent).setup().get();
        // Half a second of looper time lets delayed start-up work and the first animation frames
        // run.
        AppTestSupport.idle(500);
        return activity;
    }

    @Test
    public void theGeneratorScreenOpens() throws Exception {
        Activity activity = launch();

        Button generate = activity.findViewById(R.id.btnAnalyze);
        assertEquals(activity.getString(R.string.upload_image), generate.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.btn_orange),
                generate.getBackgroundTintList().getDefaultColor());

        // The demo shows the first picture left of the divider and the second one right of it.
        View demo = activity.findViewById(R.id.beforeAfterView);
        // Drawing into an offscreen bitmap gives the test pixels it can read; the view's size
        // comes from the layout pass during setup.
        Bitmap drawn = Bitmap.createBitmap(demo.getWidth(), demo.getHeight(), Bitmap.Config.ARGB_8888);
        demo.draw(new Canvas(drawn));
        int y = demo.getHeight() / 2;
        // BeforeAfterView keeps its divider between 0.2 and 0.8 of the width, so the columns at a
        // tenth and at nine tenths fall on the before and after sides at any moment of the sweep.
        assertEquals(centre(R.drawable.ic_scroll_face1), drawn.getPixel(demo.getWidth() / 10, y));
        assertEquals(centre(R.drawable.ic_scroll_face2), drawn.getPixel(demo.getWidth() * 9 / 10, y));

        // Each locked style shows its lock and the time left, in days and hours.
        assertLocked(activity, R.id.lockInfoAge, R.id.lockDaysTextAge, "1d 0h");
        assertLocked(activity, R.id.lockInfoDreads, R.id.lockDaysTextDreads, "3d 0h");
        assertLocked(activity, R.id.lockInfoAnime, R.id.lockDaysTextAnime, "6d 0h");

        ImageView nrFace = activity.findViewById(R.id.imgNrFace);
        // getCreatedFromResId tells which drawable resource the image came from. Before any gender
        // is picked, the test expects the male face and male names.
        assertEquals(R.drawable.ic_nrw_face_male, shadowOf(nrFace.getDrawable()).getCreatedFromResId());
        assertEquals("Erik", text(activity, R.id.lableNr));
        assertEquals("Takumi", text(activity, R.id.lableJp));
        assertEquals("Rohan", text(activity, R.id.lableInd));
        assertEquals(activity.getString(R.string.style_intensity_50), text(activity, R.id.tvIntensityLabel));
    }

    @Test
    public void privacyDisclaimerAndBack() throws Exception {
        Activity activity = launch();

        View privacy = activity.findViewById(R.id.toolbarPrivacy);
        privacy.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://policy-site.example/", browser.getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // handles a started intent, so this second tap must end in the no-browser toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        privacy.performClick();
        assertEquals("No browser found", ShadowToast.getTextOfLatestToast());

        View disclaimer = activity.findViewById(R.id.disclaimerOverlay);
        activity.findViewById(R.id.btnDisclaimerInfo).performClick();
        // Idle time lets the overlay finish showing, or hiding, before its visibility is checked.
        AppTestSupport.idle(300);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        activity.findViewById(R.id.btnDisclaimerOk).performClick();
        AppTestSupport.idle(300);
        assertEquals(View.GONE, disclaimer.getVisibility());

        activity.findViewById(R.id.btnBackOverlay).performClick();
        // The back button finishes the activity instead of opening another screen.
        assertTrue(activity.isFinishing());
    }

    private static void assertLocked(Activity activity, int lockId, int textId, String remaining) {
        assertEquals(View.VISIBLE, activity.findViewById(lockId).getVisibility());
        assertEquals(remaining, text(activity, textId));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int centre(int drawable) {
        // Decoded straight from resources, at the drawable's own size, so its centre pixel is the
        // one compared with the demo.
        Bitmap picture = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }
}
