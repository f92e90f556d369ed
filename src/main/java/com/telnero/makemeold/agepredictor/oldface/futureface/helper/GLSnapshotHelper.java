/*
 * Reads a w x h region of the current GL framebuffer into an ARGB_8888 Bitmap, converting each
 * pixel and flipping the rows, since GL rows start at the bottom.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.helper;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnapshotHelper {

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int p = b[i * w + j];
                // Read as a little-endian int, an RGBA pixel is 0xAABBGGRR; swapping bits 0-7 with
                // bits 16-23 gives Bitmap's 0xAARRGGBB.
                int pix = (p & 0xff00ff00) | ((p & 0x00ff) << 16) | ((p & 0xff0000) >> 16);
                bt[(h - i - 1) * w + j] = pix;
            }
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }
}
