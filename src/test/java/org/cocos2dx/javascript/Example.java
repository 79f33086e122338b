/*
 * Runs the whole bridge once under Robolectric the way the game's JS would: it builds the
 * activity, initializes MoPub, then drives rewarded video, interstitial, banner and event logging.
 * Interstitial and banner are each driven again with an empty ad unit to reach their failure path.
 * Nothing is asserted; the readiness checks are printed, and after the activity is torn down, so
 * is every log line tagged by MoPub or the JS bridge.
 */
package org.cocos2dx.javascript;

import com.mopub.common.MoPub;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app's activity and plays the JS game's part, calling each job's entry
 * points, then prints what reached MoPub and the engine's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void play() {
        // setup runs create, start and resume, so the bridge holds the activity before any static
        // SDK_MoPub call.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        SDK_MoPub.init("example-app", "default", true);

        SDK_MoPub.initRewardVideo("example-rewarded");
        SDK_MoPub.loadRewardVideo();
        System.out.println("isRVReady: " + SDK_MoPub.isRVReady());
        SDK_MoPub.showRewardVideo();

        SDK_MoPub.initInterstitial("example-interstitial");
        System.out.println("getItIsLoaded: " + SDK_MoPub.getItIsLoaded());
        SDK_MoPub.showInterstitial();
        SDK_MoPub.initInterstitial("");

        SDK_MoPub.initBanner("example-banner", 0, 30, 1f);
        SDK_MoPub.showBanner();
        SDK_MoPub.hideBanner();
        SDK_MoPub.initBanner("", 0, 30, 1f);
        SDK_MoPub.showBanner();

        SDK_MoPub.initLogger("example-agent");
        SDK_MoPub.logEvent("level_won", "{\"level\":3,\"stars\":2}");

        // Tearing down last places the pause, stop and destroy lines at the end of the printed
        // log.
        controller.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(MoPub.TAG) || item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
