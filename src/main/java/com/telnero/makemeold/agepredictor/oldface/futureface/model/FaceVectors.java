/*
 * Holds pixel positions of two eyes, two ears and a mouth, rescales them between image sizes, and
 * serializes them by hand as ten ints. As an Externalizable class, only writeExternal and
 * readExternal decide what is stored. The two methods must keep the same order: leftEye, leftEar,
 * rightEye, rightEar, mouth, with x before y.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {

    public transient Point leftEye, leftEar, rightEye, rightEar;
    public transient Point mouth;

    /** For reading back: Externalizable builds the object with this, then calls readExternal. */
    public FaceVectors() {
    }

    /**
     * Stores the given Point objects themselves, so a later scale call also moves the caller's
     * points.
     */
    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }

    /**
     * Eyes and mouth are scaled only when all three exist, and ears only as a pair; a lone ear
     * keeps its old coordinates.
     */
    public void scale(int fromSize, int toSize) {
        if (leftEye != null && rightEye != null && mouth != null) {
            scale(leftEye, fromSize, toSize);
            scale(rightEye, fromSize, toSize);
            scale(mouth, fromSize, toSize);
        }
        if (leftEar != null && rightEar != null) {
            scale(leftEar, fromSize, toSize);
            scale(rightEar, fromSize, toSize);
        }
    }

    private void scale(Point point, int fromSize, int toSize) {
        // Multiplying before dividing keeps integer precision: x 101 from 512 to 256 gives
        // 101*256/512 = 50, where dividing first would give 0. The product of a coordinate and
        // toSize must still fit in an int.
        point.x = point.x * toSize / fromSize;
        point.y = point.y * toSize / fromSize;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads in the order writeExternal writes. An ear written as null comes back as Point(-1,
        // -1), not null, so that ear pair then passes scale's null check.
        leftEye = new Point(in.readInt(), in.readInt());
        leftEar = new Point(in.readInt(), in.readInt());
        rightEye = new Point(in.readInt(), in.readInt());
        rightEar = new Point(in.readInt(), in.readInt());
        mouth = new Point(in.readInt(), in.readInt());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // leftEye, rightEye and mouth must be non-null here; ears may be null and are then written
        // as -1, -1.
        out.writeInt(leftEye.x);
        out.writeInt(leftEye.y);
        if (leftEar == null) {
            out.writeInt(-1);
            out.writeInt(-1);
        } else {
            out.writeInt(leftEar.x);
            out.writeInt(leftEar.y);
        }
        out.writeInt(rightEye.x);
        out.writeInt(rightEye.y);
        if (rightEar == null) {
            out.writeInt(-1);
            out.writeInt(-1);
        } else {
            out.writeInt(rightEar.x);
            out.writeInt(rightEar.y);
        }
        out.writeInt(mouth.x);
        out.writeInt(mouth.y);
    }
}
