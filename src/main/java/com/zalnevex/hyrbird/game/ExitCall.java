/*
 * Lets the exit dialog hand a confirmed exit back to its owner.
 */
package com.zalnevex.hyrbird.game;

/**
 * Called by ExitDialog when the player confirms leaving the game.
 */
public interface ExitCall {
    void onExit();
}
