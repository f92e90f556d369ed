/*
 * Describes a paid Effect_Purchase entry: isFree is false and a store SKU is set, with effect mode
 * 102, the shared ic_select_press icon, the title Sweat, a null year label and rewarded true, all
 * returned as constants.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class Sweat extends Effect_Purchase {
    @Override
    public String getSKU() {
        return "oldsweat";
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // Returns 0 and throws nothing; the declared FreeEffectException never arises from this
        // body.
        return 0;
    }

    @Override
    public int getEffectMode(boolean isCrossEffect) {
        return 102;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select_press;
    }

    @Override
    public String getTitle() {
        return "Sweat";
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
