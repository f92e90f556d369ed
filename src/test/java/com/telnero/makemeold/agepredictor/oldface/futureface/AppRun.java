package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.StorageManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_SelectPhoto;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Plays the host's part in the tests: starts the app, lets time pass and records the sounds. */
public final class AppRun {

    /** Every media player the app made, with its data source, in order. */
    public static final List<MediaPlayer> players = new ArrayList<>();
    public static final List<String> sources = new ArrayList<>();

    private AppRun() {
    }

    /** Sounds last a minute; the players made are recorded. */
    public static void recordSounds() {
        players.clear();
        sources.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Lets the main thread run, and time pass, until the condition holds (at most 20 s of waiting). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("waited in vain", condition.call());
    }

    /** Launches the app as the launcher does, and waits until the splash has given way to the home screen. */
    public static Home_Activity launch() throws Exception {
        StorageManager.setFinishedCopying(false);
        final Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        waitFor(() -> home.getFragmentManager().findFragmentByTag(Fragment_SelectPhoto.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
