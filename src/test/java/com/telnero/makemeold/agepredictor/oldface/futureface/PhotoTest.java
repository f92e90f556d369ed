/*
 * Robolectric tests, with native graphics, of SelectPhoto_Activity from photo to features. A
 * gallery or camera photo must become a 512 by 512 bitmap. Markers dragged on the features view
 * and the gender and skin buttons must reach the face vectors and Face_ALAppController. A
 * cancelled or unreadable pick must be handled. Photos come from AppRun.photo and gallery picks
 * from AppRun.pickFromGallery, while takeWithCamera writes a JPEG with an EXIF orientation to the
 * output URI the activity asked for. drag, which EffectsTest also uses, sends one touch gesture to
 * a view.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Apply_Effects;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Detect_EyesAndMouth;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** J5 and J6: a photo from the gallery or the camera, made square, and the features placed on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Before
    public void setUp() {
        AppRun.recordSounds();
    }

    @Test
    public void widerAndTallerGalleryPhotosReachTheFeaturesScreenSquare() {
        // A landscape 900x600 photo and a portrait 500x1000 photo must both end up 512 square and
        // be the same object as mBitmap_tmp, with the features fragment on screen.
        for (byte[] photo : new byte[][]{AppRun.photo(900, 600), AppRun.photo(500, 1000)}) {
            SelectPhoto_Activity activity = AppRun.pickFromGallery(photo);

            Bitmap bitmap = activity.getCurrentBitmap();
            assertEquals(512, bitmap.getWidth());
            assertEquals(512, bitmap.getHeight());
            assertTrue(activity.mBitmap_tmp == bitmap);
            assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Detect_EyesAndMouth);
        }
    }

    /** The camera: a wide photo, 800x400, with that EXIF orientation, written where it was told. */
    private static Bitmap takeWithCamera(int orientation) throws Exception {
        // The gallery flag is cleared before the activity is built, so the activity starts
        // ACTION_IMAGE_CAPTURE instead of a pick.
        AppliationManager.initialize(RuntimeEnvironment.getApplication());
        Face_ALAppController.shouldLaunchPhotoGallery = false;
        SelectPhoto_Activity activity = Robolectric.buildActivity(SelectPhoto_Activity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        File shot = File.createTempFile("shot", ".jpg");
        Files.write(shot.toPath(), AppRun.photo(800, 400));
        // The tag is written into the temporary JPEG before its bytes are copied to the
        // EXTRA_OUTPUT URI, so the activity reads the orientation from what it receives.
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // RESULT_OK comes with no data intent, so the activity must read the photo from its own
        // output URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        AppRun.idle();
        return activity.getCurrentBitmap();
    }

    @Test
    public void aCameraPhotoIsTurnedByItsExifOrientationAndCentred() throws Exception {
        // taken with the phone upright: turned a quarter clockwise, the photo's left (red) is on top, its right (blue) below
        Bitmap bitmap = takeWithCamera(ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(512, bitmap.getWidth());
        // Column 256 is the centre, which lies inside the picture whatever its width, and rows 60
        // and 450 lie near the top and the bottom.
        assertTrue(Color.red(bitmap.getPixel(256, 60)) > 200);
        assertTrue(Color.blue(bitmap.getPixel(256, 450)) > 200);

        // taken level: the whole width shows, with equal empty strips above and below
        bitmap = takeWithCamera(ExifInterface.ORIENTATION_NORMAL);
        // 800x400 scaled to 512 wide is 256 tall, centred with 128 rows above and below. x 5 and x
        // 506 fall in the red and blue ends, and y 10 and y 501 fall in the transparent strips.
        assertTrue(Color.red(bitmap.getPixel(5, 256)) > 200);
        assertTrue(Color.blue(bitmap.getPixel(506, 256)) > 200);
        assertEquals(0, Color.alpha(bitmap.getPixel(256, 10)));
        assertEquals(0, Color.alpha(bitmap.getPixel(256, 501)));
    }

    @Test
    public void aCancelledPickClosesThePicker() {
        Face_ALAppController.shouldLaunchPhotoGallery = true;
        SelectPhoto_Activity activity = Robolectric.buildActivity(SelectPhoto_Activity.class).setup().get();
        // The cancel answers the pick that the activity itself started, and the picker must then
        // finish rather than stay open empty.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDraggedMarkerReachesTheFaceVectorsScaledToTheBitmap() {
        SelectPhoto_Activity activity = AppRun.pickFromGallery(AppRun.photo(600, 600));
        Face_EyesAndMouth_View view = activity.findViewById(R.id.eyes_and_mouth_touch_view);
        Point leftEye = view.getLeftEyePoint();
        // The left eye marker is dragged 30 right and 20 down. Both axes are scaled by 512 over
        // the view's height, so a marker moved to (230,170) in a 1024-tall view becomes (115,85)
        // by integer division.
        drag(view, leftEye, 30, 20);
        int viewHeight = view.getHeight();

        // The btn_he_wolf button marks the face male and moves on to the effects fragment, whose
        // mEffectsFragment must be added.
        activity.findViewById(R.id.btn_he_wolf).performClick();
        AppRun.idle();

        assertTrue(activity.isMale());
        FaceVectors vectors = activity.getCurrentFaceVectors();
        assertEquals((leftEye.x + 30) * 512 / viewHeight, vectors.leftEye.x);
        assertEquals((leftEye.y + 20) * 512 / viewHeight, vectors.leftEye.y);
        assertEquals(view.getMouthPoint().y * 512 / viewHeight, vectors.mouth.y);
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof Fragment_Apply_Effects);
        assertTrue(activity.mEffectsFragment.isAdded());
    }

    @Test
    public void sheNextAndTheSkinTonesRecordAFemaleFace() {
        // buttons[i] pairs with tones[i], and null means there is no tone to check. Each round
        // starts male, so every button is shown to switch the face to female and produce face
        // vectors.
        int[] buttons = {R.id.btn_she_wolf, R.id.btn_next, R.id.selectionImageButton1, R.id.selectionImageButton2, R.id.selectionImageButton5};
        Face_ALAppController.SkinTone[] tones = {null, null, Face_ALAppController.SkinTone.LIGHT, Face_ALAppController.SkinTone.MEDIUM, Face_ALAppController.SkinTone.DARK};
        for (int i = 0; i < buttons.length; i++) {
            SelectPhoto_Activity activity = AppRun.pickFromGallery(AppRun.photo(600, 600));
            activity.setIsMale(true);
            activity.findViewById(buttons[i]).performClick();
            AppRun.idle();
            assertFalse(activity.isMale());
            assertNotNull(activity.getCurrentFaceVectors());
            if (tones[i] != null) {
                assertEquals(tones[i], Face_ALAppController.skinTone);
            }
        }
    }

    @Test
    public void anUnreadablePhotoAsksForAnotherAndBackReopensThePicker() {
        // Three bytes that are not an image lead to the retake toast. btn_back then starts a new
        // picker with the gallery flag set, and back finishes the activity.
        SelectPhoto_Activity activity = AppRun.pickFromGallery(new byte[]{1, 2, 3});
        assertEquals("Please retake photo", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(Face_ALAppController.shouldLaunchPhotoGallery);
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The gesture is DOWN at from, a MOVE halfway, a MOVE at the end and UP there, 10 ms apart
     * with one down time t. dx / 2f keeps the halfway point fractional, so dx 5 gives 2.5.
     */
    static void drag(View view, Point from, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, from.x + dx / 2f, from.y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, from.x + dx, from.y + dy, 0));
    }
}
