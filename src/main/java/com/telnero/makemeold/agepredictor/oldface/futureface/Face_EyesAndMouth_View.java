/*
 * Lets the user drag five markers over a photo and keeps their positions in view pixels for the
 * getters to copy out. onSizeChanged puts each marker at a fixed fraction of the view's size.
 * onDraw stretches the bitmap over the whole view and paints each marker as a coloured disc with a
 * white ring. onTouchEvent grabs the nearest marker on touch-down and moves it on each move. The
 * points array is filled only in onSizeChanged, so the getters and onDraw need the view to have
 * been sized first.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo with five markers (left eye, left ear, right eye, right ear, mouth) that the user
 * drags onto the face. The points are in view pixels.
 */
public class Face_EyesAndMouth_View extends View {

    /**
     * Indices into points, START and COLORS; the three arrays line up by these indices.
     */
    private static final int LEFT_EYE = 0, LEFT_EAR = 1, RIGHT_EYE = 2, RIGHT_EAR = 3, MOUTH = 4;
    /** Where each marker starts, as a share of the view's width and height. */
    private static final float[][] START = {{0.37f, 0.42f}, {0.2f, 0.48f}, {0.63f, 0.42f}, {0.8f, 0.48f}, {0.5f, 0.72f}};
    /**
     * Eyes are blue, ears green and the mouth red.
     */
    private static final int[] COLORS = {Color.BLUE, Color.GREEN, Color.BLUE, Color.GREEN, Color.RED};

    private final Point[] points = new Point[5];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels in screen pixels; at density 2.0 this is 20 px, and a touch
     * reaches four times that far.
     */
    private final float markerRadius = 10 * getResources().getDisplayMetrics().density;
    private Bitmap previewImage;
    /**
     * The marker being dragged, or null. It is the same Point object held in points, so setting it
     * moves the marker itself.
     */
    private Point dragged;

    public Face_EyesAndMouth_View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the bitmap and asks for a redraw; with null, only the markers are drawn.
     */
    public void setPreviewImageBitmap(Bitmap bitmap) {
        previewImage = bitmap;
        invalidate();
    }

    /**
     * Each getter returns a copy, so callers cannot move a marker by changing the result.
     */
    public Point getLeftEyePoint() {
        return new Point(points[LEFT_EYE]);
    }

    public Point getLeftEarPoint() {
        return new Point(points[LEFT_EAR]);
    }

    public Point getRightEyePoint() {
        return new Point(points[RIGHT_EYE]);
    }

    public Point getRightEarPoint() {
        return new Point(points[RIGHT_EAR]);
    }

    public Point getMouthPoint() {
        return new Point(points[MOUTH]);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every resize puts all markers back at their start places and drops any drags; a 400×600
        // view puts the mouth at (200, 432).
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point((int) (START[i][0] * w), (int) (START[i][1] * h));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (previewImage != null) {
            // The null source rect takes the whole bitmap and the destination is the whole view,
            // so a non-square bitmap is stretched to the view's shape.
            canvas.drawBitmap(previewImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (int i = 0; i < points.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawCircle(points[i].x, points[i].y, markerRadius, paint);
            // The same circle is stroked in white so the marker stands out on any photo.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(points[i].x, points[i].y, markerRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearest marker within reach of the finger
                dragged = null;
                // A touch more than four radii from every marker grabs nothing; with a 20 px
                // radius, a touch 81 px from the nearest marker starts no drag. The strict
                // comparison lets the first marker in index order win a tie.
                double nearest = 4 * markerRadius;
                for (Point point : points) {
                    double distance = Math.hypot(point.x - x, point.y - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragged = point;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Clamps to 0..width and 0..height so a marker stays on the view; x = -15
                    // becomes 0.
                    dragged.set(Math.max(0, Math.min(getWidth(), x)), Math.max(0, Math.min(getHeight(), y)));
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                dragged = null;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }
}
