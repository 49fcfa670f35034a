/*
 * Empty subclass that gives the platform fragment a type of this package, the type
 * FragmentTransaction accepts; it adds no behaviour.
 */
package com.taldedor.framework.v4;

/**
 * The SDK's fragment: the platform's android.app.Fragment under the support-library name, so
 * getActivity(), onCreateView, onViewCreated, onDestroy and startActivity are the platform's.
 */
public class Fragment extends android.app.Fragment {

	public Fragment() {
		super();
	}
}
