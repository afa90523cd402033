/*
 * Gives every caller EventBus's single default bus.
 */
package com.meldeVex.EventBus;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
