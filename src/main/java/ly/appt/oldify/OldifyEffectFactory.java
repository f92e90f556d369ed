/*
 * Builds the app's cross and video effect lists from class names listed in array resources,
 * creating each through its public no-argument constructor. Names that fail to load, lack such a
 * constructor or are not Effects are logged and skipped, so the result keeps resource order minus
 * failures and can be empty. Each call rebuilds the list and replaces the matching static array,
 * so repeated calls yield new instances.
 */
package ly.appt.oldify;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_MyApplication;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class OldifyEffectFactory {
    private static Effect[] video_effects;
    private static Effect[] cross_effects;

    public static Effect[] getCrossEffects() {
        Context context = Face_MyApplication.context();
        Resources res = context.getResources();
        String[] impl_names = res.getStringArray(R.array.cross_effects);

        ArrayList<Effect> effects = new ArrayList<Effect>(10);

        for (String impl : impl_names) {
            try {
                @SuppressWarnings("rawtypes")
                Class<?> klass = Class.forName(impl);

                Constructor cons = klass.getConstructor();
                Effect effect = (Effect)cons.newInstance();

                effects.add(effect);
            } catch (Exception e) {
                Log.w("OldifyEffectFactory",
                        "Implementation for CrossEffect " + impl +
                        " not found or is not correct", e);
            }
        }

        // Sized to the exact count, so toArray fills this array rather than allocating another;
        // for example three loaded names out of four give length three.
        cross_effects = new Effect[effects.size()];

        effects.toArray (cross_effects) ;

        return cross_effects;
    }

    public static Effect[] getVideoEffects() {
        Context context = Face_MyApplication.context();
        Resources res = context.getResources();
        // Same steps as getCrossEffects, reading the video_effects array instead.
        String[] impl_names = res.getStringArray(R.array.video_effects);

        ArrayList<Effect> effects = new ArrayList<Effect>(10);

        for (String impl : impl_names) {
            try {
                @SuppressWarnings("rawtypes")
                Class<?> klass = Class.forName(impl);

                Constructor cons = klass.getConstructor();
                Effect effect = (Effect)cons.newInstance();

                effects.add(effect);
            } catch (Exception e) {
                Log.w("OldifyEffectFactory",
                        "Implementation for VideoEffect " + impl +
                        " not found or is not correct", e);
            }
        }

        video_effects = new Effect[effects.size()];

        effects.toArray (video_effects) ;

        return video_effects;
    }
}
