/*
 * Checks SDK_MoPub at the points where its effects can be seen under Robolectric: scripts the JS
 * bridge logs under its tag, MoPub calls logged under MoPub.TAG, Flurry calls recorded by
 * ShadowFlurryAgent, and the views and permission requests on the activity. Every test starts from
 * a new SDK_MoPub and a freshly set-up activity. The ad classes call their listeners
 * synchronously, so the expected JS lists follow the exact order of the calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ShadowFlurryAgent replaces FlurryAgent only for these tests; Example runs without it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFlurryAgent.class)
public class SDK_MoPubTest {
    /**
     * Prefix of every expected script: the target name plus the dot that callJS adds.
     */
    private static final String T = "Global.sdkAgent.";
    private ActivityController<AppActivity> controller;

    @Before
    public void start() throws Exception {
        // SDK_MoPub keeps one instance per JVM: start each test from a new one.
        Field instance = SDK_MoPub.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The shadow's call list is static and outlives a test, so it is emptied here too.
        ShadowFlurryAgent.calls.clear();
        // Built after the reset, so this test's activity is the one the new instance receives in
        // onCreate.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Message texts for one tag, in logging order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    @Test
    public void startHandsTheActivityToTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // Passing this assert means Robolectric created AppApplication and its onCreate ran before
        // the test.
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getContext());
        assertSame(controller.get(), SDK_MoPub.getInstance().mContext);
    }

    @Test
    public void initSetsUpMoPubOnce() {
        SDK_MoPub.init("app", "default", false);
        // The second init changes the app and the flag but must not set MoPub up again: only one
        // success script and one initializeSdk call are expected.
        SDK_MoPub.init("other", "default", true);
        assertEquals(Arrays.asList(T + "onSDKSuccess()"), js());
        assertEquals(1, logs(MoPub.TAG).stream().filter("initializeSdk"::equals).count());
    }

    @Test
    public void checkPermissionsAsksOnlyForThoseNotGranted() {
        // Only INTERNET is granted, so the request must name CAMERA alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        SDK_MoPub.getInstance().checkPermissions(new String[][]{{Manifest.permission.INTERNET}, {Manifest.permission.CAMERA}});
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void rewardVideoLoadsShowsAndReports() {
        // Before initRewardVideo no ad unit is set, so load and show must do nothing and send no
        // script.
        SDK_MoPub.loadRewardVideo();
        SDK_MoPub.showRewardVideo();
        assertFalse(SDK_MoPub.isRVReady());
        assertEquals(0, js().size());

        SDK_MoPub.initRewardVideo("rv-unit");
        SDK_MoPub.loadRewardVideo();
        // Ready at once, because the rewarded-ads class caches the unit on load; showing removes
        // it, so readiness is false afterwards.
        assertTrue(SDK_MoPub.isRVReady());
        SDK_MoPub.showRewardVideo();
        assertFalse(SDK_MoPub.isRVReady());
        SDK_MoPub.initRewardVideo("");
        SDK_MoPub.loadRewardVideo();
        // The reward's completion sends no script of its own: start and close become
        // onRVAdDisplayed and onRVAdDismissed. The empty unit ends the list with two load
        // failures.
        assertEquals(Arrays.asList(T + "onRVAdLoaded()", T + "onRVAdDisplayed()", T + "onRVAdDismissed()",
                T + "onRVAdLoadFailed()", T + "onRVAdLoadFailed()"), js());
    }

    @Test
    public void interstitialLoadsOnInitAndTellsWhetherItIsLoaded() {
        assertFalse(SDK_MoPub.getItIsLoaded());
        // Passing this assert means initInterstitial loads at once, with no separate load call.
        SDK_MoPub.initInterstitial("it-unit");
        assertTrue(SDK_MoPub.getItIsLoaded());
        SDK_MoPub.showInterstitial();
        assertFalse(SDK_MoPub.getItIsLoaded());
        // A second show with nothing loaded must add no script.
        SDK_MoPub.showInterstitial();
        // Loads the same unit again, giving the second onInterstitialLoaded.
        SDK_MoPub.loadInterstitial();
        SDK_MoPub.initInterstitial("");
        // The failure sends the error's int code as a quoted string: MISSING_AD_UNIT_ID has code
        // 1, giving "1".
        assertEquals(Arrays.asList(T + "onInterstitialLoaded()", T + "onInterstitialShown()",
                T + "onInterstitialDismissed()", T + "onInterstitialLoaded()", T + "onInterstitialFailed(\"1\")"), js());
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        SDK_MoPub.initBanner("banner-unit", 0, 0, 0f);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The bridge is expected to add its banner as the last child of the activity's content
        // frame, full width and at the bottom.
        MoPubView view = (MoPubView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);

        SDK_MoPub.showBanner();
        assertEquals(View.VISIBLE, view.getVisibility());
        SDK_MoPub.hideBanner();
        // INVISIBLE, not GONE, so the hidden banner keeps its space in the layout.
        assertEquals(View.INVISIBLE, view.getVisibility());
        // A click on the view reports onBannerClicked through the bridge.
        view.performClick();
        SDK_MoPub.initBanner("", 0, 0, 0f);
        SDK_MoPub.showBanner();
        // Unlike the interstitial, the banner failure sends the error's name rather than its int
        // code.
        assertEquals(Arrays.asList(T + "onBannerLoaded()", T + "onBannerClicked()",
                T + "onBannerFailed(\"MISSING_AD_UNIT_ID\")"), js());
    }

    @Test
    public void logEventFlattensJsonParams() {
        SDK_MoPub.init("app", "game", false);
        SDK_MoPub.initLogger("agent");
        SDK_MoPub.logEvent("win", "{\"level\":3,\"won\":true}");
        SDK_MoPub.logEvent("quit", null);
        SDK_MoPub.logEvent("bad", "not json");
        assertEquals(3, ShadowFlurryAgent.calls.size());
        // JSON values reach Flurry as strings in a map whose order is not fixed, so both orders of
        // level=3 and won=true are accepted.
        assertTrue(ShadowFlurryAgent.calls.get(0).matches("win\\{(level=3, won=true|won=true, level=3)}"));
        // A null param and text that is not JSON both log the event with an empty map.
        assertEquals(Arrays.asList("quit{}", "bad{}"), ShadowFlurryAgent.calls.subList(1, 3));
    }

    @Test
    public void lifecycleReachesMoPubWithoutInit() {
        // setup already started and resumed the activity, so the list opens with onStart and
        // onResume; there is no onCreate, so creation alone must not reach MoPub.onCreate.
        controller.pause().stop().restart().resume();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onBackPressed", "onPause", "onStop", "onDestroy"), logs(MoPub.TAG));
        // Without init no Flurry session was started, so stopping must not end one.
        assertTrue(ShadowFlurryAgent.calls.isEmpty());
    }

    @Test
    public void stopEndsTheFlurrySessionAfterInit() {
        SDK_MoPub.init("app", "game", false);
        controller.pause().stop();
        // After init, stop ends the Flurry session, and pause adds no Flurry call.
        assertEquals(Arrays.asList("onEndSession"), ShadowFlurryAgent.calls);
    }
}
