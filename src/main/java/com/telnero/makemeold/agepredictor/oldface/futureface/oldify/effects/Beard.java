/*
 * Gives one Effect_Purchase entry fixed values: a store SKU with isFree false, effect mode 101, a
 * beard drawable, a literal title, no year label and a rewarded flag of true. No method reads
 * fields or arguments, so all instances answer alike.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.oldify.effects;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.telnero.makemeold.agepredictor.oldface.futureface.purcha.Effect_Purchase;

public class Beard extends Effect_Purchase {
    @Override
    public String getSKU() {
        return "ripvanwinkle";
    }

    @Override
    public boolean isFree() {
        return false;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        return 0;
    }

    @Override
    public int getEffectMode(boolean isCrossEffect) {
        // The isCrossEffect argument is ignored; 101 comes back either way.
        return 101;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_aging_beard_man;
    }

    @Override
    public String getTitle() {
        return "Aging Beard";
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
