/*
 * Builds and caches the app's Effect objects. Each class name in the effects string-array resource
 * is instantiated by reflection through its public no-argument constructor, and the array from the
 * first call is returned on every later call.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_MyApplication;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;

import java.util.ArrayList;
import java.util.List;

public class AppEffectFactory {

	private static Effect[] effects;

	public static Effect[] getEffects() {
		if (effects != null) {
			return effects;
		}
        String[] effectIds = Face_MyApplication.context().getResources().getStringArray(R.array.effects);
        List<Effect> lstTemp = new ArrayList<Effect>(10);
        for (String effectId : effectIds) {
            try {
            	lstTemp.add((Effect) Class.forName(effectId).getConstructor().newInstance());
            }
            catch (Exception e) {
                Log.w("AppEffectFactory", "Implementation for Effect " + effectId + " not found or is not correct", e);
            }
        }
        // The array is sized to the resource, not to the successes, so when a class fails to load,
        // the trailing slots stay null.
        effects = new Effect[effectIds.length];
        lstTemp.toArray(effects);
        return effects;
    }
}
