/*
 * Builds a progress dialog from a style and layout looked up by name, and writes the given message
 * into its tips view.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taldedor.sdk.utils.ResIdManager;

/**
 * Small spinner with a message, shown while a request runs. Back still closes it, a touch outside
 * does not.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context, ResIdManager.getStyleId(context, "PYWTheme_Widget_Dialog"));
        setContentView(ResIdManager.getLayoutId(getContext(), "pywx_dialog_custom_progress"));
        setCanceledOnTouchOutside(false);
        // If the layout has no pyw_tv_loading_tips view, findViewById returns null and the setText
        // below throws.
        TextView tips = (TextView) findViewById(ResIdManager.getId(getContext(), "pyw_tv_loading_tips"));
        tips.setText(message);
    }
}
