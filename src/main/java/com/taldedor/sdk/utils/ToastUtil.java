/*
 * Shows short toast messages from any thread by posting them to a handler bound to the main
 * looper, which builds each toast with the SDK's stored context and lifts it 15 dp above the
 * bottom edge.
 */
package com.taldedor.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.taldedor.sdk.manager.SDKControler;

/**
 * function toast
 */
public class ToastUtil {
    private final static int MSG_SHOW_MESSAGE = 1;

    /**
     * Bound to the main looper so handleMessage, and therefore Toast creation and show, always
     * runs on the UI thread regardless of which thread posted the message.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Context context = SDKControler.getContext();
            Toast toast = null;
            switch (msg.what) {
                case MSG_SHOW_MESSAGE:
                    toast = Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, AppUtil.dip2px(context, 15f));
                    toast.show();
                    break;
            }
        }
    };

    /**
     * toast msg on the main thread
     */
    public static void showMsg(String msg) {
        // The text travels as the message's obj field and is cast back to String in handleMessage.
        mHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }
}
