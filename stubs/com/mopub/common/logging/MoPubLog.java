// Stand-in for the MoPub SDK's logging (an ad service, not rebuilt).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { DEBUG }
}
