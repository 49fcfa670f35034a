/*
 * Provides a simple cancelable message dialog with a title, a body text, and a single button that
 * closes it. Callers should use show(String, String) so both texts are filled before display;
 * plain show() displays whatever the layout holds.
 */
package com.taldedor.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taldedor.framework.base.BaseDialog;
import com.taldedor.sdk.utils.ResIdManager;

public class NormalTipsDialog extends BaseDialog {
    private TextView title;
    /**
     * Despite its name, this is used as the body text of the message.
     */
    private TextView ivClick;
    private TextView ensureBtn;
    public NormalTipsDialog(Activity activity) {
        super(activity, ResIdManager.getStyleId(activity,
                "PYWTheme_Widget_Dialog"));
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setContentView(ResIdManager.getLayoutId(getContext(),
                "pywx_dialog_tips"));
        ensureBtn = (TextView) findViewById(ResIdManager.getId(getContext(),
                "pyw_btn_exit_ensure"));
        title = (TextView) findViewById(ResIdManager.getId(getContext(),
                "pywx_tv_tittle"));
        ivClick  = (TextView) findViewById(ResIdManager.getId(getContext(),
                "pyw_iv_click_web"));
        // Only the confirm button gets the listener, so the title and body do not respond to taps.
        ensureBtn.setOnClickListener(mClickListener);
        setCancelable(true);
    }

    /**
     *设置标题和内容并显示
     */
    public void show(String t,String content) {
        // The views are looked up in the constructor, so this is safe to call any time after
        // construction.
        title.setText(t);
        ivClick.setText(content);
        show();
    }


    /**
     * 点击事件监听回调
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
