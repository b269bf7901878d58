/*
 * Shows a centered, wrap-sized, background-dimming dialog with two payment rows and a close icon.
 * Every click on those three views is forwarded unchanged to one listener, which tells them apart
 * by the view it receives.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class BuyVipDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Window window;
    private LinearLayout weixin_pay,zhifu_pay;
    private Button zf_btn;
    private ImageView close;
    private OnConfirmListener mOnClickListener;
    public BuyVipDialog(@NonNull Context context) {
        // Uses the vip_dialog theme; the window attributes set in init are applied on top of that
        // theme.
        super(context, R.style.vip_dialog);
        this.mContext = context;
        init();
    }
    /**
     * Runs from the constructor, so the layout and click wiring are already in place before show
     * is first called.
     */
    private void init(){
        window = getWindow();
        window.setContentView(R.layout.buvip_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions wrap the layout and the window is centered, so the dialog's size comes
        // from buvip_dialog itself.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        zhifu_pay = findViewById(R.id.zhifu_pay);
        weixin_pay = findViewById(R.id.weixin_pay);
        close = findViewById(R.id.close);
        zhifu_pay.setOnClickListener(this);
        weixin_pay.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // setOnConfirmListenerr must be called before the dialog can be clicked, because each
        // click is passed straight to mOnClickListener with no null check.
        mOnClickListener.onClick(view);
    }
    public interface OnConfirmListener{
        void onClick(View view);
    }

    public void setOnConfirmListenerr(OnConfirmListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

}
