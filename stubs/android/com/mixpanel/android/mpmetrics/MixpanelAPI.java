// Stands in for the Mixpanel analytics client, which is not rebuilt; it only logs events.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class MixpanelAPI {
    private static final MixpanelAPI INSTANCE = new MixpanelAPI();

    public static MixpanelAPI getInstance(Context context, String token) {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("MixpanelAPI", eventName + " " + properties);
    }
}
