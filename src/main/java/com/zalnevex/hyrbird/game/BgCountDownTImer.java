/*
 * Runs a countdown that ignores each tick and, when the time is up, notifies a callback held only
 * through a weak reference, so a collected callback is simply skipped.
 */
package com.zalnevex.hyrbird.game;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public class BgCountDownTImer extends CountDownTimer {

    /**
     * A weak reference does not by itself keep the callback reachable, so the timer does not hold
     * its owner alive.
     */
    private WeakReference<ITimerCallback> wr;

    public interface ITimerCallback {
        void onCountFinish();
    }

    public BgCountDownTImer(long millisInFuture, long countDownInterval, ITimerCallback callback) {
        super(millisInFuture, countDownInterval);
        wr = new WeakReference<>(callback);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (wr != null && wr.get() != null) {
            wr.get().onCountFinish();
        }
        // Ends the timer after the callback has been notified, or skipped because it was
        // collected.
        cancel();
    }
}
