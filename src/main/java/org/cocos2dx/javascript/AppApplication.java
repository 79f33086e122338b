/*
 * Stores the application context in a static field when the process's Application is created, so
 * code without an activity can reach it through getContext.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context for the SDKs that need one.
 */
public class AppApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
