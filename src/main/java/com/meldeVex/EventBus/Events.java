package com.meldeVex.EventBus;

public class Events {

    /** Tells the open lists to reload. */
    public static class SubscribeUi {
    }
}
