package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide state shared between the screens: how the photo picker opens next, the chosen skin
 * tone, and the app's preferences.
 */
public class Face_ALAppController {

    public enum SkinTone {
        LIGHT,
        MEDIUM,
        DARK
    }

    public static SkinTone skinTone = SkinTone.LIGHT;
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean isImageCaptured = false;
    public static boolean shouldShowInterstitial = false;

    public static SharedPreferences getSharedPreference() {
        return Face_MyApplication.context().getSharedPreferences("Face_ALAppController", Context.MODE_PRIVATE);
    }
}
