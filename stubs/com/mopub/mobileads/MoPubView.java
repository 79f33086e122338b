// Stand-in for the MoPub SDK's banner view (an ad service, not rebuilt): its test ad fills every
// load that names an ad unit; a click on the view reports clicked.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

public class MoPubView extends View {
    private String mAdUnitId;
    private BannerAdListener mListener;

    public enum MoPubAdSize { HEIGHT_50 }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
    }

    /**
     * Ignored here, so this view never refreshes, unlike the real one.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mAdUnitId != null && !mAdUnitId.isEmpty()) {
            mListener.onBannerLoaded(this);
        } else {
            mListener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
        }
    }

    @Override
    public boolean performClick() {
        mListener.onBannerClicked(this);
        return super.performClick();
    }

    /**
     * Empty here; the real view releases its ad.
     */
    public void destroy() {
    }
}
