/*
 * Global mutable state: static flags for whether the gallery, camera, an image or a video was
 * chosen, plus bitmaps and a Uri that any class can set and read.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class Constant {
    public static boolean isgalleryclick = false;
    public static Bitmap gallerybitmap = null;
    public static boolean iscameraclick = false;
    public static boolean isfromimage = false;
    public static Bitmap cropbitmap = null;
    public static Uri cropuri = null;
    public static boolean isfromvideo = false;
}
