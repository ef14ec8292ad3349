/*
 * Detects the soft keyboard opening and closing by watching the root view's height on every global
 * layout pass and notifying registered listeners. The constructor registers this object with the
 * view tree observer, and onGlobalLayout compares the current height with the height recorded at
 * the last change: a drop of more than 10 px means opened, a rise of more than 10 px means closed.
 * The first layout pass only records a baseline. setKeyboardOpened changes the state that decides
 * which direction is checked next.
 */
package com.obvifen.sdk.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    /**
     * -10000 means no baseline height has been recorded yet.
     */
    private int lastKeyboardHeightInPx = -10000;
    private boolean isKeyboardOpened = false;
    /**
     * Listeners are called in the order added; adding or removing one from inside onOpen or
     * onClose while the loop runs throws ConcurrentModificationException.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardUtils(View rootView) {
        this(rootView, false);
    }

    /**
     * isKeyboardOpened gives the starting state when the keyboard may already be showing.
     */
    public KeyboardUtils(View rootView, boolean isKeyboardOpened) {
        this.rootView = rootView;
        this.isKeyboardOpened = isKeyboardOpened;
        // Registration happens here, and nothing in this class removes it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int rootViewHeight = rootView.getRootView().getHeight();
        int backgroundBottom = rect.bottom;
        int backgroundTop = rect.top;
        Log.d("KeyboardUtils", "root.height = " + rootView.getHeight());
        int currentHeight = rootView.getHeight();
        // The baseline moves only when a change is detected, e.g. baseline 1800 and height 1200
        // gives 600 > 10, so it opens and the baseline becomes 1200; then height 1795 gives 595 >
        // 10, so it closes and the baseline becomes 1795.
        if (lastKeyboardHeightInPx == -10000) {
            lastKeyboardHeightInPx = currentHeight;
        } else if (isKeyboardOpened == false && lastKeyboardHeightInPx != -10000 && lastKeyboardHeightInPx - currentHeight > 10) {
            // 打開鍵盤了
            isKeyboardOpened = true;
            for (KeyboardListener listener : listeners) {
                listener.onOpen();
            }
            lastKeyboardHeightInPx = currentHeight;
        } else if (isKeyboardOpened && lastKeyboardHeightInPx != -10000 && currentHeight - lastKeyboardHeightInPx > 10) {
            // 關閉鍵盤
            isKeyboardOpened = false;
            for (KeyboardListener listener : listeners) {
                listener.onClose();
            }
            lastKeyboardHeightInPx = currentHeight;
        }
    }

    public boolean isKeyboardOpened() {
        return isKeyboardOpened;
    }

    public void setKeyboardOpened(boolean isKeyboardOpened) {
        this.isKeyboardOpened = isKeyboardOpened;
    }

    public int getLastKeyboardHeightInPx() {
        return lastKeyboardHeightInPx;
    }

    public interface KeyboardListener {
        public void onOpen();

        public void onClose();
    }

    public void addKeyboardListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastKeyboardHeightInPx = keyboardHeightInPx;
        for (KeyboardListener listener : listeners) {
            listener.onOpen();
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (KeyboardListener listener : listeners) {
            if (null != listener) {
                listener.onClose();
            }
        }
    }
}
