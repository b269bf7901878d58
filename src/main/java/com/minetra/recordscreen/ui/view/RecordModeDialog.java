/*
 * Shows a three-choice picker for the recording orientation: auto, vertical or horizontal. The
 * dialog builds its view in onCreate and highlights the button that matches the stored
 * "SCREEN_MODE" value. Each button restyles the group, calls its own method on the OnClick
 * callback, then dismisses. The dialog never writes "SCREEN_MODE" itself, so the caller must store
 * the choice inside the callback for the next opening to show it.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.utils.SPUtils;

public class RecordModeDialog extends Dialog {
    private Context mContext;
    private Button bt_auto;
    private Button bt_v;
    private Button bt_h;

    /**
     * Receives the chosen option. It is called before dismiss(), so an exception thrown here
     * leaves the dialog on screen.
     */
    OnClick onClick;

    public RecordModeDialog(Context context, OnClick onClick) {
        super(context);
        this.mContext = context;
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_record_mode, null);
        setContentView(contentView);
        // setCanceledOnTouchOutside(true) on the next line sets the dialog back to cancelable.
        // Both an outside tap and the back key therefore close it, and neither calls the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        bt_auto = contentView.findViewById(R.id.bt_auto);
        bt_v = contentView.findViewById(R.id.bt_v);
        bt_h = contentView.findViewById(R.id.bt_h);
        // The stored mode is read up to four times in this block. When the value is empty or
        // matches none of the three keys, all buttons keep the styling from the layout.
        if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_MODE"))) {
            // The selected button gets the blue background with white text. The other two get the
            // white background with primary-coloured text, and each branch applies this same
            // pattern.
            if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_AUTO")) {
                bt_auto.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                bt_h.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_V")) {
                bt_v.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
        }
        // Auto maps to onClick1, vertical to onClick2 and horizontal to onClick3. The restyle just
        // before dismiss is visible only until the dialog closes.
        bt_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_auto.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onClick1();
                dismiss();
            }
        });
        bt_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_v.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_h.setBackgroundResource(R.drawable.rect_bg_white);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onClick2();
                dismiss();

            }
        });
        bt_h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bt_h.setBackgroundResource(R.drawable.rect_bg_blue);
                bt_h.setTextColor(mContext.getResources().getColor(R.color.white));
                bt_v.setBackgroundResource(R.drawable.rect_bg_white);
                bt_v.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                bt_auto.setBackgroundResource(R.drawable.rect_bg_white);
                bt_auto.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                onClick.onClick3();
                dismiss();
            }
        });


    }

    /**
     * The callback method names are positional, so each caller must know the button order: auto,
     * then vertical, then horizontal.
     */
    public interface OnClick {
        void onClick1();

        void onClick2();

        void onClick3();
    }
}
