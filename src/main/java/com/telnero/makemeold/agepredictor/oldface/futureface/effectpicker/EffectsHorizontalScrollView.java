/*
 * A horizontal strip that holds one EffectView per effect inside a single LinearLayout. addEffects
 * builds the tiles and sends each tap to the listener; a true answer makes the tapped effect the
 * selected one, and update redraws every tile's state. Selection is matched by effect class, so a
 * new instance of the same class still shows as selected after the tiles are rebuilt.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;

/**
 * A strip of effect tiles. A tap goes to the listener; when it takes the effect, the tapped tile
 * becomes the selected one.
 */
public class EffectsHorizontalScrollView extends HorizontalScrollView {

    public interface OnEffectClickListener {
        /**
         * Returning true selects the tapped tile; false leaves the current selection as it is.
         */
        boolean onEffectClick(Effect effect, EffectView view);
    }

    private final LinearLayout container;
    private OnEffectClickListener listener;
    private Effect selectedEffect;

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        // A HorizontalScrollView takes only one direct child, so all tiles go into this container.
        addView(container);
    }

    /** Replaces the tiles; empty slots are skipped. */
    public void addEffects(Effect[] effects) {
        // Old tiles are removed but selectedEffect is kept, so update marks the matching tile in
        // the new set.
        container.removeAllViews();
        for (Effect effect : effects) {
            if (effect == null) {
                continue;
            }
            final EffectView effectView = new EffectView(getContext(), effect);
            effectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a tap selects nothing.
                    if (listener != null && listener.onEffectClick(effectView.getEffect(), effectView)) {
                        setSelectedEffect(effectView.getEffect());
                    }
                }
            });
            container.addView(effectView);
        }
        update();
    }

    public LinearLayout getContainer() {
        return container;
    }

    /** Shows the selected effect's tile as selected and every other tile as normal. */
    public void update() {
        for (int i = 0; i < container.getChildCount(); i++) {
            EffectView effectView = (EffectView) container.getChildAt(i);
            // With no selection every tile shows normal; otherwise each tile whose effect has the
            // selected effect's class shows selected.
            effectView.showSelection(selectedEffect != null && effectView.getEffect().getClass() == selectedEffect.getClass());
        }
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedEffect(Effect effect) {
        // Passing null clears the selection on every tile.
        selectedEffect = effect;
        update();
    }
}
