/*
 * Holds the activity that subclass bridges work with, builds JS calls that report events back to
 * the game, and asks for missing runtime permissions. onCreate must be called before anything
 * else, since callJS, runOnMainThread and checkPermissions all go through mContext. Subclasses
 * override the empty lifecycle hooks they need.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK bridges: holds the game's activity, sends events to the JS layer and receives
 * the activity's lifecycle.
 */
public class SDKBase {
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    protected Activity mContext;
    /**
     * Name of the JS object whose methods callJS invokes; the tests expect Global.sdkAgent. callJS
     * adds the dot before the event name.
     */
    private String mJsTargetCode = "";

    /**
     * The activity hands itself over here when it is created.
     */
    public void onCreate(Activity activity) {
        mContext = activity;
    }

    public void setJsTargetCode(String jsTargetCode) {
        mJsTargetCode = jsTargetCode;
    }

    public void callJS(String event) {
        callJS(event, new String[0]);
    }

    /**
     * Runs target.event("param", ...) in the JS engine, on the engine's GL thread.
     */
    public void callJS(String event, String[] params) {
        StringBuilder script = new StringBuilder(mJsTargetCode).append('.').append(event).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) script.append(',');
            // Each param becomes a quoted JS string, so event onInterstitialFailed with param 1
            // gives Global.sdkAgent.onInterstitialFailed("1"). Backslashes are doubled before
            // quotes are escaped, so the backslash added for a quote is not doubled again: a"b
            // becomes "a\"b".
            script.append('"').append(params[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        final String js = script.append(')').toString();
        ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        mContext.runOnUiThread(runnable);
    }

    /**
     * Asks for the permissions of the table (the first column of each row) not granted yet.
     */
    public void checkPermissions(String[][] permissions) {
        List<String> missing = new ArrayList<String>();
        // Only the first column of each row is read, so rows may carry extra data; an empty row
        // throws ArrayIndexOutOfBoundsException.
        for (String[] row : permissions) {
            if (mContext.checkSelfPermission(row[0]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(row[0]);
            }
        }
        // When every permission is already granted, no request is made and no dialog appears;
        // otherwise the answer returns with request code 1.
        if (!missing.isEmpty()) {
            mContext.requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
