/*
 * Shows a confirmation dialog whose two button listeners are wired in the constructor. The theme,
 * the layout and the button ids are looked up by name through ResIdManager.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.taldedor.sdk.utils.ResIdManager;

/**
 * Asks before leaving the game (layout pywx_dialog_exit): ensure dismisses and calls
 * ExitCall.onExit, cancel only dismisses.
 */
public class ExitDialog extends Dialog {

    private final ExitCall mCall;

    public ExitDialog(Activity activity, ExitCall call) {
        super(activity, ResIdManager.getStyleId(activity, "PYWTheme_Widget_Dialog"));
        // The callback is stored without a check, so a null one fails only when the ensure button
        // is pressed.
        mCall = call;
        setContentView(ResIdManager.getLayoutId(activity, "pywx_dialog_exit"));
        findViewById(ResIdManager.getId(activity, "pyw_btn_exit_ensure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so finishing the activity in onExit leaks no window.
                dismiss();
                mCall.onExit();
            }
        });
        findViewById(ResIdManager.getId(activity, "pyw_btn_exit_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
