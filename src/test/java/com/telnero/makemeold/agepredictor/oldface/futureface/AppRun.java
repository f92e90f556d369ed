package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectView;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectsHorizontalScrollView;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.ApplicationModel;
import com.apptly.glJni.GL2JNILib;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.StorageManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_SelectPhoto;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

/** Plays the host's part in the tests: starts the app, lets time pass and records the sounds. */
public final class AppRun {

    /** The device's GL: it takes every call and reads back black pixels. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);

    /** The photo picker last opened, to take it through the rest of its life. */
    public static ActivityController<SelectPhoto_Activity> picker;

    /** Every media player the app made, in order. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    private AppRun() {
    }

    /** Sounds last a minute; the players made are recorded. */
    public static void recordSounds() {
        players.clear();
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

    /** Lets the main thread run pending work, layout included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The activity's window, drawn as the screen shows it. */
    public static Bitmap screen(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        return drawn;
    }

    /** A JPEG photo: its left half red, its right half blue. */
    public static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Opens the photo picker in gallery mode and answers it with the photo, as the system picker would. */
    public static SelectPhoto_Activity pickFromGallery(byte[] photo) {
        AppliationManager.initialize(RuntimeEnvironment.getApplication());
        Face_ALAppController.shouldLaunchPhotoGallery = true;
        picker = Robolectric.buildActivity(SelectPhoto_Activity.class).setup();
        SelectPhoto_Activity activity = picker.get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri picked = Uri.parse("content://gallery/photo/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        return activity;
    }

    /** Starts the activity that the other one asked for, which must be of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A photo picked, its features placed and "he" tapped: the effects screen, before its first frame. */
    public static SelectPhoto_Activity openEffects() {
        SelectPhoto_Activity activity = pickFromGallery(photo(600, 600));
        activity.findViewById(R.id.btn_he_wolf).performClick();
        idle();
        return activity;
    }

    /** One frame of the effects screen's GL view, drawn as the device would draw it. */
    public static void frame(SelectPhoto_Activity activity) {
        GLView view = activity.findViewById(R.id.glTestView);
        view.onSurfaceChanged(GL, view.getWidth(), view.getHeight());
        view.onDrawFrame(GL);
        idle();
    }

    public static ApplicationModel model(SelectPhoto_Activity activity) {
        return activity.mEffectsFragment.getModel();
    }

    public static GL2JNILib renderer(SelectPhoto_Activity activity) {
        return model(activity).getEngine().getGl2jniLib();
    }

    /** The tile of that effect in a strip. */
    public static EffectView tile(Activity activity, int strip, Class<?> effect) {
        EffectsHorizontalScrollView scrollView = activity.findViewById(strip);
        for (int i = 0; i < scrollView.getContainer().getChildCount(); i++) {
            EffectView tile = (EffectView) scrollView.getContainer().getChildAt(i);
            if (tile.getEffect().getClass() == effect) {
                return tile;
            }
        }
        throw new AssertionError("no tile for " + effect);
    }
}
