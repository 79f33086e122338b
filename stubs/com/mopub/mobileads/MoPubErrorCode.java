// Stand-in for the MoPub SDK's error codes (an ad service, not rebuilt).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * Only one of the real SDK's many codes.
     */
    MISSING_AD_UNIT_ID(1);

    private final int mIntCode;

    MoPubErrorCode(int intCode) {
        mIntCode = intCode;
    }

    public int getIntCode() {
        return mIntCode;
    }
}
