/*
 * Saves and restores the chosen effect, an old-age level and the cross-effect settings as one file
 * using Java object serialization. writeFile stores the three values in a fixed order that read
 * consumes in the same order, so both must change together. read falls back to a default effect
 * file, which it also writes to the path, when the file is missing or cannot be opened or
 * deserialized; results from an existing path are kept in the static lastEffectFile.
 */
package ly.appt.oldify;

import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.blazar.EffectFile;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.ApplicationModel;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.AppEffectFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class OldifyEffectFile extends EffectFile {
    protected int oldlevel;
    protected ApplicationModel.CrossEffects crossEffects;

    OldifyEffectFile(Effect effect, int oldlevel, ApplicationModel.CrossEffects crossEffects) {
        super(effect, true);

        this.oldlevel = oldlevel;
        this.crossEffects = crossEffects;
    }

    public int getOldlevel() {
        return this.oldlevel;
    }

    /**
     * Set after writing, and read by writeFile's outer failure handler to try closing a stream.
     */
    ObjectOutputStream objectOutputStream;

    @Override
    public void writeFile(String path) {
        Log.e("checkpath2", "writeFile: "+path);
        File f = new File(path);

        // Any old file is deleted first so a fresh stream writes from scratch.
        if (f.exists())
            f.delete();

        try {
            ObjectOutputStream stream =
                    new ObjectOutputStream(new FileOutputStream(f));

            try {
                // Order is effect, level, cross effects; read relies on it.
                stream.writeObject(effect);
                stream.writeInt(oldlevel);
                stream.writeObject(crossEffects);
                stream.flush();
                stream.close();
                objectOutputStream = stream;
            } catch (Exception e) {
                Log.e("OldifyEffectFile",
                        "Could not close ObjectInputStream", e);
                objectOutputStream = stream;
                stream.close();
            }  catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("OldifyEffectFile", "Could not record effect", e);

            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e2) {
                    Log.e("OldifyEffectFile",
                            "Could not close ObjectInputStream", e2);
                }
            }
        }
    }

    // last effect file read or created by read()
    static OldifyEffectFile lastEffectFile;
    /**
     * The default uses the first effect from AppEffectFactory, level 302 and fresh cross effects,
     * and is written to the path so a later read finds it; an empty effect array would throw.
     */
    private static OldifyEffectFile createDefaultEffectFile(String path) {
        Log.e("checkpath", "createDefaultEffectFile: "+path);
        OldifyEffectFile effectFile = new OldifyEffectFile(
                 AppEffectFactory.getEffects()[0],
                 302,
                 new ApplicationModel.CrossEffects());
         effectFile.writeFile (path) ;
         return effectFile;
    }

    /**
     * A missing or unopenable file, or one whose contents fail to deserialize, is replaced by the
     * default.
     */
    public static OldifyEffectFile read(String path) {
        File f = new File(path);
        if (f.exists()) {
            ObjectInputStream objectInputStream;
            try {
                objectInputStream =
                        new ObjectInputStream(new FileInputStream(f));

                try {
                    // Arguments evaluate left to right, matching the write order of effect, int,
                    // cross effects.
                    OldifyEffectFile effectFile = new OldifyEffectFile(
                            (Effect)objectInputStream.readObject(),
                            objectInputStream.readInt(),
                            (ApplicationModel.CrossEffects) objectInputStream.readObject());
                    // Kept as the result returned below.
                    lastEffectFile = effectFile;


                	objectInputStream.close();
                } catch (Exception e) {
                    Log.e("OldifyEffectFile", "Could not read effect file", e);
                    objectInputStream.close();
                    lastEffectFile = createDefaultEffectFile(path);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } catch (Exception e) {
                Log.e("OldifyEffectFile", "Could not read effect file", e);

                lastEffectFile = createDefaultEffectFile(path);
            }
        }else {
            Log.i("OldifyEffectFile",
                    "Could not find an effect file. Setting defaults.");

           // This path returns the default without storing it in lastEffectFile.
           return createDefaultEffectFile(path);
        }

        return lastEffectFile;
    }
}
