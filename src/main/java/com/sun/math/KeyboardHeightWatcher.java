/*
 * Detects the soft keyboard by reading the visible display frame of an activity's decor view on
 * every global layout pass. The first pass only records a baseline height. After that, a shrink of
 * more than 200 pixels is reported as the keyboard shown and a growth of more than 200 as hidden,
 * and each report moves the baseline to the new height. register builds a watcher and attaches the
 * listener afterwards, which is why the callbacks check for a missing listener.
 */
package com.sun.math;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    public KeyboardListener listener;
    public View rootView;
    /**
     * The visible frame height at the last reported change; 0 means no baseline has been recorded
     * yet.
     */
    public int lastHeight;

    public interface KeyboardListener {
        void onKeyboardShown(int heightDiff);

        void onKeyboardHidden(int heightDiff);
    }

    public KeyboardHeightWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getRootView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = r.height();

                        if (lastHeight == 0) {
                            lastHeight = screenHeight;
                            return;
                        }

                        if (lastHeight == screenHeight) {
                            return;
                        }

                        // Example: with a baseline of 2000 and a new frame of 1200, the difference
                        // is 800, which is reported as shown, and lastHeight becomes 1200.
                        // Returning to 2000 then reports hidden with 800. Changes of 200 pixels or
                        // less leave lastHeight unchanged, so they are measured against the old
                        // baseline on the next pass.
                        if (lastHeight - screenHeight > 200) { // keyboard show
                            if (getListener() != null) {
                                getListener().onKeyboardShown(lastHeight - screenHeight);
                            }
                            lastHeight = screenHeight;
                        } else if (screenHeight - lastHeight > 200) { // keyboard hidden
                            if (getListener() != null) {
                                getListener().onKeyboardHidden(screenHeight - lastHeight);
                            }
                            lastHeight = screenHeight;
                        }
                    }
                });
    }

    /**
     * The watcher is neither returned nor stored here; the layout listener added in its
     * constructor is what keeps it in use.
     */
    public static void register(Activity activity, KeyboardListener listener) {
        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher(activity);
        watcher.setListener(listener);
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    private KeyboardListener getListener() {
        return this.listener;
    }

    private View getRootView() {
        return this.rootView;
    }

}
