/*
 * Routes SDK results to the game's single Handler.Callback on the main thread. sendEventNow
 * replaces a null extra, then either delivers at once or posts to a main-looper Handler. deliver
 * wraps the event in a Message for the listener it reads at that moment. The listener is a
 * volatile static shared by every caller, so replacing it affects events that are still waiting in
 * the main queue.
 */
package com.taldedor.sdk.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands SDK events to the one registered listener, always on the main thread. Message.what is
 * the event and getData() its extras.
 */
public class SDKEventDispatcher {
    /** extra "sdk_extra_user": the SDKUser. */
    public static final int EVENT_LOGIN_SUCCESS = 1;
    public static final int EVENT_INIT_SUCCESS = 2;
    /** extra "sdk_extra_erro": the message. */
    public static final int EVENT_INIT_FAIL = 3;
    /** extra "sdk_extra_erro": the message. */
    public static final int EVENT_LOGIN_FAIL = 4;
    public static final int EVENT_LOGOUT = 5;

    private static volatile Handler.Callback sListener;

    public static void setListener(Handler.Callback listener) {
        sListener = listener;
    }

    /**
     * Delivered at once on the main thread, else posted to it. The listener is looked up on
     * delivery; with none the event is dropped.
     */
    public static void sendEventNow(final int type, Bundle extra) {
        // A null extra becomes an empty Bundle, so the listener is always handed a Bundle it can
        // read extras from.
        final Bundle data = extra != null ? extra : new Bundle();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type, data);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(type, data);
                }
            });
        }
    }

    private static void deliver(int type, Bundle data) {
        // The listener is read once into a local, so a setListener(null) from another thread
        // between the null check and the call cannot leave a null to call.
        Handler.Callback listener = sListener;
        if (listener == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = type;
        msg.setData(data);
        listener.handleMessage(msg);
    }
}
