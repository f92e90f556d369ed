package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.app.Application;
import android.content.Context;

/**
 * The application object. Code without a Context of its own reaches the resources through
 * context().
 */
public class Face_MyApplication extends Application {

    private static Face_MyApplication instance;

    public static Context context() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
