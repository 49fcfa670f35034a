/*
 * Fluent wrapper that passes replace and remove to one platform transaction and returns itself for
 * chaining; commit hands the queued changes to the platform and returns its commit id.
 */
package com.taldedor.framework.v4;

/**
 * Wraps the platform's android.app.FragmentTransaction; like it, commit() runs the change
 * asynchronously on the main thread.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.mTransaction = transaction;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		mTransaction.replace(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mTransaction.remove(fragment);
		return this;
	}

	public int commit() {
		return mTransaction.commit();
	}
}
