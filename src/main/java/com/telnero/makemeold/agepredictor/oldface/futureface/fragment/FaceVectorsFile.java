package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.graphics.Point;
import android.util.Log;

import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The face's feature points as the renderer reads them: one "x y" line a point, in the order left
 * eye, left ear, right eye, right ear, mouth, with y counted from the bottom of the bitmap as GL
 * counts it.
 */
public class FaceVectorsFile {

    private final Point[] points;

    private FaceVectorsFile(Point... points) {
        this.points = points;
    }

    public static FaceVectorsFile CreateFromFaceVectors(FaceVectors faceVectors, int bitmapHeight) {
        Point[] points = {faceVectors.leftEye, faceVectors.leftEar, faceVectors.rightEye, faceVectors.rightEar, faceVectors.mouth};
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(points[i].x, bitmapHeight - points[i].y);
        }
        return new FaceVectorsFile(points);
    }

    public void writeFile(String path) {
        try (PrintWriter writer = new PrintWriter(path)) {
            for (Point point : points) {
                writer.println(point.x + " " + point.y);
            }
        } catch (IOException e) {
            Log.e("FaceVectorsFile", "Could not write " + path, e);
        }
    }
}
