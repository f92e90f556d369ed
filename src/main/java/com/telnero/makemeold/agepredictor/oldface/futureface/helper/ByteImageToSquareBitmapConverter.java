/*
 * Turns encoded image bytes into 512x512 bitmaps. Each public converter first reads only the image
 * bounds into a BitmapFactory.Options. getSourceBitmap then reuses that same object to pick a
 * subsample factor from the height and decode the pixels, so the bounds pass must run first. The
 * plain versions centre-crop to a square with ThumbnailUtils. The rotating versions trim the
 * longer side, scale and rotate with a Matrix, and draw the result centred on a new square canvas.
 * readBytesFromInputStream collects a stream into the kind of byte array these methods take.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {

    private static final String TAG = "ByteImageToSquareBitmapConverter";

    /**
     * Bounds-only decode that fills outWidth and outHeight without allocating pixels; the RGB_565
     * preference stays on the returned options and applies to the real decode in getSourceBitmap.
     */
    private static BitmapFactory.Options decodeBitmapForOptions(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options;
    }

    /**
     * Same bounds pass, but the later full decode asks for ARGB_8888, which keeps alpha at four
     * bytes per pixel instead of RGB_565's two.
     */
    private static BitmapFactory.Options decodeBitmapForOptions_ARGB8888(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options;
    }

    private static Bitmap getSourceBitmap(BitmapFactory.Options options, int dim, byte[] data) {
        // outHeight / dim is integer division, so Math.round only sees a whole number, and halving
        // the factor keeps the decode well above dim: a 3000-pixel-high image gives 3000 / 512 =
        // 5, halved to 2, decoding about 1500 high. Only height is checked, so a wide, short image
        // decodes at full size.
        options.inSampleSize = options.outHeight > dim ? Math.round(options.outHeight / dim) : 1;

        if (options.inSampleSize >= 2) {
            options.inSampleSize /= 2;
        }

        // Clearing the bounds flag turns this second call into a real decode, which returns null
        // if the data cannot be decoded.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap scaleAndCropBytes(byte[] bytes) {
        int dim = 512;

        BitmapFactory.Options options = decodeBitmapForOptions(bytes);
        Bitmap sourceBitmap = getSourceBitmap(options, dim, bytes);

        // extractThumbnail centre-crops and scales to dim x dim, and OPTIONS_RECYCLE_INPUT
        // recycles the decoded bitmap, so only the returned thumbnail may be used afterwards.
        sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, dim, dim, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return sourceBitmap;
    }

    public static Bitmap scaleCropAndRotateBytes(float rotation, byte[] bytes) {
        int dim = 512;
        BitmapFactory.Options options = decodeBitmapForOptions(bytes);
        Bitmap sourceBitmap = getSourceBitmap(options, dim, bytes);
        if (sourceBitmap == null) {
            return null;
        }
        int xOffset = 0, yOffset = 0, newWidth, newHeight, longSide;
        // Trims a quarter of the side difference from each end of the longer side, which halves
        // the gap rather than making a square. A 1024x768 decode gives diff 64, so the crop starts
        // at x 64 and is 896x768; equal sides give diff 0 and no trim.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            int diff = (sourceBitmap.getWidth() - sourceBitmap.getHeight()) / 4;
            xOffset = diff;
            newWidth = sourceBitmap.getWidth() - diff * 2;
            newHeight = sourceBitmap.getHeight();
            longSide = newWidth;
        } else {
            int diff = (sourceBitmap.getHeight() - sourceBitmap.getWidth()) / 4;
            yOffset = diff;
            newWidth = sourceBitmap.getWidth();
            newHeight = sourceBitmap.getHeight() - diff * 2;
            longSide = newHeight;
        }
        // The scaled long side fills the 512 canvas, and the short side (768 x 0.571, about 438 in
        // the example) leaves bands that are never drawn over.
        Bitmap squareBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(squareBitmap);
        Matrix matrix = new Matrix();
        // The longer side of the cropped area is scaled to dim
        float scale = dim / (float) longSide;
        matrix.preScale(scale, scale);
        matrix.preRotate(rotation);
        // Cuts the trimmed area and transforms it in one step; a rotation of 90 or 270 turns a
        // wide crop tall, which is why the offset below tests the transformed bitmap's shape
        // rather than newWidth and newHeight.
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, xOffset, yOffset, newWidth, newHeight, matrix, true);
        int comp = Math.abs(newWidth - newHeight);
        // In the 896x768 example, comp is 128 and scale is about 0.571, giving an offset of 36
        // along the short side of the turned image: y when it is wide, x when it is tall.
        boolean wide = sourceBitmap.getWidth() > sourceBitmap.getHeight();
        canvas.drawBitmap(sourceBitmap, wide ? 0 : (int) (comp / 2.0 * scale), wide ? (int) (comp / 2.0 * scale) : 0, null);
        return squareBitmap;
    }

    public static Bitmap scaleCropAndRotateBytes_SelectedImage_ARGB8888(byte[] bytes) {
        int dim = 512;

        BitmapFactory.Options options = decodeBitmapForOptions_ARGB8888(bytes);
        Bitmap sourceBitmap = getSourceBitmap(options, dim, bytes);


        // Same 512x512 centre crop as scaleAndCropBytes, on an ARGB_8888 decode, with no rotation.
        sourceBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, dim, dim, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        Bitmap bmp = null;

        try {
            bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), new Matrix(), true);
            return bmp;
        } catch (OutOfMemoryError e) {
            // Fall back to the thumbnail when no copy can be allocated
            return sourceBitmap;

        } catch (Exception e) {
            // Any exception other than running out of memory while copying returns null instead of
            // propagating.
            return null;
        }
    }

    /**
     * Same trim, scale, rotate and centring as scaleCropAndRotateBytes, but the decode and the
     * canvas use ARGB_8888, so the result has an alpha channel.
     */
    public static Bitmap scaleCropAndRotateBytes_ARGB8888(float rotation, byte[] bytes) {
        int dim = 512;

        BitmapFactory.Options options = decodeBitmapForOptions_ARGB8888(bytes);
        Bitmap sourceBitmap = getSourceBitmap(options, dim, bytes);
        if (sourceBitmap == null) {
            return null;
        }
        int xOffset = 0, yOffset = 0, newWidth, newHeight, longSide;
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            int diff = (sourceBitmap.getWidth() - sourceBitmap.getHeight()) / 4;
            xOffset = diff;
            newWidth = sourceBitmap.getWidth() - diff * 2;
            newHeight = sourceBitmap.getHeight();
            longSide = newWidth;
        } else {
            int diff = (sourceBitmap.getHeight() - sourceBitmap.getWidth()) / 4;
            yOffset = diff;
            newWidth = sourceBitmap.getWidth();
            newHeight = sourceBitmap.getHeight() - diff * 2;
            longSide = newHeight;
        }
        Bitmap squareBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        Matrix matrix = new Matrix();
        // The longer side of the cropped area is scaled to dim
        float scale = dim / (float) longSide;
        matrix.preScale(scale, scale);
        matrix.preRotate(rotation);
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, xOffset, yOffset, newWidth, newHeight, matrix, true);
        int comp = Math.abs(newWidth - newHeight);
        boolean wide = sourceBitmap.getWidth() > sourceBitmap.getHeight();
        canvas.drawBitmap(sourceBitmap, wide ? 0 : (int) (comp / 2.0 * scale), wide ? (int) (comp / 2.0 * scale) : 0, null);
        return squareBitmap;
    }


    /**
     * Copies the whole stream into a byte array; an empty stream gives an empty array, and any
     * failure gives null.
     */
    public static byte[] readBytesFromInputStream(InputStream inS) {

        DataInputStream dis = null;
        byte[] bytData = null;

        try {

            dis = new DataInputStream(inS);

            final byte[] abyt = new byte[1024];
            int i = -1;
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // read returns -1 only at end of stream; a chunk may hold fewer than 1024 bytes, so
            // only the count i is written.
            while ((i = dis.read(abyt)) != -1) {
                baos.write(abyt, 0, i);
            }

            bytData = baos.toByteArray();

        } catch (Exception e) {
            Log.w(TAG, e);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing the DataInputStream also closes inS, so the caller's stream is finished
            // whether or not the read succeeded.
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return bytData;

    }


}
