/*
 * Supplies constant metadata for the free +60 age effect: mode 302, the ic_select icon shared by
 * the year classes, a title, a short year label and rewarded true.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class Year60 extends Effect_Purchase {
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
        // Fixed at 302, between Year40's 301 and Year80's 303, whatever isCrossEffect holds.
        return 302;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_select;
    }

    @Override
    public String getTitle() {
        return "+60 Years";
    }


    @Override
    public String getyeartext() {
        // A non-null label, unlike the non-age effects.
        return "+60";
    }

    @Override
    public boolean isrewarded() {
        return true;
    }

}
