/*
 * Plays raw sound resources on up to 200 shared MediaPlayer slots, one per caller-chosen player
 * id, and stops them singly or all together. create picks a concrete SoundEffects subclass by
 * reflection, whose class name comes from a string resource, so the launch-sound hooks can be
 * overridden there; the static sound methods need no instance.
 */
package ly.appt;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class SoundEffects {
	static public final int NUM_PLAYER = 200;	

	private static Class<?> getImplementation(Context context)
			throws Exception {

		Resources res = context.getResources();

		return Class.forName(res.getString(R.string.soundeffect_implementation));
	}

	public static SoundEffects create(Context context) throws Exception {

		Class<?> implementation = getImplementation(context);

		// The named class must have a public constructor taking a Context, or getConstructor
		// throws and create fails.
		Constructor<?> cons = implementation
				.getConstructor(new Class<?>[] { Context.class });

		return (SoundEffects) cons.newInstance(new Object[] { context });
	}

	public void playLaunchSound() {

	}

	public void stopLaunchSound() {

	}
	/**
	 * Static slots shared across instances; player_id must be 0 to 199 or indexing throws.
	 */
	static MediaPlayer[] mediaPlayer = new MediaPlayer[NUM_PLAYER];
	public static void playSound(Context ct, int res, int player_id,
			boolean loop) {
		Uri uri = Uri.parse("android.resource://" + ct.getPackageName() + "/"
				+ res);
		// Releasing the old player frees its resources before the slot is reused.
		if (mediaPlayer[player_id] != null) {
			mediaPlayer[player_id].release();
			mediaPlayer[player_id] = null;
		}
		mediaPlayer[player_id] = new MediaPlayer();
		if (mediaPlayer[player_id] != null) {
			mediaPlayer[player_id].setLooping(loop);
			try {
				mediaPlayer[player_id].setDataSource(ct, uri);
				mediaPlayer[player_id].prepare();
				mediaPlayer[player_id].start();
				// On failure the player is reset, not stopped: a player whose source or preparing
				// failed cannot be stopped.
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer[player_id].reset();
			} catch (SecurityException e) {
				e.printStackTrace();
				mediaPlayer[player_id].reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer[player_id].reset();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer[player_id].reset();
			}
		}
	}

	public static void stopSound() {
		for(int i = 0; i < NUM_PLAYER; i++) {
			stopSound(i);
		}
	}
	
	/**
	 * Only stops; the player stays in its slot until the next playSound on that id releases it.
	 */
	public static void stopSound(int player_id) {
		if (mediaPlayer[player_id] != null) {
			try {
				mediaPlayer[player_id].stop();
			} catch (Exception e) {
				// a player that cannot be stopped is ignored
			}
		}
	}

}
