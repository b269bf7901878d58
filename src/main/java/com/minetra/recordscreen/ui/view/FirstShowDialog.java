/*
 * Shows a centered, dimming dialog with an action image and a close image. Clicks on both images
 * go to a single listener, which receives the tapped view.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class FirstShowDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Window window;
    private ImageView btn;
    private ImageView close;
    private FirstShowDialog.OnConfirmListener mOnClickListener;
    public FirstShowDialog(@NonNull Context context) {
        super(context, R.style.vip_dialog);
        this.mContext = context;
        init();
    }
    private void init(){
        window = getWindow();
        // The content is set on the window during construction; findViewById afterwards resolves
        // against this video_first layout.
        window.setContentView(R.layout.video_first);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        btn = findViewById(R.id.btn);
        close = findViewById(R.id.close);
        // Both images share this dialog as their click handler, so the listener has to compare the
        // view's id to tell the action image from the close image.
        btn.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // setOnConfirmListenerr has to be called first; with no listener set, a click reaches a
        // null mOnClickListener. Dismissal is left to the listener.
        mOnClickListener.onClick(view);
    }
    public interface OnConfirmListener{
        void onClick(View view);
    }

    public void setOnConfirmListenerr(FirstShowDialog.OnConfirmListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

}
