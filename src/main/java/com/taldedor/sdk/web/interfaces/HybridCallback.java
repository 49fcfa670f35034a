/*
 * Callbacks the page bridge makes into the screen that holds the game page: the loading cover,
 * floating view, warnings, script loading and logout. The interface keeps no state.
 */
package com.taldedor.sdk.web.interfaces;

/**
 * What the JavaScript bridge (PYWH5Plamform) asks of the screen that holds the game page.
 */
public interface HybridCallback {
    /** Hides the loading cover once the game page is ready. */
    void showMask();

    void showAppFloatView();

    void showWarnning(String warnningType);

    void noWarnning();

    /** Loads a URL, mostly "javascript:..." calls into the page, on the main thread. */
    void webViewLoad(String url);

    /** The user logged out; the shell reloads the game. */
    void onLogout();
}
