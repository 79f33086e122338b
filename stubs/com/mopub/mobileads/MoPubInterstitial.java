// Stand-in for the MoPub SDK's interstitial (an ad service, not rebuilt): its test ad fills every
// load that names an ad unit; showing it reports shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady = false;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        mReady = mAdUnitId != null && !mAdUnitId.isEmpty();
        if (mReady) {
            mListener.onInterstitialLoaded(this);
        } else {
            mListener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Reports shown and dismissed even when no ad is loaded, whereas the real SDK shows only a
     * ready ad.
     */
    public void show() {
        mReady = false;
        mListener.onInterstitialShown(this);
        mListener.onInterstitialDismissed(this);
    }

    public void destroy() {
        mReady = false;
    }
}
