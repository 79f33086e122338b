// Stand-in for the MoPub SDK's reward (an ad service, not rebuilt).
package com.mopub.common;

public class MoPubReward {
    private final String mLabel;
    private final int mAmount;

    public MoPubReward(String label, int amount) {
        mLabel = label;
        mAmount = amount;
    }

    @Override
    public String toString() {
        return mAmount + " " + mLabel;
    }
}
