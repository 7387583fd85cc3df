package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detector for multi-touch devices: passes android.view.ScaleGestureDetector's pinch
 * (scale factor, focus, begin and end) to the listener. DocViewerActivity loads it by name.
 */
public class ScaleMultiTouchGestureDetector extends ScaleGestureDetector {
    private final android.view.ScaleGestureDetector mDetector;

    public ScaleMultiTouchGestureDetector(Context context, final OnScaleGestureListener listener) {
        super(context, listener);
        mDetector = new android.view.ScaleGestureDetector(context,
                new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                return listener.onScale(ScaleMultiTouchGestureDetector.this);
            }

            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleMultiTouchGestureDetector.this);
            }

            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleMultiTouchGestureDetector.this);
            }
        });
        // Pinch only: a double tap stays the viewer's own zoom gesture.
        mDetector.setQuickScaleEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    @Override
    public float getFocusX() {
        return mDetector.getFocusX();
    }

    @Override
    public float getFocusY() {
        return mDetector.getFocusY();
    }
}
