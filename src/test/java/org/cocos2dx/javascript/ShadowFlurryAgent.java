/*
 * Replaces FlurryAgent's static logEvent and onEndSession under Robolectric, appending one text
 * per call to a static list that tests read and must clear themselves. An event is recorded as its
 * name followed by the map's toString, for example win{level=3, won=true}.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Records what reaches FlurryAgent, which prints nothing per event. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventName, Map<String, String> params) {
        calls.add(eventName + params);
        // Reports the event as recorded, so callers see success.
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    @Implementation
    protected static void onEndSession(Context context) {
        calls.add("onEndSession");
    }
}
