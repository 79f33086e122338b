/*
 * Makes the banner's view visible and asks it to load an ad; the banner's show method posts it to
 * the main thread.
 */
package org.cocos2dx.javascript;

import android.view.View;

class BannerShowRunnable implements Runnable {
    final SDK_MoPub.BannerAd bannerAd;

    BannerShowRunnable(SDK_MoPub.BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        bannerAd.moPubView.setVisibility(View.VISIBLE);
        bannerAd.moPubView.loadAd();
    }
}
