package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn test -Dtest=Start, left out of the test run): launches the app as the launcher
 * does, lets the splash finish and writes the screen it reaches to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppRun.recordSounds();
        Bitmap png = AppRun.screen(AppRun.launch());
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
