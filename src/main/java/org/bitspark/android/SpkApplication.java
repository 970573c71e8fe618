/*
 * Keeps the running Application in a static field once onCreate runs, so code that has no Context
 * of its own, such as PreferenceStore, can still reach app-wide services.
 */
package org.bitspark.android;

import android.app.Application;
import android.content.Context;

public class SpkApplication extends Application {
    public static SpkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SpkApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // This is valid only after onCreate has set instance; before that, instance is null and
        // this call throws.
        return instance.getApplicationContext();
    }
}
