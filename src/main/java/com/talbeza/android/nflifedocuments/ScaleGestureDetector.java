/*
 * Has the shape of a pinch-scale detector API: a constructor taking a context and a listener,
 * touch handling, scale and focus getters, and a listener interface with a default adapter. As
 * written, onTouchEvent consumes no event and never calls the listener, and every getter returns
 * 0.
 */
package com.talbeza.android.nflifedocuments;

import android.content.Context;
import android.view.MotionEvent;

public class ScaleGestureDetector {
    private final Context mContext;
    private final OnScaleGestureListener mListener;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public float getScaleFactor() {
        return 0.0f;
    }

    public float getFocusX() {
        return 0.0f;
    }

    public float getFocusY() {
        return 0.0f;
    }

    public interface OnScaleGestureListener {
        public boolean onScale(ScaleGestureDetector detector);

        public boolean onScaleBegin(ScaleGestureDetector detector);

        public void onScaleEnd(ScaleGestureDetector detector);
    }

    /**
     * Default adapter: onScale reports the event as unhandled, onScaleBegin accepts the gesture,
     * and onScaleEnd does nothing, so a subclass overrides only the callbacks it needs.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
