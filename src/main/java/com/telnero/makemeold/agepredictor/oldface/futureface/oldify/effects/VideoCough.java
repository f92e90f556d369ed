/*
 * Describes a free video effect entry: mode 709, a cough icon, a localized title from the
 * video_cough resource, a null year label and rewarded false.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_MyApplication;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class VideoCough extends Effect_Purchase {
    @Override
    public String getSKU() {
        return "";
    }

    @Override
    public boolean isFree() {
        return true;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0;
    }

    @Override
    public int getEffectMode(boolean isCrossEffect) {
        // Fixed at 709 for both values of isCrossEffect; the video modes here lie between 705 and
        // 741.
        return 709;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_cough;
    }

    @Override
    public String getTitle() {
        // Reads the string through Face_MyApplication.context() on each call.
        return Face_MyApplication.context().getString(R.string.video_cough);

    }

    @Override
    public String getyeartext() {
        return null;
    }

    @Override
    public boolean isrewarded() {
        return false;
    }
}
