/*
 * Robolectric tests, with native graphics, that drive the effects screen of SelectPhoto_Activity
 * through clicks and back presses. Each test checks up to three places: the GL2JNILib renderer's
 * fields, the model and files under the working image path, and the views' visibility and layout.
 * setUp opens the screen and renders one frame before any test runs, so every test starts from the
 * default state that the first test checks. bottom and wordShown read view positions and the drawn
 * screen, and working names files in the working folder. The save test writes a face folder and
 * reopens it through reopen, which passes the folder's path as the load_image extra.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.apptly.glJni.GL2JNILib;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.blazar.AppModelFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectsHorizontalScrollView;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.AppEffectFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.Beard;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.CrossEffectFatify;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.Edit;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.VideoBurp;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.VideoSigh;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.Year60;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.Year80;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import ly.appt.oldify.OldifyModel;

/** J7 to J12 and J16 to J18: the effects screen and its model. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {

    /**
     * setUp replaces both fields before each test, so no test sees the clicks of an earlier one.
     */
    private SelectPhoto_Activity activity;
    private GL2JNILib renderer;

    @Before
    public void setUp() {
        AppRun.recordSounds();
        activity = AppRun.openEffects();
        // The first frame hands the face to the renderer, so the renderer's face fields checked in
        // the first test are read only after this call.
        AppRun.frame(activity);
        renderer = AppRun.renderer(activity);
    }

    private File working(String name) {
        // The working folder holds what the screen writes for the face being edited, such as
        // FaceCoordinates.txt and face.png, and AppModelFactory.load reads the effect back from
        // there.
        return new File(AppliationManager.getWorkingImagePath(), name);
    }

    /**
     * A tile counts as selected only when its selectionView child is VISIBLE, so INVISIBLE and
     * GONE both read as not selected.
     */
    private static boolean shown(View tile) {
        return tile.findViewById(R.id.selectionView).getVisibility() == View.VISIBLE;
    }

    /**
     * Window y of the view's lower edge is the top from getLocationInWindow plus the height. For
     * example, a top of 1700 and a height of 220 give 1920, which is compared with the decor
     * view's height or a parent's bottom to show the view is not cut off.
     */
    private static int bottom(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    /** Whether the screen shows a white pixel, a button's word, where the view lies. */
    private boolean wordShown(View view) {
        // AppRun.idle runs before the capture, so changes made by an earlier click are meant to be
        // drawn.
        AppRun.idle();
        Bitmap drawn = AppRun.screen(activity);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Every pixel inside the view's window rectangle is scanned, stopping at the first one
        // that is exactly Color.WHITE. Near-white pixels do not count. A hidden button leaves no
        // white there, which is how the edit test shows the save button is gone.
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                if (drawn.getPixel(x, y) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theFirstFrameHandsTheFaceToTheRendererWithTheDefaultEffect() throws Exception {
        // The three strips must hold 10 age effects, 4 cross effects and 7 video effects, so
        // adding or removing an effect changes these counts.
        assertTrue(AppRun.model(activity) instanceof OldifyModel);
        assertEquals(10, ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer().getChildCount());
        assertEquals(4, ((EffectsHorizontalScrollView) activity.findViewById(R.id.mix_scroll_view)).getContainer().getChildCount());
        assertEquals(7, ((EffectsHorizontalScrollView) activity.findViewById(R.id.video_scroll_view)).getContainer().getChildCount());

        // After the first frame the coordinates file has five lines, and the face reaches the
        // renderer as 512 wide with 512*512 pixels.
        assertEquals(5, Files.readAllLines(working("FaceCoordinates.txt").toPath()).size());
        assertTrue(working("face.png").isFile());
        assertEquals(512, renderer.faceWidth);
        assertEquals(512 * 512, renderer.facePixels.length);
        // The default Year60 effect leaves oldLevel at 302. Later tests compare against this
        // value, and against 303 after Year80.
        assertEquals(302, renderer.oldLevel);
        assertTrue(AppModelFactory.load(activity, AppliationManager.getWorkingImagePath()).getEffect() instanceof Year60);
        assertTrue(shown(AppRun.tile(activity, R.id.effects_scroll_view, Year60.class)));
        // No FLAG_NOT_TOUCHABLE bit may remain on the window after the first frame, or touches
        // would not reach the screen.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        View face = activity.findViewById(R.id.glTestView);
        // The face view must fit in its parent, and the effect tab must end within the decor view,
        // so neither is clipped.
        assertTrue(((View) face.getParent()).getHeight() >= face.getHeight());
        assertTrue(bottom(activity.findViewById(R.id.effect_tab)) <= activity.getWindow().getDecorView().getHeight());
        assertTrue(wordShown(activity.findViewById(R.id.saveButton)));
    }

    @Test
    public void anAgeEffectReachesTheRendererIsSavedAndHighlighted() throws Exception {
        // One click must do three things: send a new level to the renderer, save the effect so
        // that load reads Year80 back, and move the highlight off Year60.
        AppRun.tile(activity, R.id.effects_scroll_view, Year80.class).performClick();

        assertEquals(303, renderer.oldLevel);
        assertTrue(AppModelFactory.load(activity, AppliationManager.getWorkingImagePath()).getEffect() instanceof Year80);
        assertTrue(shown(AppRun.tile(activity, R.id.effects_scroll_view, Year80.class)));
        assertFalse(shown(AppRun.tile(activity, R.id.effects_scroll_view, Year60.class)));
    }

    @Test
    public void aCrossEffectTogglesOnAndOff() {
        // The cross tab is chosen first, as a user would, before the Fatify tile in
        // mix_scroll_view is clicked.
        activity.findViewById(R.id.crossEffectRadioButton).performClick();
        View fatify = AppRun.tile(activity, R.id.mix_scroll_view, CrossEffectFatify.class);

        fatify.performClick();
        // Fatify is index 0 of the renderer's crossEffects and matches the model's bFatOn. A
        // second click clears both and leaves oldLevel at the default 302, so the toggle does not
        // touch the age effect.
        assertTrue(renderer.crossEffects[0]);
        assertTrue(AppRun.model(activity).bFatOn);

        fatify.performClick();
        assertFalse(renderer.crossEffects[0]);
        assertFalse(AppRun.model(activity).bFatOn);
        assertEquals(302, renderer.oldLevel);
    }

    @Test
    public void aVideoEffectStartsItsActionAndSound() {
        activity.findViewById(R.id.videoEffectRadioButton).performClick();
        // The players are counted before the click, so the check needs exactly one new player
        // however many already exist.
        int players = AppRun.players.size();

        AppRun.tile(activity, R.id.video_scroll_view, VideoBurp.class).performClick();

        // Burp sets the renderer's action to 705, and the sound file that getVideoSoundPath(705)
        // names must exist on disk.
        assertEquals(705, renderer.action);
        assertEquals(players + 1, AppRun.players.size());
        assertTrue(AppRun.players.get(players).isPlaying());
        assertTrue(shown(AppRun.tile(activity, R.id.video_scroll_view, VideoBurp.class)));
        assertTrue(new File(AppRun.model(activity).getVideoSoundPath(705)).isFile());

        // a sound that cannot be read, on a player that refuses a call its state does not allow, as a device's does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // A player given the sigh raw resource throws IOException from setDataSource, and ASSERT
        // makes any call in a wrong state fail. The click passes only if the screen copes with the
        // failed load and still sets action 706.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.sigh), new IOException("unreadable"));
        AppRun.tile(activity, R.id.video_scroll_view, VideoSigh.class).performClick();
        assertEquals(706, renderer.action);
    }

    @Test
    public void adjustFaceAppliesADragAndSavesThePoints() throws Exception {
        // The Edit tile swaps the save button and the effect tab for the edit controls, and it
        // puts the renderer into editing mode.
        AppRun.tile(activity, R.id.effects_scroll_view, Edit.class).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effect_tab).getVisibility());
        assertTrue(renderer.editing);
        View apply = activity.findViewById(R.id.edit_control_view);
        // The edit controls must have a real height and end inside their parent, and wordShown
        // then shows that the hidden save button leaves no white on screen.
        assertTrue(apply.getHeight() > 0 && bottom(apply) <= bottom((View) apply.getParent()));
        assertFalse(wordShown(activity.findViewById(R.id.saveButton)));

        // A drag of 20 by 10 from (100,100) on the face view moves the face. The coordinates file
        // is deleted first, so finding it again after Apply shows that Apply rewrote it.
        PhotoTest.drag(activity.findViewById(R.id.glTestView), new Point(100, 100), 20, 10);
        assertTrue(working("FaceCoordinates.txt").delete());
        activity.findViewById(R.id.edit_apply_button).performClick();

        assertFalse(renderer.editing);
        assertTrue(working("FaceCoordinates.txt").isFile());
        // Each poll renders a frame, because the controls turn INVISIBLE only after some later
        // frame rather than at once after Apply.
        AppRun.waitFor(() -> {
            AppRun.frame(activity);
            return activity.findViewById(R.id.edit_control_view).getVisibility() == View.INVISIBLE;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveButton).getVisibility());
    }

    @Test
    public void tooLittleEditingOrBackCancelsTheEdit() {
        // Round 0 presses Apply with no drag, and round 1 presses back. Both must end editing,
        // hide the controls and keep the activity open, so back during an edit does not close the
        // screen.
        for (int i = 0; i < 2; i++) {
            AppRun.tile(activity, R.id.effects_scroll_view, Edit.class).performClick();
            assertTrue(renderer.editing);
            if (i == 0) {
                activity.findViewById(R.id.edit_apply_button).performClick();
            } else {
                activity.onBackPressed();
            }
            assertFalse(renderer.editing);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.edit_control_view).getVisibility());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void eachTabShowsItsStripAlone() {
        // tabs[i] pairs with strips[i]. After each tab click, its own strip must be VISIBLE and
        // the other two GONE, not INVISIBLE.
        int[] tabs = {R.id.crossEffectRadioButton, R.id.videoEffectRadioButton, R.id.effectRadioButton};
        int[] strips = {R.id.mix_scrolls, R.id.video_scrolls, R.id.effect_scrolls};
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            for (int strip = 0; strip < strips.length; strip++) {
                assertEquals(tabs[strip] == tab ? View.VISIBLE : View.GONE, activity.findViewById(strips[strip]).getVisibility());
            }
        }
    }

    @Test
    public void backClosesTheScreenAndReopensThePickerInItsMode() throws Exception {
        // Both flags start false, so a true gallery flag at the end can only come from the back
        // press. Earlier started activities are cleared so that the next one is the new picker.
        Constant.iscameraclick = false;
        Face_ALAppController.shouldLaunchPhotoGallery = false;
        shadowOf(activity).clearNextStartedActivities();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        // The picker may start after onBackPressed returns, so the test waits for it instead of
        // checking at once.
        AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Face_ALAppController.shouldLaunchPhotoGallery);
    }

    /** The effects screen opened on a saved face, after its first frame. */
    private static SelectPhoto_Activity reopen(File saved) {
        // setup() brings the activity to resumed with the folder's path as load_image, and one
        // frame is rendered so the renderer holds the loaded face.
        SelectPhoto_Activity reopened = Robolectric.buildActivity(SelectPhoto_Activity.class,
                new Intent().putExtra("load_image", saved.getPath())).setup().get();
        AppRun.frame(reopened);
        return reopened;
    }

    @Test
    public void aSavedFaceReopensWithItsEffects() throws Exception {
        AppRun.tile(activity, R.id.effects_scroll_view, Year80.class).performClick();
        activity.findViewById(R.id.crossEffectRadioButton).performClick();
        AppRun.tile(activity, R.id.mix_scroll_view, CrossEffectFatify.class).performClick();

        // The save goes straight through the fragment, and the activity finishes when it is done.
        // The first folder from getAllImageDirs is taken as the one just written.
        activity.mEffectsFragment.buttonSaveClick();
        AppRun.frame(activity);
        AppRun.waitFor(activity::isFinishing);
        File saved = AppliationManager.getAllImageDirs()[0];
        assertTrue(new File(saved, "face.png").isFile());

        SelectPhoto_Activity reopened = reopen(saved);

        GL2JNILib again = AppRun.renderer(reopened);
        // Year80's level 303 and Fatify must both come back from the saved folder, together with
        // the face image.
        assertEquals(303, again.oldLevel);
        assertTrue(again.crossEffects[0]);
        assertTrue(again.facePath.endsWith("face.png"));
        assertTrue(shown(AppRun.tile(reopened, R.id.effects_scroll_view, Year80.class)));

        // a save cut short: the effect file ends early, and the face reopens with the default effect
        File effect = new File(saved, "effect");
        // The file keeps length/2 bytes by integer division, so a 41-byte file keeps 20.
        Files.write(effect.toPath(), Arrays.copyOf(Files.readAllBytes(effect.toPath()), (int) effect.length() / 2));
        again = AppRun.renderer(reopen(saved));
        // The expected level comes from the first effect of AppEffectFactory.getEffects(), called
        // with true, rather than a fixed number, and Fatify must be off.
        assertEquals(AppEffectFactory.getEffects()[0].getEffectMode(true), again.oldLevel);
        assertFalse(again.crossEffects[0]);
    }

    @Test
    public void purchasingAnEffectUnlocksItsSku() {
        // purchaseEffect is called straight on the fragment with a new Beard. Afterwards the
        // shared preference "ripvanwinkle" must read true, where a missing key would give false.
        activity.mEffectsFragment.purchaseEffect(new Beard());
        assertTrue(Face_ALAppController.getSharedPreference().getBoolean("ripvanwinkle", false));
    }
}
