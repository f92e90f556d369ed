/*
 * Draws its image inside a rounded rectangle by clipping the canvas before ImageView paints. The
 * corner radius comes from one static field shared by every instance.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class Custom_ImageView extends ImageView {

    /**
     * Static, so changing it alters the corners of every instance the next time each one draws;
     * the value is in pixels, not dp.
     */
    public static float radius = 12.0f;

    public Custom_ImageView(Context context) {
        super(context);
    }

    public Custom_ImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Custom_ImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    // Clips the image to a rounded rectangle before drawing it.
    public void onDraw(Canvas canvas) {
        Path path = new Path();
        // The rectangle covers the whole view, from (0,0) to its current width and height, and is
        // rebuilt each draw so it follows resizes.
        path.addRoundRect(new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
