package com.taldedor.sdk.interfaces;

/**
 * Lets a user-center page ask its host activity to refresh.
 */
public interface IFragmentListener {
    /** Shows the new balance. */
    void freshCash(float num);

    /** Reloads the page's data. */
    void freshPage();
}
