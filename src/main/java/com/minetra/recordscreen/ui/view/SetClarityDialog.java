/*
 * Shows a video quality picker with standard, high and top-high buttons and highlights the quality
 * stored under "视频质量". A lock icon is hidden for VIP users. Each quality button restyles the
 * group, calls its matching OnClick method and dismisses the dialog. The close icon dismisses
 * without calling the callback. The dialog does not save the choice, so the caller must persist it
 * for the next opening.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.app.MyApplication;
import com.minetra.recordscreen.constant.SmConstent;
import com.minetra.recordscreen.utils.SharedPUtils;

public class SetClarityDialog extends Dialog {
    private ImageView dilaog_close_icon;
    private Context mContext;
    private Button bt_clarity_standard;
    private Button bt_clarity_high;
    private TextView bt_clarity_top_high;
    private ImageView lock;


    OnClick onClick;

    public SetClarityDialog(Context context, OnClick onClick) {
        super(context);
        this.mContext = context;
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_set_clarity, null);
        setContentView(contentView);
        setCancelable(false);
        // This call makes the dialog cancelable again despite the line above, so the back key and
        // outside taps also close it without a callback.
        setCanceledOnTouchOutside(true);
        bt_clarity_standard = contentView.findViewById(R.id.bt_clarity_standard);
        bt_clarity_high = contentView.findViewById(R.id.bt_clarity_high);
        bt_clarity_top_high = contentView.findViewById(R.id.bt_clarity_top_high);
        dilaog_close_icon = contentView.findViewById(R.id.dilaog_close_icon);
        lock = contentView.findViewById(R.id.lock);
        if (SharedPUtils.getIsVip(mContext)) {
            lock.setVisibility(View.GONE);
        }
        // Falls back to standard when the key is absent. It also falls back when the stored name
        // is not a VIDEO_QUALITY constant, because valueOf then throws and the catch keeps the
        // default.
        SmConstent.VIDEO_QUALITY quality = SmConstent.VIDEO_QUALITY.QUALITY_STADARD;
        try {
            quality = SmConstent.VIDEO_QUALITY.valueOf(MyApplication.appData.getString("视频质量", SmConstent.VIDEO_QUALITY.QUALITY_STADARD.name()));
        } catch (Exception e) {
        }
        // A baseline is applied first: gray gradients on standard and top-high, and white on high.
        // The switch below then overrides only the button that matches the stored value.
        bt_clarity_top_high.setBackgroundResource(R.drawable.gradient_gray_bg);
        bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
        bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
        bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        bt_clarity_standard.setBackgroundResource(R.drawable.gradient_gray_bg);
        bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.white));
        switch (quality) {
            case QUALITY_STADARD:
                bt_clarity_standard.setBackgroundResource(R.drawable.gradient_bg);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            // QUALITY_SHD maps to the top-high button. Any other value takes the default branch,
            // so no button is highlighted beyond the baseline.
            case QUALITY_SHD:
                bt_clarity_top_high.setBackgroundResource(R.drawable.gradient_bg);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            default:
        }
        // The click handlers use blue/white styling rather than the gradient styling used for the
        // initial state. Standard maps to onClick1, high to onClick2 and top-high to onClick3.
        bt_clarity_standard.setOnClickListener(v -> {
            bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_blue);
            bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.white));
            bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
            bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            // While standard or high is chosen, top-high keeps its gray gradient instead of the
            // white unselected style.
            bt_clarity_top_high.setBackgroundResource(R.drawable.gradient_gray_bg);
            bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
            onClick.onClick1();
            dismiss();
        });
        bt_clarity_high.setOnClickListener(v -> {
            bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_blue);
            bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.white));
            bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
            bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            bt_clarity_top_high.setBackgroundResource(R.drawable.gradient_gray_bg);
            bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
            onClick.onClick2();
            dismiss();
        });
        bt_clarity_top_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_clarity_top_high.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_clarity_top_high.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_clarity_high.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_high.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_clarity_standard.setBackgroundResource(R.drawable.rect_bg_white);
                bt_clarity_standard.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onClick3();
                dismiss();
            }
        });
        dilaog_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnClick {
        void onClick1();

        void onClick2();

        void onClick3();
    }
}
