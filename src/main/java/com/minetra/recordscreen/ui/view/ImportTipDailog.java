/*
 * Shows a centered, dimming tip dialog whose close, buy and know views all report to one listener.
 * The dialog forwards each click as-is and does not dismiss itself.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class ImportTipDailog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private Window window;
    private ImportTipDailog.OnConfirmListener mOnClickListener;
    public ImportTipDailog(@NonNull Context context) {
        super(context, R.style.vip_dialog);
        this.mContext = context;
        init();
    }
    private void init(){
        window = getWindow();
        window.setContentView(R.layout.import_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The views are found and wired without being kept in fields; the listener identifies them
        // by the view it receives.
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
        findViewById(R.id.know).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // This call requires a prior setOnConfirmListenerr, since the listener is used without a
        // null check.
        mOnClickListener.onClick(view);
    }
    public interface OnConfirmListener{
        void onClick(View view);
    }

    public void setOnConfirmListenerr(ImportTipDailog.OnConfirmListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

}
