/*
 * Shows two swipeable pages, saved images first and saved videos second, and loads an interstitial
 * ad when created. Each new instance stores itself and its ad in static fields so that other code
 * can reach them.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Image;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Video;

/**
 * My creations: the saved images and the saved videos, one page each.
 */
public class Creation_Activity extends AppCompatActivity {

    /** The shown instance, so that a deletion elsewhere can close it before opening a fresh one. */
    public static Creation_Activity creation_activity;
    /**
     * Replaced by a freshly loading ad each time an instance is created.
     */
    public static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creation_activity);
        // Overwritten on every creation, so it holds the most recently created instance.
        creation_activity = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives the images page and any other position gives videos; the
                // adapter asks for an item only when it has no fragment for that page yet.
                return position == 0 ? new Fragment_Image() : new Fragment_Video();
            }

            @Override
            public int getCount() {
                // The titles and the items both branch on position 0, so the count has to stay at
                // these two pages.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
    }
}
