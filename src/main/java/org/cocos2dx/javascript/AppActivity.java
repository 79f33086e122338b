/*
 * Forwards every lifecycle callback of the game's Cocos2d-x activity to the single SDK_MoPub
 * instance, so the bridge sees events in the same order as the activity. onCreate must reach the
 * bridge first, because it hands over the activity that the bridge's later calls go through. Each
 * callback reaches the bridge after the engine's own handling.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. It hands itself to the SDK bridge and forwards its lifecycle to it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK_MoPub.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK_MoPub.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK_MoPub.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK_MoPub.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDK_MoPub.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDK_MoPub.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // Here the bridge runs before the engine's own teardown, unlike every other callback,
        // which reaches it after super.
        SDK_MoPub.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDK_MoPub.getInstance().onBackPressed();
    }
}
