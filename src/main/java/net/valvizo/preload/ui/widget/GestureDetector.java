package net.valvizo.preload.ui.widget;

import android.view.MotionEvent;

/**
 * Turns raw touch events into drag, fling and scale callbacks on the listener that was set.
 */
public interface GestureDetector {

    void setOnGestureListener(OnGestureListener onGestrueListener);

    /**
     * Analyze the given motion event and if applicable trigger the appropriate callbacks on the
     * {@link OnGestureListener} supplied.
     */
    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();
}
