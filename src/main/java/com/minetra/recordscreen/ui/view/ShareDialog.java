/*
 * Shows a centred, wrap-content popup offering to close or to open the VIP purchase screen, and
 * logs an analytics event for each choice. The view and click wiring are set up in the
 * constructor, so the dialog is ready to show straight after construction.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.ui.activity.VIPActivity;
import com.umeng.analytics.MobclickAgent;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private Context mContext;
    private TextView result, time;
    private LinearLayout ll_time;
    private ImageView img;
    private Button close, purchase;
    private VipCompletDialog mOnClickListener;


    public ShareDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        window = getWindow();
        // The content is set on the window during construction rather than in onCreate, so the
        // findViewById calls below can already find the buttons.
        window.setContentView(R.layout.share_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //一定要重新设置，才能生效哦！
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        // Dims the screen behind the popup.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        close = findViewById(R.id.close);
        purchase = findViewById(R.id.purchase);
        close.setOnClickListener(this);
        purchase.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only close and purchase are registered, so any id other than close is treated as
        // purchase. In both cases the event is logged before the dialog is dismissed.
        if (v.getId() == R.id.close) {
            MobclickAgent.onEvent(mContext, "share_page_close");
            dismiss();
        } else {
            MobclickAgent.onEvent(mContext, "share_page_vip");
            // The activity is started from the context passed to the constructor.
            Intent intent = new Intent(mContext, VIPActivity.class);
            mContext.startActivity(intent);
            dismiss();
        }
    }


}
