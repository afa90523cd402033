/*
 * Sends a "Screen Open" event, with the screen's name as its one "screen" property, through the
 * Mixpanel client for this project token.
 */
package com.meldeVex.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import java.util.Collections;

/** Analytics events sent through the Mixpanel client. */
public class MixPanelEvents {
    private static final String MIXPANEL_TOKEN = "mixpanel-project-token";

    public static void appScreenOpenEvent(Context context, String screen) {
        MixpanelAPI.getInstance(context, MIXPANEL_TOKEN)
                .track("Screen Open", new JSONObject(Collections.singletonMap("screen", screen)));
    }
}
