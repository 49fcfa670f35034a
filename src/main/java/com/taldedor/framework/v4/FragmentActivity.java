/*
 * Activity base that hands out FragmentManager wrappers over its own platform manager, so
 * fragments of this package go through the platform API.
 */
package com.taldedor.framework.v4;

import android.app.Activity;

/**
 * Activity that hosts {@link Fragment}s through the platform's fragment manager.
 */
public class FragmentActivity extends Activity {

	public FragmentActivity() {
		super();
	}

	/**
	 * A new wrapper over getFragmentManager() on each call.
	 */
	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
