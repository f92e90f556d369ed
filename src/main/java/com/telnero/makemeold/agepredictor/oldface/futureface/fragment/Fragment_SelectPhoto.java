/*
 * Shows the home screen, from which the user opens the camera or gallery picker, their saved
 * creations, or the store rating page, and it loads a banner and a native ad. The camera and
 * gallery buttons pass through one shared gate. If any of three permissions is missing, a tap only
 * requests them under code 99, and onRequestPermissionsResult then creates the user data
 * directories. Otherwise the tap sets static flags in Constant, Face_ALAppController and
 * Home_Activity and starts SelectPhoto_Activity. onActivityResult keeps reopening that screen
 * while no image directory exists, and it finishes the host activity if that screen returns
 * without RESULT_OK.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;
import com.telnero.makemeold.agepredictor.oldface.futureface.NativeAdLoader;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Creation_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Fragment_SelectPhoto extends Fragment {

    /**
     * Fragment_Splash uses this tag when it replaces itself with this fragment.
     */
    public static final String TAG = "PhotoListFragment";

    public Fragment_SelectPhoto() {}

    ImageView camera, gallery, arrow,creation, rate;
    TextView txt_actionTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.select_fragment_photo, container, false);


        txt_actionTitle = (TextView) view.findViewById(R.id.toolbarTitle);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));
        txt_actionTitle.setTextSize(20);
        arrow = view.findViewById(R.id.btnBack);
        arrow.setVisibility(View.GONE);

        rate = view.findViewById(R.id.btnRate);
        rate.setVisibility(View.VISIBLE);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market: URI first. If no activity can handle it, this
                // falls back to the same details page over the web, so the button still works
                // where the store app is absent.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });


        AdView mAdView = (AdView) view.findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        camera = view.findViewById(R.id.camera);
        gallery = view.findViewById(R.id.gallery);
        creation = view.findViewById(R.id.creation);

        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creation_Activity is started first, and the interstitial shared through
                // Home_Activity is shown only if it has finished loading. isLoaded keeps an
                // unloaded ad from being shown.
                startActivity(new Intent(getActivity(), Creation_Activity.class));
                if (Home_Activity.mInterstitialAd.isLoaded()) {
                    Home_Activity.mInterstitialAd.show();
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, the tap only issues the request and opens nothing,
                // so the user has to tap again after granting.
                if (shouldAskCameraPermission()) {
                    askCameraPermission();
                } else {
                    // The camera and gallery branches set the same four flags to opposite values.
                    // SelectPhoto_Activity is started without extras, so these statics are what
                    // carry the chosen source.
                    Constant.iscameraclick = true;
                    Constant.isgalleryclick = false;
                    Face_ALAppController.shouldLaunchPhotoGallery = false;
                    Face_ALAppController.isImageCaptured = true;
                    Home_Activity.shouldScrollToTop = true;
                    startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shouldAskCameraPermission()) {
                    askCameraPermission();
                } else {
                    Constant.iscameraclick = false;
                    Constant.isgalleryclick = true;
                    Face_ALAppController.shouldLaunchPhotoGallery = true;
                    Face_ALAppController.isImageCaptured = false;
                    Home_Activity.shouldScrollToTop = true;
                    startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));
                }
            }
        });


        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadNative(getActivity(), R.layout.unified_sec_big);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean shouldAskCameraPermission() {
        // Returns true if any one of the camera, storage-write or storage-read permissions is not
        // granted. ContextCompat also makes the check usable below API 23, where install-time
        // permissions report as granted.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askCameraPermission() {
        // Asks for all three permissions in one request under code 99, and the callback below
        // matches on that code. The order of this array fixes the indexes of the grant results.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 99);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 99) {
            // Only the first two results, camera and storage write, are checked. length > 1 keeps
            // index 1 in bounds: for example, the empty array from a cancelled request skips
            // directory creation.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AppliationManager.mkdirsForUserData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Code 1 tells Home_Activity on success that the images changed. The cast assumes the host
        // is a Home_Activity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ((Home_Activity) getActivity()).imagesChanged();
            }
        }else if(requestCode == Fragment_Splash.REQUEST_CODE_NO_PHOTOS){
            // If the no-photos request comes back without RESULT_OK, for example when the user
            // backs out of SelectPhoto_Activity, the host activity is closed. The early return
            // skips the directory check, so the picker is not reopened.
            if(resultCode!=Activity.RESULT_OK) {
                getActivity().finish();
                return;
            }
        }


        // With still no image directory after any other outcome, the picker starts again under
        // REQUEST_CODE_NO_PHOTOS, and its return runs this method again. The loop ends when a
        // directory exists or the user backs out.
        if(AppliationManager.getAllImageDirs().length == 0){
            Home_Activity.shouldScrollToTop = true;
            startActivityForResult(new Intent(getActivity(), SelectPhoto_Activity.class), Fragment_Splash.REQUEST_CODE_NO_PHOTOS);
        }
        ((Home_Activity) getActivity()).overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Destroy the fragment
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
