/*
 * WebView that drops the touch event on which a double tap is detected. A GestureDetector sees
 * every event first, and its listener sets mIsDoubleTap. onTouchEvent then returns false for that
 * event instead of handing it to WebView, and clears the flag so later events pass through
 * normally.
 */
package com.pelterel.callguard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class CustomWebView extends WebView  {

    private AtomicBoolean mPreventAction    = new AtomicBoolean(false);
    private AtomicLong mPreventActionTime   = new AtomicLong(0l);
    private boolean mIsDoubleTap = false;

    GestureDetector.SimpleOnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mIsDoubleTap = true;
            return false;
        }
    };
    private GestureDetector gestureDetector;

    public CustomWebView(Context context) {
        super(context);
        // Every constructor must create the detector, because onTouchEvent uses it without a null
        // check.
        gestureDetector = new GestureDetector(context, doubleTapListener);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, doubleTapListener);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, doubleTapListener);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        gestureDetector = new GestureDetector(context, doubleTapListener);
    }

    /*
     * Cancel double tap in WebView
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector is fed every event, including ones passed on, so it can time consecutive
        // taps; onDoubleTap fires on the second tap's down event.
        gestureDetector.onTouchEvent(event);
        if (mIsDoubleTap) {
            // The flag is reset first, so only the single event that triggered the double tap is
            // swallowed.
            mIsDoubleTap = false;
            return false;
        }

        return super.onTouchEvent(event);
    }
}
