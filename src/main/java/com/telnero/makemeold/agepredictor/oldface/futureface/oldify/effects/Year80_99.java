/*
 * Describes a paid age entry covering both +80 and +99: isFree is false with a store SKU, and it
 * has mode 100, the ic_select icon, a combined title and year label, and rewarded true.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class Year80_99 extends Effect_Purchase {

    @Override
    public String getSKU() {
        return "ultraold";
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        // Returns 0 and never throws the declared FreeEffectException.
        return 0;
    }

    @Override
    public int getEffectMode(boolean isCrossEffect) {
        // 100 is the lowest of the 100 to 103 group, apart from Year80's 303 and Year99's 304.
        return 100;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select;
    }

    @Override
    public String getTitle() {
        return "+80 & +99 yrs";
    }


    @Override
    public String getyeartext() {
        return "+80&+99";
    }

    @Override
    public boolean isrewarded() {
        return true;
    }

}
