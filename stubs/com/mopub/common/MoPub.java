// Stand-in for the MoPub SDK (an ad service, not rebuilt): it logs each lifecycle call and reports
// that initialization has finished.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MoPub {
    public static final String TAG = "MoPub";

    public static void initializeSdk(Context context, SdkConfiguration configuration,
            SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        // Calls the listener at once, on the caller's thread; the real SDK calls it only after
        // initialization finishes, later.
        listener.onInitializationFinished();
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onBackPressed(Activity activity) {
        Log.i(TAG, "onBackPressed");
    }
}
