/*
 * A tile built from the effect_view layout for one Effect. It shows the effect's image, title and
 * year text twice, once in the normal views and once in the selected views. showSelection switches
 * which set is visible, so a strip can mark a tile without rebuilding it.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

/**
 * One tile of an effects strip: the effect's image, title and year label, each in a normal and a
 * selected version.
 */
public class EffectView extends FrameLayout {

    private final Effect effect;

    public EffectView(Context context, Effect effect) {
        super(context);
        this.effect = effect;
        // With this view as the root, the layout is attached to the tile, so the lookups below
        // search inside it.
        inflate(context, R.layout.effect_view, this);
        ((ImageView) findViewById(R.id.effect_image)).setImageResource(effect.getImageResource());
        ((ImageView) findViewById(R.id.effect_imageselected)).setImageResource(effect.getImageResource());
        ((TextView) findViewById(R.id.effect_text)).setText(effect.getTitle());
        ((TextView) findViewById(R.id.effect_textselected)).setText(effect.getTitle());
        ((TextView) findViewById(R.id.effectyeartext)).setText(effect.getyeartext());
        ((TextView) findViewById(R.id.effectyeartextselectd)).setText(effect.getyeartext());
    }

    public Effect getEffect() {
        return effect;
    }

    /** Shows the selected or the normal version of the tile. */
    public void showSelection(boolean selected) {
        // For selected = true, the selection frame, the selected image, the selected year and the
        // selected title become VISIBLE, while the normal year and title become GONE. The normal
        // image is not switched and keeps its layout visibility in both states.
        int on = selected ? View.VISIBLE : View.GONE, off = selected ? View.GONE : View.VISIBLE;
        findViewById(R.id.selectionView).setVisibility(on);
        findViewById(R.id.effect_imageselected).setVisibility(on);
        findViewById(R.id.effectyeartextselectd).setVisibility(on);
        findViewById(R.id.effect_textselected).setVisibility(on);
        findViewById(R.id.effectyeartext).setVisibility(off);
        findViewById(R.id.effect_text).setVisibility(off);
    }
}
