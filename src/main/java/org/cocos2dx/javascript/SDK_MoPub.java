/*
 * Bridges the MoPub ad SDK and Flurry analytics to script code through static methods, each of
 * which goes through a lazily created single instance. init must run first: it creates the event
 * logger, passes the activity context to MoPub and starts SDK setup on the main thread, which
 * reports "onSDKSuccess" through callJS when done. The reward video, interstitial and banner
 * wrappers are each created by their own init method. They make their SDK calls on the main thread
 * and pass each listener event to callJS under an event name. The activity lifecycle overrides
 * forward to MoPub, and onDestroy also releases the banner view and the interstitial.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SDK_MoPub extends SDKBase {

    private String mAppId;
    private boolean mIsDebug;
    /**
     * Guards _init, so only the first call's app id, ad type and debug flag are kept.
     */
    private boolean mInited = false;
    private String mAdSdkType = "";

    /**
     * Permission groups checked for the "default" ad type; the array holds no entries.
     */
    private static String[][] PERMISSIONS_PACKAGE_DEFAULT = {

    };

    /**
     * Each wrapper stays null until its init method has run, which is why every static load, show
     * and readiness method checks it for null first.
     */
    private RewardVideoAd mRewardVideoAd = null;
    private IntersAd mInterstitialAd = null;
    private BannerAd mBannerAd = null;
    private Logger mLogger = null;

    private static SDK_MoPub mInstance = null;

    /**
     * Sets the target that callJS events are sent to, before any ad or SDK event can be reported.
     */
    public SDK_MoPub() {
        super();
        setJsTargetCode("Global.sdkAgent");
    }

    public static SDK_MoPub getInstance() {
        if (mInstance == null) {
            mInstance = new SDK_MoPub();
        }
        return mInstance;
    }

    public static void init(String appId, String adType, boolean isDebug) {
        getInstance()._init(appId, adType, isDebug);
    }

    private void _init(String appId, String adType, boolean isDebug) {
        // A repeated call returns here before changing any state, so its arguments are ignored.
        if (mInited) return;
        mInited = true;
        mAppId = appId;
        mIsDebug = isDebug;
        mAdSdkType = adType;
        // Must follow the assignment of mAdSdkType, because handleAdType reads it.
        handleAdType();
        // The logger only exists after init. initLogger and logEvent expect init to have run
        // first; onStop skips the logger until then.
        mLogger = new Logger();
        MoPub.onCreate(mContext);
        // The app id passed to init is what the configuration builder receives as its ad unit id.
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appId)
                .withLogLevel(MoPubLog.LogLevel.DEBUG)
                .withLegitimateInterestAllowed(false)
                .build();
        // The SDK is initialized asynchronously on the main thread, so _init returns before setup
        // finishes; the script side learns of completion only through onSDKSuccess.
        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        MoPub.initializeSdk(mContext, sdkConfiguration, new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                callJS("onSDKSuccess");
                            }
                        });
                    }
                }
        );
    }

    private void handleAdType() {
        if (mAdSdkType.equals("default")) {
            checkPermissions(PERMISSIONS_PACKAGE_DEFAULT);
        }
    }

    /**
     * Builds a new wrapper on every call, so that wrapper's mInited guard is always false and its
     * listener is registered again.
     */
    private void _initRewardVideoAd(final String placementId) {
        mRewardVideoAd = new RewardVideoAd();
        mRewardVideoAd.init(mContext, placementId);
    }

    /**
     * Builds a new wrapper on every call; the new wrapper creates its own interstitial and starts
     * loading it at once.
     */
    private void _initInterstitialAd(String adId) {
        mInterstitialAd = new IntersAd();
        mInterstitialAd.init(mContext, adId);
    }

    /**
     * The wrapper is created inside a main-thread runnable, so mBannerAd stays null until that
     * runs, and showBanner or hideBanner called before then do nothing.
     */
    private void _initBannerAd(final String placementId, int adSize, int rfTime, float area) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mBannerAd = new BannerAd();
                mBannerAd.init(mContext, placementId);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MoPub.onPause(mContext);
    }

    @Override
    public void onStop() {
        // mLogger is only created by _init, hence the null check before ending the analytics
        // session.
        super.onStop();
        MoPub.onStop(mContext);
        if (getInstance().mLogger != null) {
            getInstance().mLogger.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MoPub.onResume(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        MoPub.onStart(mContext);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MoPub.onRestart(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner view and the interstitial are destroyed before the SDK is told the activity
        // is going away.
        if (mBannerAd != null) {
            mBannerAd.onDestroy();
        }
        // The MoPubInterstitial is created later on the main thread, so it may still be null here
        // even when the wrapper exists.
        if (mInterstitialAd != null && mInterstitialAd.mInterstitial != null) {
            mInterstitialAd.mInterstitial.destroy();
        }
        MoPub.onDestroy(mContext);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MoPub.onBackPressed(mContext);
    }

    public static void initRewardVideo(String placementId) {
        getInstance()._initRewardVideoAd(placementId);
    }

    /**
     * Does nothing before initRewardVideo has been called.
     */
    public static void loadRewardVideo() {
        if (getInstance().mRewardVideoAd != null) {
            getInstance().mRewardVideoAd.load();
        }
    }

    public static void showRewardVideo() {
        if (getInstance().mRewardVideoAd != null) {
            getInstance().mRewardVideoAd.show();
        }
    }

    /**
     * Returns false before initRewardVideo; otherwise queries MoPub on the calling thread rather
     * than the main thread.
     */
    public static boolean isRVReady(){
        if (getInstance().mRewardVideoAd != null){
            return getInstance().mRewardVideoAd.isRVReady();
        }
        return false;
    }

    public static void initInterstitial(String adId) {
        getInstance()._initInterstitialAd(adId);
    }

    public static void loadInterstitial() {
        if (getInstance().mInterstitialAd != null) {
            getInstance().mInterstitialAd.load();
        }
    }

    public static void showInterstitial() {
        if (getInstance().mInterstitialAd != null) {
            getInstance().mInterstitialAd.show();
        }
    }

    public static void initBanner(String placementId, int adSize, int rfTime, float area) {
        getInstance()._initBannerAd(placementId, adSize, rfTime, area);
    }

    public static void showBanner() {
        if (getInstance().mBannerAd != null) {
            getInstance().mBannerAd.show();
        }
    }

    public static void hideBanner() {
        if (getInstance().mBannerAd != null) {
            getInstance().mBannerAd.hide();
        }
    }

    public static void initLogger(String agentId) {
        getInstance().mLogger.init(agentId);
    }

    /**
     * params is expected to be a JSON object string; Logger.logEvent shows how it is converted.
     */
    public static void logEvent(String eventName, String params) {
        getInstance().mLogger.logEvent(eventName, params);
    }

    /**
     * False until initInterstitial has run and its main-thread runnable has created the
     * MoPubInterstitial; after that it reflects the SDK's readiness.
     */
    public static boolean getItIsLoaded() {
        if (getInstance().mInterstitialAd != null && getInstance().mInterstitialAd.mInterstitial != null) {
            return getInstance().mInterstitialAd.mInterstitial.isReady();
        }
        return false;
    }

    /**
     * Owns one MoPubInterstitial for one ad unit: init creates it on the main thread, attaches a
     * listener that passes each event to callJS, and loads it right away.
     */
    class IntersAd {
        private Activity mContext;
        private String mAdId;
        private String TAG_IT = "InterstitialAd";
        private MoPubInterstitial mInterstitial;
        private boolean mInited = false;
        private int mTemp_GetLoadStatus_IT = 0;

        /**
         * Only the first call on a wrapper has effect; later ones keep the first context and ad
         * id.
         */
        public void init(Activity context, String placementId) {
            if (mInited) return;
            mInited = true;
            mContext = context;
            mAdId = placementId;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitial = new MoPubInterstitial(mContext, mAdId);
                    mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            Log.i(TAG_IT, "onInterstitialLoaded");
                            // The interstitial is loaded and ready
                            // to be shown.
                            callJS("onInterstitialLoaded");
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            Log.i(TAG_IT, "onInterstitialFailed " + errorCode.toString());
                            // The interstitial failed to load for some reason
                            String[] param = {String.valueOf(errorCode.getIntCode())};
                            callJS("onInterstitialFailed", param);
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            Log.i(TAG_IT, "onInterstitialShown");
                            // An interstitial was shown
                            callJS("onInterstitialShown");
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            Log.i(TAG_IT, "onInterstitialClicked");
                            callJS("onInterstitialClicked");
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            Log.i(TAG_IT, "onInterstitialDismissed");
                            // The interstitial was closed
                            callJS("onInterstitialDismissed");
                        }
                    });

                    // Once the listener has been setup, load the interstitial
                    mInterstitial.load();
                }
            });
        }

        /**
         * Reloads the same interstitial; init's main-thread runnable must already have set
         * mInterstitial.
         */
        public void load() {

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitial.load();
                }
            });

        }

        public void show() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked at show time; when the ad is not ready, this only logs,
                    // sends no callJS event and starts no reload.
                    if (mInterstitial.isReady()) {
                        mInterstitial.show();
                    } else {
                        // Otherwise, report back that the ad is not ready and you
                        // need to retry loading.
                        Log.i(TAG_IT, "interstitialAd isn't ready!");
                    }
                }
            });
        }
    }

    // Reward Video Ad
    class RewardVideoAd {
        /**
         * The placement id kept from init is the ad unit used by every later load, show and
         * readiness query.
         */
        private Activity mContext;
        private String mPlacementId;
        private String TAG_RV = "RewardVideoAd";

        private boolean mInited = false;

        /**
         * Only registers the listener; no ad is requested until loadRewardVideo runs.
         */
        public void init(Activity context, String placementId) {
            if (mInited) return;
            mInited = true;
            mContext = context;
            mPlacementId = placementId;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is set on the static MoPubRewardedAds, so it applies across ad
                    // units, and a later init replaces it.
                    MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
                        @Override
                        public void onRewardedAdLoadSuccess(@NotNull String adUnitId) {
                            Log.i(TAG_RV, "onRVAdLoaded:" + adUnitId);
                            callJS("onRVAdLoaded");
                        }

                        @Override
                        public void onRewardedAdLoadFailure(@NotNull String adUnitId, @NotNull MoPubErrorCode errorCode) {
                            Log.i(TAG_RV, "onRVAdLoadFailed: " + adUnitId + ". code :" + errorCode.toString());
                            callJS("onRVAdLoadFailed");
                        }

                        @Override
                        public void onRewardedAdStarted(@NotNull String adUnitId) {
                            Log.i(TAG_RV, "onRVAdDisplayed:" + adUnitId);
                            callJS("onRVAdDisplayed");
                        }

                        @Override
                        public void onRewardedAdShowError(@NotNull String adUnitId, @NotNull MoPubErrorCode errorCode) {
                            Log.i(TAG_RV, "onRVAdError:" + adUnitId + ". code: " + errorCode.toString());
                            callJS("onRVAdError");
                        }

                        @Override
                        public void onRewardedAdClicked(@NotNull String adUnitId) {
                            Log.i(TAG_RV, "onRVAdClicked: " + adUnitId);
                            callJS("onRVAdClicked");
                        }

                        @Override
                        public void onRewardedAdClosed(@NotNull String adUnitId) {
                            Log.i(TAG_RV, "onRVAdLoadFailed:" + adUnitId);
                            callJS("onRVAdLoadFailed");
                        }

                        @Override
                        public void onRewardedAdCompleted(@NotNull Set<String> adUnitIds, @NotNull MoPubReward reward) {
                            Log.i(TAG_RV, "onRVAdDismissed:" + reward.toString());
                            callJS("onRVAdDismissed");
                        }
                    });
                }
            });
        }

        public void load() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MoPubRewardedAds.loadRewardedAd(mPlacementId);
                }
            });
        }

        public void show() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Shows only when MoPub already holds an ad for this placement; otherwise
                    // nothing is reported back.
                    if (MoPubRewardedAds.hasRewardedAd(mPlacementId)) {
                        MoPubRewardedAds.showRewardedAd(mPlacementId);
                    }
                }
            });
        }

        public boolean isRVReady(){
            return MoPubRewardedAds.hasRewardedAd(mPlacementId);
        }
    }

    /**
     * Acts as its own listener for a full-width, 50-high banner view pinned to the bottom of the
     * activity content.
     */
    class BannerAd implements MoPubView.BannerAdListener {
        private String TAG_BANNER = "BannerAdActivity";

        private Activity mContext;
        private String mPlacementId;
        MoPubView moPubView = null;
        private boolean mInited = false;
        private boolean mIsLoaded = false;

        private String Tag = "MoPub Banner";

        public void init(Activity context, String placementId) {
            if (mInited) return;
            mInited = true;
            mContext = context;
            mPlacementId = placementId;

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The view is created and attached here but not loaded; the first ad is
                    // requested only when show runs BannerShowRunnable.
                    moPubView = new MoPubView(mContext);
                    moPubView.setAdUnitId(mPlacementId);
                    moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
                    // With autorefresh off, a new banner is fetched only when show calls loadAd
                    // again.
                    moPubView.setAutorefreshEnabled(false);
                    moPubView.setBannerAdListener(BannerAd.this);
                    FrameLayout.LayoutParams layoutParams  = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.gravity= Gravity.BOTTOM;
                    mContext.addContentView(moPubView, layoutParams);
                }
            });
        }

        /**
         * Each call makes the view visible and requests a fresh ad.
         */
        public void show() {
            runOnMainThread(new BannerShowRunnable(this));
        }

        /**
         * INVISIBLE keeps the view's layout space; the view is neither stopped nor destroyed.
         */
        public void hide() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    moPubView.setVisibility(View.INVISIBLE);
                }
            });

        }

        @Override
        public void onBannerLoaded(@NonNull @NotNull MoPubView banner) {
            Log.d(Tag, "onBannerLoaded: ");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(View.VISIBLE);
                }
            });
            callJS("onBannerLoaded");
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            Log.d(Tag, "onBannerFailed: " + errorCode.toString());
            // Unlike the interstitial, the failure goes out as the error code's text rather than
            // its integer value.
            String[] param = {errorCode.toString()};
            callJS("onBannerFailed", param);
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            Log.d(Tag, "onBannerClicked: ");
            callJS("onBannerClicked");
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            Log.d(Tag, "onBannerExpanded: ");
            // Expansion is reported as onBannerShow and collapse as onBannerClose.
            callJS("onBannerShow");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            Log.d(Tag, "onBannerCollapsed: ");
            callJS("onBannerClose");
        }

        public void onDestroy() {
            // The view is null if init's runnable never ran, hence the check.
            if (moPubView != null) {
                moPubView.destroy();
            }
        }
    }

    /**
     * Wraps Flurry analytics; init starts the agent with the given key, using the application
     * context rather than the activity.
     */
    class Logger {
        public void init(String gameKey) {
            new FlurryAgent.Builder()
                    .withDataSaleOptOut(false)
                    .withCaptureUncaughtExceptions(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.ALL)
                    .withSessionForceStart(true)
                    .build(AppApplication.getContext(), gameKey);
        }

        /**
         * Each top-level JSON value becomes a string through toString, so nested objects are sent
         * as JSON text. For example, {"level":3,"mode":"easy"} becomes level → "3" and mode →
         * "easy". A null params value, or text that fails to parse, still logs the event; parse
         * errors print a stack trace first.
         */
        public void logEvent(String eventName, String params) {
            Map<String, String> map = new HashMap<String, String>();
            if (params != null) {
                try {
                    JSONObject jo = new JSONObject(params);
                    Iterator<String> it = jo.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        map.put(key, jo.get(key).toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FlurryAgent.logEvent(eventName, map);
        }

        public void onStop() {
            // Logger has no context of its own, so this uses the enclosing SDK's mContext.
            FlurryAgent.onEndSession(mContext);
        }
    }

}
