/*
 * Keeps a full-screen activity's content above the soft keyboard. assistActivity attaches a
 * global-layout listener to the content's first child. On each layout pass the listener compares
 * the visible bottom edge with the root view's height and rewrites the child's layout height,
 * requesting a new layout only when that height changes.
 */
package com.zalnevex.hyrbird.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Full-screen activities are not resized when the soft keyboard opens (Android issue 5497).
 * This watches the visible height of the content view on every global layout and shrinks the
 * content to it while the keyboard covers more than a quarter of the screen, then restores the
 * original height.
 */
public class AndroidBug5497Workaround {

    /**
     * Call after setContentView, because the content frame must already hold a child or
     * getChildAt(0) gives null. The new instance is stored nowhere: the listener's reference to it
     * keeps it alive as long as the view is.
     */
    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        new AndroidBug5497Workaround(content.getChildAt(0));
    }

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mLayoutParams = childOfContent.getLayoutParams();
        mOriginalHeight = mLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        int fullHeight = mChildOfContent.getRootView().getHeight();
        // Skipping an unchanged height stops the requestLayout below from repeating on every later
        // layout pass; zero or negative heights mean nothing is measured yet.
        if (usableHeightNow == mUsableHeightPrevious || usableHeightNow <= 0 || fullHeight <= 0) {
            return;
        }
        int keyboardHeight = fullHeight - usableHeightNow;
        // Example: a root of 2000 px with a visible bottom of 1200 px gives a keyboard of 800,
        // above 500, so the child becomes 1200 px tall; back at 2000 the keyboard is 0 and the
        // first height returns.
        int newHeight = keyboardHeight > fullHeight / 4 ? usableHeightNow : mOriginalHeight;
        if (mLayoutParams.height != newHeight) {
            mLayoutParams.height = newHeight;
            mChildOfContent.requestLayout();
        }
        mUsableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Full screen: the status bar is hidden, so the visible frame reaches from the top.
        return r.bottom;
    }
}
