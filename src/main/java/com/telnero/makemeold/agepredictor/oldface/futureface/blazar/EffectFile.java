/*
 * Saves a chosen Effect and a male flag to one file with Java serialization, and reads them back.
 * writeFile writes the effect object first and then the boolean, and read expects that same order.
 * When the file is absent or cannot be read, read picks a default from AppEffectFactory's list and
 * writes it out, so the next read finds a file.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.blazar;

import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.model.AppEffectFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class EffectFile {

	public static final String TAG = "EffectFile";
	
	public Effect effect;
	public boolean isMale;
	public EffectFile(Effect effect, boolean isMale) {
		this.effect = effect;		
		this.isMale = isMale;
	}		
	public Effect getEffect() {
		return effect;
	}	
	public boolean isMale() {
		return isMale;
	}	
	/**
	 * dir is the full file path, not a folder. Any existing file there is deleted first.
	 * Exceptions are logged or swallowed and never thrown, so callers cannot tell whether the
	 * write succeeded.
	 */
	public void writeFile(String dir) {
		File effectFile = new File(dir);
		if (effectFile.exists()) {
			effectFile.delete();
		}
		try {
			ObjectOutputStream stream = new ObjectOutputStream(
                    new FileOutputStream(effectFile));
			try {
                stream.writeObject(effect);
                // The boolean must follow the object, because read deserializes them in this
                // order.
                stream.writeBoolean(isMale);
                stream.flush();
                stream.close();
            } catch (Exception e) {
                Log.e(TAG, "Could not close ObjectInputStream", e);
            } catch (Throwable e) {}
        } catch (Exception e) {
            Log.e(TAG, "Could not record effect", e);
        }
	}	
	private static EffectFile createDefaultEffectFile(String filename) {
		Effect[] effects = AppEffectFactory.getEffects();				

		// The default is index 2 of the factory list. With fewer than two effects the last one is
		// used instead, e.g. a list of one effect gives index 0.
		int effectIndex = 2;
		if (effects.length < 2) {
			effectIndex = effects.length - 1;
		}
		EffectFile effectFile = new EffectFile(effects[effectIndex],
				true);
		effectFile.writeFile(filename);
		return effectFile;
	}
	public static EffectFile read(String filename) {
		File effectFile = new File(filename);
		// An existing file is read first. A missing file goes straight to the default at the end.
		if(effectFile.exists()) {					
			ObjectInputStream stream = null;
    		try {
    			stream = new ObjectInputStream(new FileInputStream(effectFile));
            } catch (Exception e) {            	
                EffectFile retVal = createDefaultEffectFile(filename);
                try {
					stream.close();
				} catch (Exception e1) {					
				}
                return retVal;
            }
    		try {
    			// A failure here, including a class that no longer deserializes, drops through to
    			// the default below, which overwrites the file.
    			EffectFile retVal = new EffectFile((Effect)stream.readObject(), stream.readBoolean());
    			stream.close();
    			return retVal;
    		} catch(Throwable e) {
    			try {
    				stream.close();
    			} catch (Exception e1) {
    			}
    		}
		}
		return createDefaultEffectFile(filename);		
	}
	
}
