/*
 * Shows the result of a VIP purchase: a result text, an image and an expiry line. The expiry line
 * is replaced by a fixed label and marks the user as all-VIP when the date is far from now. The
 * views are wired in the constructor, so the setters can be called before show(). buyFail hides
 * the expiry row for a failed purchase.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.utils.SharedPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipCompletDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView time, result;
    private ImageView close;
    private VipCompletDialog mOnClickListener;
    private Window window;
    private ImageView img;
    private LinearLayout ll_time;


    public VipCompletDialog(Context context) {
        super(context);
        mContext=context;
        init();
    }

    private void init() {
        window = getWindow();
        window.setContentView(R.layout.vip_ok);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //一定要重新设置，才能生效哦！
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        time = findViewById(R.id.time);
        close = findViewById(R.id.close);
        result = findViewById(R.id.result);
        img = findViewById(R.id.img);
        ll_time = findViewById(R.id.ll_time);
        // Only the close icon has this listener, so onClick never sees any other view from this
        // dialog.
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            default:
                // This path is reached only if the dialog is registered as the click listener of
                // another view.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    public interface OnConfirmListener {
        void onClick(View view);
    }

    public void setOnConfirmListenerr(OnConfirmListener onClickListener) {
        mOnClickListener = (VipCompletDialog) onClickListener;
    }


    /**
     * Only the first space-separated token is parsed, with "/" turned into "-" to match
     * yyyy-MM-dd. On a parse failure the stack trace is printed and the time text is left
     * unchanged.
     */
    public void setTime(String text) {
        String times = text.toString();
        times = text.toString().split(" ")[0];
        String date = times.replace("/", "-");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(date);
            Date d2 = new Date();
            // The difference in whole days, truncated toward zero, is positive for a future date.
            // For example, an expiry 3000 days ahead gives 3000 and one 365 days ahead gives 365.
            long delta = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
            Log.d("mrssss", delta +"dsadadadsa");

            // Because of abs, a date at least 2000 days in the past also triggers the all-VIP
            // flag. With 3000, the flag is set and the fixed label is shown. With 365, the full
            // original text is shown, including any time part.
            if (Math.abs(delta) >= 2000) {
                SharedPUtils.setAllVip(mContext, true);
                time.setText("终身有效");
            } else {
                time.setText(text);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setResult(String s) {
        result.setText(s);
    }

    /**
     * INVISIBLE keeps the row's space in the layout, so the popup keeps the same size as on
     * success.
     */
    public void buyFail(){
      ll_time.setVisibility(View.INVISIBLE);
    }


    public void setImg(Bitmap bitmap) {
        img.setImageBitmap(bitmap);
    }


}
