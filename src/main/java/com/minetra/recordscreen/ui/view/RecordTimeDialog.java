/*
 * Shows a full-screen countdown overlay that counts down once per second from a stored number of
 * seconds and dismisses itself at zero. The dismiss listener is the caller's signal that the
 * countdown is over. show() also reports a failed show through that same listener.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;

public class RecordTimeDialog extends Dialog {
    Handler mHandler = new Handler();
    int mSize;
    TextView mTimeTv = null;
    DialogInterface.OnDismissListener mListener = null;

    public RecordTimeDialog() {
        // The dialog uses the application context and an overlay window type, so it can appear
        // without an activity. TYPE_APPLICATION_OVERLAY is required from Android O onwards.
        super(MyApplication.mContext, R.style.tt_custom_dialog);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        setCancelable(false);
        // Defaults to 3 when the key is absent. With 3, the overlay shows 3, then 2 after one
        // second, then 1, and dismisses after three seconds.
        mSize = MyApplication.appData.getInt("录屏倒计时", 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_time);
        mTimeTv = findViewById(R.id.record_time_show);
        setTime(mSize);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored value of 1 or less is shown once and then dismissed on the first tick.
                mSize -= 1;
                if(mSize <= 0) {
                    dismiss();
                } else {
                    setTime(mSize);
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    private void setTime(int time) {
        mTimeTv.setText(String.format("%d", time));
    }

    @Override
    public void show() {
        // If the window cannot be added, the stored listener is called directly, so callers
        // continue as though the countdown had finished. This path requires setOnDismissListener
        // to have been called before show().
        try {
            super.show();
        } catch (Exception e) {
            mListener.onDismiss(this);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        mListener = listener;
    }
}
