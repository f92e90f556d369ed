/*
 * Shows a progress bar while StorageManager copies data, and initialises AppliationManager off the
 * main thread. SPLASH_TIME_OUT milliseconds after that work finishes, the fragment replaces itself
 * with Fragment_SelectPhoto in the activity's content view. A separate plain thread polls
 * StorageManager every 100 ms and copies its progress into the bar until copying is reported
 * finished. It runs independently of the AsyncTask started in onActivityCreated.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.StorageManager;

import java.io.File;
import java.util.Random;

public class Fragment_Splash extends Fragment {

    /**
     * Fragment_SelectPhoto sends this code when it reopens the picker because no image directory
     * exists. A non-OK result for it closes the activity.
     */
    public static final int REQUEST_CODE_NO_PHOTOS = 5;

    private static final String TAG = "SplashScreenFragment";

    public static Random randomGenerator;

    public Fragment_Splash() {
    }

    /**
     * This delay is counted from the end of the background initialisation, not from when the
     * splash appears. 3000 means 3 seconds.
     */
    public static int SPLASH_TIME_OUT = 3000;

    View view;

    String URL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.splash_screen, container, false);
        URL = "http://apps-catalog.example/App/Trending_Apps/json/" + getActivity().getPackageName() + ".json";
        randomGenerator = new Random();

        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar's range is 0 to 100, and StorageManager.getProgress() is set directly as its
        // value.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        Thread thread = new Thread() {
            public void run() {
                // The loop ends only once getFinishedCopying() returns true. Any exception thrown
                // during the sleep is swallowed, so the loop keeps polling.
                while (!StorageManager.getFinishedCopying()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {

                    }
                    progressBar.setProgress(StorageManager.getProgress());
                }

            }
        };
        thread.start();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        new AsyncTask<Void, Void, File[]>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected File[] doInBackground(Void... voids) {
                // isAdded guards the getActivity() call, which returns null once the fragment is
                // detached.
                if (isAdded()) {
                    AppliationManager.initialize(getActivity());
                }
                return AppliationManager.getAllImageDirs();
            }

            @Override
            protected void onPostExecute(File[] imageDirs) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // isAdded is checked again because the fragment may be removed during the
                        // delay. commitAllowingStateLoss lets the replace go through even after
                        // the activity has saved its state.
                        if (isAdded()) getFragmentManager()
                                .beginTransaction()
                                .replace(android.R.id.content, new Fragment_SelectPhoto(), Fragment_SelectPhoto.TAG)
                                .commitAllowingStateLoss();
                    }

                }, SPLASH_TIME_OUT);
            }
        }.execute();
    }

}
