/*
 * Drives the save flow on the effects screen under Robolectric with native graphics: each test
 * opens the screen, draws a frame, taps save and works through the dialog that follows. Image
 * saves are checked by the share intent and the file it names. Video saves are checked by the
 * export command and action the renderer was handed, and by the media store insert. Two more tests
 * close the screen during a video save and dismiss the dialog.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.apptly.glJni.GL2JNILib;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Share_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects.VideoBurp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** J13: the save button takes a snapshot, then saves the face as an image or as a video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    private SelectPhoto_Activity activity;

    @Before
    public void setUp() throws Exception {
        AppRun.recordSounds();
        activity = AppRun.openEffects();
        AppRun.frame(activity);
        // Opening the screen may already have started activities; clearing them here means
        // shareIntent and the null check after a closed screen see only what saving starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Taps save and draws the frame that takes the snapshot: the save dialog shows, the "please wait" is gone. */
    private Dialog saveDialog() throws Exception {
        activity.findViewById(R.id.saveButton).performClick();
        AppRun.frame(activity);
        // The latest dialog is the save dialog only once it holds the saveimage view; until then
        // it may be missing or another dialog, so the wait polls for that view.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.saveimage) != null);
        assertNull(AppRun.model(activity).progressDialog);
        return ShadowDialog.getLatestDialog();
    }

    private Intent shareIntent() throws Exception {
        // The share screen may start after the click returns, so it is polled for; peek leaves it
        // queued for the get that follows.
        AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    @Test
    public void saveAsImageSharesTheSnapshot() throws Exception {
        saveDialog().findViewById(R.id.saveimage).performClick();

        String path = shareIntent().getStringExtra("shareimagepath");
        assertTrue(path.startsWith(AppliationManager.getExportPath() + "/Image/"));
        assertTrue(new File(path).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsVideoExportsTheChosenActionWithItsSound() throws Exception {
        activity.findViewById(R.id.videoEffectRadioButton).performClick();
        // The video mode and the VideoBurp tile are picked before saving, so the export uses that
        // action.
        AppRun.tile(activity, R.id.video_scroll_view, VideoBurp.class).performClick();
        // The renderer is taken before saving because its fields keep the export command and
        // action the app hands it.
        GL2JNILib renderer = AppRun.renderer(activity);

        saveDialog().findViewById(R.id.savevideo).performClick();
        AppRun.frame(activity);

        String path = shareIntent().getStringExtra("shareimagepath");
        assertTrue(path.matches(".*/facechangerapp/Video/[0-9_-]+\\.mp4"));
        // The command holds its arguments on separate lines, with the output path last; the sound
        // file for action 705 is one whole line within it and must exist on disk.
        assertTrue(renderer.ffmpegCommand.endsWith("\n" + path));
        String sound = AppRun.model(activity).getVideoSoundPath(705);
        assertTrue(renderer.ffmpegCommand.contains("\n" + sound + "\n"));
        assertTrue(new File(sound).isFile());
        assertEquals(705, renderer.ffmpegAction);
        // The first insert on the content resolver registers the new video with the media store,
        // its DATA column holding the exported path.
        ShadowContentResolver.InsertStatement insert = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(path, insert.getContentValues().getAsString(MediaStore.Video.Media.DATA));
    }

    @Test
    public void aScreenClosedWhileItsVideoIsSavedOpensNothingLater() throws Exception {
        saveDialog().findViewById(R.id.savevideo).performClick();
        AppRun.frame(activity);
        // The screen is paused, stopped and destroyed while its video save is under way; two
        // seconds of sleep and an idle let any pending work run, and none of it may start a new
        // screen.
        AppRun.picker.pause().stop().destroy();

        Thread.sleep(2000);
        AppRun.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCloseIconDismissesTheDialog() throws Exception {
        Dialog dialog = saveDialog();
        // The close icon only dismisses the dialog; the screen keeps running.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
