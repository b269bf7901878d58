/*
 * Asks the user to pick between two options, left and right. Each option calls its own OnClick
 * method and then closes the dialog. The views are created in onCreate, so the buttons exist only
 * after the dialog is first shown.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minetra.recordscreen.R;

public class VideoLocationDialog extends Dialog {
    private Context mContext;
    private Button bt_left;
    private Button bt_right;
    OnClick onClick;

    public VideoLocationDialog(Context context, OnClick onClick) {
        super(context);
        this.mContext = context;
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(mContext, R.layout.dialog_video_location, null);
        setContentView(contentView);
        setCancelable(false);
        // This call also re-enables cancelation, so the back key or an outside tap closes the
        // dialog without calling either callback method.
        setCanceledOnTouchOutside(true);
        bt_left = contentView.findViewById(R.id.bt_left);
        bt_right = contentView.findViewById(R.id.bt_right);
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss(), so the caller can react while the dialog is
                // still attached.
                onClick.onLeftClick();
                dismiss();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick.onRight();
                dismiss();
            }
        });
    }

    public interface OnClick {
        void onLeftClick();

        void onRight();
    }
}
