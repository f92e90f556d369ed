/*
 * Holds constant metadata for a free Effect_Purchase entry titled Fatify, with effect mode 0, the
 * shared ic_select_press icon, no year label and rewarded true; each getter returns a literal.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class CrossEffectFatify extends Effect_Purchase {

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
        // Mode 0 is returned for both values of isCrossEffect, and it is the lowest mode among
        // these effect classes.
        return 0;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select_press;
    }

    @Override
    public String getTitle() {
        return "Fatify";
    }

    @Override
    public String getyeartext() {
        return null;
    }

    @Override
    public boolean isrewarded() {
        return true;
    }

}
