/*
 * Shows a short toast, centered, with a custom layout, from any thread. When called off the main
 * thread the work is posted to a main-looper Handler, so the view is always built and shown on the
 * main thread.
 */
package com.minetra.recordscreen.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;

public class SmToast {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void toast(final String msg){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(msg);
        }else {
            mHandler.post(() -> {
                showToast(msg);
            });
        }
    }

    private static void showToast(String msg) {
        // The empty text is replaced by the inflated sm_toast view, whose toast_msg TextView
        // carries the message.
        Toast toast = Toast.makeText(MyApplication.mContext, "", Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(MyApplication.mContext).inflate(R.layout.sm_toast, null);
        TextView text = layout.findViewById(R.id.toast_msg);
        text.setText(msg);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
}
