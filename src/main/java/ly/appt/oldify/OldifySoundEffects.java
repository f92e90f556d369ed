package ly.appt.oldify;

import android.content.Context;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;

import ly.appt.SoundEffects;

/**
 * The app's sounds: the launch sound plays on a player slot of its own.
 */
public class OldifySoundEffects extends SoundEffects {

    static final int LAUNCH_PLAYER = 0;

    private final Context context;

    public OldifySoundEffects(Context context) {
        this.context = context;
    }

    @Override
    public void playLaunchSound() {
        playSound(context, R.raw.launch, LAUNCH_PLAYER, false);
    }

    @Override
    public void stopLaunchSound() {
        stopSound(LAUNCH_PLAYER);
    }
}
