/*
 * Layout that records when and where each touch goes down and passes every intercepted event to a
 * stored touch listener. On up or cancel it takes the event from its children when the press
 * lasted over 300 ms or moved farther than its width.
 */
package org.calvibex.floatView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class FloatClickView extends LinearLayout {
    private View.OnTouchListener mOnTouchListener;
    long downTime;
    float mX = 0;
    float mY = 0;

    public FloatClickView(Context context) {
        super(context);
    }

    public FloatClickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded in dispatch, which sees every event first, so the values are set even when a
        // child takes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
            mX = ev.getX();
            mY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(this, ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // long press or drag: keep the event from reaching children as a click
                if (System.currentTimeMillis() - downTime > 300) {
                    return true;
                }
                // Both axes use getWidth(); a 200px-wide view takes the event after a 250px
                // vertical move.
                if (Math.abs(ev.getX() - mX) > getWidth() || Math.abs(ev.getY() - mY) > getWidth()) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stored rather than passed to super, so standard view touch dispatch never calls it.
        this.mOnTouchListener = l;
    }
}
