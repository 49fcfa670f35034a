/*
 * Thin wrapper with one job, starting transactions: each beginTransaction call opens a new
 * platform transaction and wraps it in a FragmentTransaction.
 */
package com.taldedor.framework.v4;

/**
 * Wraps the platform's android.app.FragmentManager of a {@link FragmentActivity}.
 */
public class FragmentManager {

	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		this.mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}
}
