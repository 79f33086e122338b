// Stand-in for the MoPub SDK's rewarded ads (an ad service, not rebuilt): its test ads fill every
// load that names an ad unit; showing a cached one reports started, completed, closed.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedAds {
    private static final Set<String> sCached = new HashSet<String>();
    private static MoPubRewardedAdListener sListener;

    public static void setRewardedAdListener(MoPubRewardedAdListener listener) {
        sListener = listener;
    }

    public static void loadRewardedAd(String adUnitId) {
        if (adUnitId != null && !adUnitId.isEmpty()) {
            sCached.add(adUnitId);
            sListener.onRewardedAdLoadSuccess(adUnitId);
        } else {
            sListener.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
        }
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return sCached.contains(adUnitId);
    }

    /**
     * Reports start, completion and close even for a unit with no cached ad; the real SDK shows
     * only a loaded one.
     */
    public static void showRewardedAd(String adUnitId) {
        sCached.remove(adUnitId);
        sListener.onRewardedAdStarted(adUnitId);
        sListener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward("coins", 1));
        sListener.onRewardedAdClosed(adUnitId);
    }
}
