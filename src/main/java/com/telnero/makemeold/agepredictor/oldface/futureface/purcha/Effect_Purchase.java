/*
 * Base for purchasable effects, holding a purchased flag set through setPurchased and the SKU
 * cached from the subclass at construction.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.purcha;

import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

public abstract class Effect_Purchase implements Effect {

    protected boolean mIsPurchased = false;
    protected String mSKU = "";

    protected Effect_Purchase() {
        // getSKU runs before subclass fields are initialized.
        this.mSKU = getSKU();
    }

    @Override
    public abstract String getSKU();

    public boolean isPurchased() {
        return mIsPurchased;
    }

    public void setPurchased(boolean isPurchased) {
        mIsPurchased = isPurchased;
    }

}
