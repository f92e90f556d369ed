/*
 * Base fragment whose three methods resize a view to a pixel square and record its height in the
 * static blazarViewHeight. Each method reads the display size, subtracts a density-scaled reserve
 * from the height and uses the larger of the width and the reduced height as the side. They differ
 * in the reserve: 102 dp in scaleLargeView, which also caps the height, 142 dp on API 21 and 212
 * dp otherwise in scaleBlazarView, and 142 dp in scaleBlazarVieweyesmouth. All three need an
 * attached activity and a view that already has layout params.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class Fragment_LargeView extends Fragment {


    /**
     * Shared by every subclass and instance, so the method called last sets it. It stays 400 until
     * one of them runs.
     */
    public static int blazarViewHeight = 400;
    private static final String TAG = "large";
    /**
     * Written only by scaleBlazarView; the other two methods use local variables of the same name.
     */
    double UIHeight;

    public void scaleLargeView(View blazarView) {
        int UIHeight;
        ViewGroup.LayoutParams blazarLayoutParams = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Truncated to whole pixels; at density 3 this is 306.
        UIHeight = (int) (102.0 * getResources().getDisplayMetrics().density);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y - UIHeight;
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        } else {
            int width = display.getWidth();  // deprecated
            int height = display.getHeight() - UIHeight;  // deprecated
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        }
        // Height first copies the width, making a square. For example, 1080x1920 at density 3
        // gives 1920 - 306 = 1614, which is above 1080, so the side is 1614.
        blazarLayoutParams.height = blazarLayoutParams.width;


        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int maxScreenDimen = screenSize.x > screenSize.y ? screenSize.x : screenSize.y;

        int suggestedNavHeight = 0;

        int remainingHeight = (maxScreenDimen - blazarLayoutParams.height + suggestedNavHeight);
        int remainingDp = (int) (remainingHeight / metrics.density);


        // If less than 100 dp of the longer screen side would remain, only the height is reduced
        // to leave 100 dp, so the view is no longer square. In 1920x1080 landscape at density 3
        // the side is 1920, nothing remains, and the height becomes 1620 while the width stays
        // 1920.
        if (remainingDp < 100) {
            blazarLayoutParams.height = (int) (maxScreenDimen
                    + suggestedNavHeight -
                    100 * metrics.density);
        }
        blazarViewHeight = blazarLayoutParams.height;
        blazarView.setLayoutParams(blazarLayoutParams);
    }

    public void scaleBlazarView(View blazarView) {
        ViewGroup.LayoutParams blazarLayoutParams = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Only API 21 exactly uses the smaller reserve: at density 2 that is 284 px there and 424
        // px on every other version.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            Log.e(TAG, "scaleBlazarView: 1");
            UIHeight = (142.0 * getResources().getDisplayMetrics().density);
        } else {
            Log.e(TAG, "scaleBlazarView: 2");
            UIHeight = (212.0 * getResources().getDisplayMetrics().density);
        }

        // Older versions use the deprecated width and height getters with the same rule.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y - (int) UIHeight;
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        } else {
            int width = display.getWidth();  // deprecated
            int height = display.getHeight() - (int) UIHeight;  // deprecated
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        }
        blazarLayoutParams.height = blazarLayoutParams.width;

        blazarViewHeight = blazarLayoutParams.height;
        blazarView.setLayoutParams(blazarLayoutParams);
    }

    public void scaleBlazarVieweyesmouth(View blazarView) {
        ViewGroup.LayoutParams blazarLayoutParams = blazarView.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();


        // A local value that hides the field. At 1080x1920 and density 3 it is 426 px, which
        // leaves a height of 1494, so the side is 1494.
        double UIHeight = 142.0 * getResources().getDisplayMetrics().density;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y - (int) UIHeight;
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        } else {
            int width = display.getWidth();  // deprecated
            int height = display.getHeight() - (int) UIHeight;  // deprecated
            if (height >= width) {
                blazarLayoutParams.width = height;
            } else {
                blazarLayoutParams.width = width;
            }
        }
        blazarLayoutParams.height = blazarLayoutParams.width;

        blazarViewHeight = blazarLayoutParams.height;
        blazarView.setLayoutParams(blazarLayoutParams);
    }


}
