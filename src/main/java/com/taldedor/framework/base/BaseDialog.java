/*
 * Common base for the SDK's dialogs: while being built, each dialog takes its Activity as owner
 * when given one and registers itself with the LoginManager singleton, so building any subclass
 * has both side effects before the subclass constructor body runs.
 */
package com.taldedor.framework.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.taldedor.sdk.manager.LoginManager;

/**
 * Base of the SDK's dialogs. Every caller passes the style "PYWTheme_Widget_Dialog"; dismiss()
 * and onWindowFocusChanged(boolean) stay the inherited, overridable ones.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		// BindphoneDialog, FillTipsDialog, PwdLoginDialog and UnauthTipsDialog reach their
		// activity through getOwnerActivity().
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		// LoginManager.gc() dismisses the registered dialogs once a login succeeds.
		LoginManager.getInstance().add(this);
	}
}
