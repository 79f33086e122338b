// Stand-in for the Cocos2d-x engine's JS bridge (a host, not rebuilt): it logs each script that it
// is given instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JSBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
