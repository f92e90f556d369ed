package com.telnero.makemeold.agepredictor.oldface.futureface.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_SelectPhoto;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Splash;

import ly.appt.SoundEffects;

/**
 * The launcher. It shows the splash, which unpacks the engine data and then replaces itself with
 * the home screen, and plays the launch sound meanwhile.
 */
public class Home_Activity extends AppCompatActivity {

    public static InterstitialAd mInterstitialAd;
    public static boolean shouldScrollToTop = false;

    private SoundEffects soundEffects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Splash()).commit();
        }
        try {
            soundEffects = SoundEffects.create(this);
            soundEffects.playLaunchSound();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (soundEffects != null) {
            soundEffects.stopLaunchSound();
        }
    }

    /** The saved photos changed: the list starts from the top again. */
    public void imagesChanged() {
        shouldScrollToTop = true;
    }

    /** The home screen asks for its permissions through ActivityCompat, so its answer comes here. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment home = getFragmentManager().findFragmentByTag(Fragment_SelectPhoto.TAG);
        if (home != null) {
            home.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
