/*
 * Launches the app as the launcher does and checks what the first start leaves behind: the engine
 * files unpacked under getBlazarPath(), the images and working image folders, the home toolbar
 * title, and one sound player playing. A second launch must not unpack again.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J1: the launcher shows the splash, unpacks the engine data, plays the launch sound, then shows home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppRun.recordSounds();
    }

    @Test
    public void launchUnpacksTheEngineDataPlaysTheSoundAndShowsHome() throws Exception {
        Home_Activity home = AppRun.launch();

        // Each name is passed as the assertion message, so a failure names the missing file.
        for (String name : new String[]{"face_mesh.bin", "brft_mesh.bin", "age_mrph_mesh.bin", "mrph_point.txt", "teeth.tga", "teeth_old.tga", "burp.wav"}) {
            assertTrue(name, new File(AppliationManager.getBlazarPath(), name).isFile());
        }
        assertTrue(new File(AppliationManager.getImagesPath()).isDirectory());
        assertTrue(new File(AppliationManager.getWorkingImagePath()).isDirectory());
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(1, AppRun.players.size());
        assertTrue(AppRun.players.get(0).isPlaying());
    }

    @Test
    public void aSecondLaunchDoesNotUnpackAgain() throws Exception {
        AppRun.launch();
        File marker = new File(AppliationManager.getBlazarPath(), "face_mesh.bin");
        // Deleting one unpacked file leaves a mark: if the second launch unpacked again, the file
        // would be back.
        assertTrue(marker.delete());

        AppRun.launch();

        assertTrue(!marker.exists());
        // Other files from the first launch stay in place.
        assertTrue(new File(AppliationManager.getBlazarPath(), "teeth.tga").isFile());
    }
}
