/*
 * Robolectric tests of FaceGeneratorActivity's first screen. They cover picking a gallery photo,
 * refusing a file that does not decode, choosing gender, style and intensity, and tapping a locked
 * card. Each test drives the activity through clicks and AppTestSupport helpers, then reads the
 * results from views and from SelectionState's static fields, where the activity keeps the current
 * choices.
 */
package com.norrivia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoAndChoicesTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own created,
     * started and resumed activity.
     */
    private final Activity activity = Robolectric.setupActivity(FaceGeneratorActivity.class);

    @Test
    public void aPickedPhotoIsShrunkAndShown() throws Exception {
        // With no photo chosen yet, btnAnalyze opens the gallery, and the test inspects the intent
        // it started instead of a real picker.
        activity.findViewById(R.id.btnAnalyze).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

        // A 3000x2000 photo is returned as the pick result; the expected 2048x1365 preview is that
        // photo scaled to a width of 2048 with its ratio kept (2000 * 2048 / 3000 = 1365.33,
        // giving 1365).
        AppTestSupport.pickPhoto(activity, AppTestSupport.photo(3000, 2000, 0));

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
        assertEquals(2048, shown.getWidth());
        assertEquals(1365, shown.getHeight());
        // After a pick the before/after view stays hidden, and the same button becomes a green
        // Generate button.
        assertEquals(View.GONE, activity.findViewById(R.id.beforeAfterView).getVisibility());
        Button generate = activity.findViewById(R.id.btnAnalyze);
        assertEquals(activity.getString(R.string.Generate), generate.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.btn_green),
                generate.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void aFileThatIsNoImageIsRefused() throws Exception {
        File notImage = File.createTempFile("photo", ".jpg");
        Files.writeString(notImage.toPath(), "not an image");
        AppTestSupport.pick(activity, notImage);

        // The refusal is waited for rather than checked at once, since the toast can come after
        // pick returns.
        AppTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.failed_to_load_image), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.imagePreview).getVisibility());
    }

    @Test
    public void genderStyleAndIntensity() {
        activity.findViewById(R.id.btnFemale).performClick();
        // The selection is read only after AppTestSupport.idle(300), which gives posted work time
        // to run first.
        AppTestSupport.idle(300);
        assertTrue(activity.findViewById(R.id.btnFemale).isSelected());
        assertEquals("woman", SelectionState.gender);
        ImageView jpFace = activity.findViewById(R.id.imgJpFace);
        // getCreatedFromResId tells which drawable resource imgJpFace was set from; after choosing
        // female it must be the female face.
        assertEquals(R.drawable.ic_jp_face_female, shadowOf(jpFace.getDrawable()).getCreatedFromResId());
        assertEquals("Ingrid", text(R.id.lableNr));
        assertEquals("Yumi", text(R.id.lableJp));
        assertEquals("Anika", text(R.id.lableInd));

        activity.findViewById(R.id.cardJp).performClick();
        AppTestSupport.idle(300);
        // The card stores the code "jn" in SelectionState.nat, while the label shows the display
        // name for the chosen gender, Yumi.
        assertEquals("jn", SelectionState.nat);
        assertEquals(activity.getString(R.string.selected_style) + "Yumi", text(R.id.tvTargetLabel));

        ((SeekBar) activity.findViewById(R.id.seekBarIntensity)).setProgress(3);
        // Progress 3 shows as 75% and is stored as 75, so the label and SelectionState.intensity
        // hold a percentage, not the raw SeekBar step.
        assertEquals(activity.getString(R.string.intensity) + " :75%", text(R.id.tvIntensityLabel));
        assertEquals(75, SelectionState.intensity);
    }

    @Test
    public void aLockedCardTellsWhenAndAsksForNotifications() {
        // The rationale flag for POST_NOTIFICATIONS is set before the tap, and the test then
        // expects that permission to be requested.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        activity.findViewById(R.id.cardAge).performClick();

        // The locked card only tells how long until it opens, here " 1d 0h". It leaves
        // SelectionState.nat unset, so tapping it does not select a style.
        assertEquals(activity.getString(R.string.available_in) + " 1d 0h", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SelectionState.nat);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Reads the current text of the view with this id, which must be a TextView or the cast
     * throws.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
