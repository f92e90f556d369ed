package ly.appt.oldify;

import android.content.Context;
import android.graphics.Bitmap;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectsHorizontalScrollView;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.ApplicationModel;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

import ly.appt.SoundEffects;

/**
 * The oldify model: an effect's mode says what a tap does. Age modes age the face, cross effects
 * toggle a mix on and off, video modes start an action with its sound, and the edit mode lets the
 * user adjust the face. The effect, its old level and the cross effects are saved in the working
 * folder.
 */
public class OldifyModel extends ApplicationModel {

    /** The cross effects: fatify, baldify, stacheify, beardify. */
    private static final int FAT = 0, BALD = 1, STACHE = 3, BEARD = 6;
    private static final int EDIT = 200;
    /** The video actions and their sounds; each sound is also among the unpacked engine files. */
    private static final int[] VIDEO_ACTIONS = {705, 706, 707, 708, 709, 710, 741};
    private static final int[] VIDEO_SOUNDS = {R.raw.burp, R.raw.sigh, R.raw.yawn, R.raw.fart, R.raw.cough, R.raw.clearthroat, R.raw.sneeze};
    private static final int VIDEO_SOUND_PLAYER = 1;

    protected int oldLevel;
    private Bitmap bitmap;
    private FaceVectors faceVectors;

    /** A saved face: the renderer is set up from its files on the first frame. */
    public OldifyModel(Context context, String imageDirPath) {
        super(context, imageDirPath);
        isSetUp = false;
        readEffectFile();
    }

    /** A new face: the photo and its points go to the renderer on the first frame. */
    public OldifyModel(Context context, String imageDirPath, Bitmap bitmap, FaceVectors faceVectors, Effect effect, boolean isMale) {
        super(context, imageDirPath);
        this.bitmap = bitmap;
        this.faceVectors = faceVectors;
        this.effect = effect;
        this.isMale = isMale;
        initializeCreate(bitmap);
    }

    @Override
    public void writeFiles() {
        writeFiles(bitmap, faceVectors);
    }

    @Override
    public void setUpRenderer(int width, int height) {
        super.setUpRenderer(width, height);
        for (int mode = 0; mode < mCrossEffects.crossEffects.length; mode++) {
            if (mCrossEffects.crossEffects[mode] == 1) {
                setCrossEffect(mode, true);
            }
        }
        setEffect(effect);
    }

    @Override
    public void setEffect(Effect effect) {
        if (effect != null) {
            int mode = effect.getEffectMode(true);
            int video = indexOfVideoAction(mode);
            if (mode == FAT || mode == BALD || mode == STACHE || mode == BEARD) {
                setCrossEffect(mode, mCrossEffects.crossEffects[mode] != 1);
                saveEffect(this.effect);
            } else if (mode == EDIT) {
                prepareEditMode();
            } else if (video >= 0) {
                currentVideoAction = mode;
                engine.getGl2jniLib().playAction(mode);
                SoundEffects.playSound(mContext, VIDEO_SOUNDS[video], VIDEO_SOUND_PLAYER, false);
            } else {
                oldLevel = mode;
                engine.getGl2jniLib().setOldLevel(mode);
                saveEffect(effect);
            }
        }
        setEffectNoSave();
    }

    private void setCrossEffect(int mode, boolean on) {
        switch (mode) {
            case FAT:
                bFatOn = on;
                break;
            case BALD:
                bBaldOn = on;
                break;
            case STACHE:
                bStacheOn = on;
                break;
            case BEARD:
                bBeardOn = on;
                break;
        }
        mCrossEffects.crossEffects[mode] = on ? 1 : -1;
        engine.getGl2jniLib().setCrossEffect(mode, on);
    }

    private static int indexOfVideoAction(int mode) {
        for (int i = 0; i < VIDEO_ACTIONS.length; i++) {
            if (VIDEO_ACTIONS[i] == mode) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void saveEffect(Effect effect) {
        this.effect = effect;
        new OldifyEffectFile(effect, oldLevel, mCrossEffects).writeFile(imageDirPath + "/effect");
    }

    @Override
    public void readEffectFile() {
        OldifyEffectFile effectFile = OldifyEffectFile.read(imageDirPath + "/effect");
        effect = effectFile.getEffect();
        oldLevel = effectFile.getOldlevel();
        mCrossEffects = effectFile.crossEffects;
    }

    @Override
    public void updateEffectsHorizontalScrollView() {
        SelectPhoto_Activity activity = (SelectPhoto_Activity) mContext;
        EffectsHorizontalScrollView mix = (EffectsHorizontalScrollView) activity.findViewById(R.id.mix_scroll_view);
        if (mix.getContainer().getChildCount() == 0) {
            mix.addEffects(OldifyEffectFactory.getCrossEffects());
        }
        EffectsHorizontalScrollView video = (EffectsHorizontalScrollView) activity.findViewById(R.id.video_scroll_view);
        if (video.getContainer().getChildCount() == 0) {
            video.addEffects(OldifyEffectFactory.getVideoEffects());
        }
    }

    @Override
    public String getVideoSoundPath(int videoAction) {
        int video = indexOfVideoAction(videoAction);
        if (video < 0) {
            return "";
        }
        return AppliationManager.getBlazarPath() + mContext.getResources().getResourceEntryName(VIDEO_SOUNDS[video]) + ".wav";
    }
}
