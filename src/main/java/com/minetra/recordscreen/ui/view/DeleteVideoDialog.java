/*
 * Asks for confirmation through two buttons and reports the choice to an OnClick callback given at
 * construction. Each button calls its callback method first and then dismisses the dialog.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class DeleteVideoDialog extends Dialog {

    private Context mContext;
    private Button bt_left;
    private Button bt_right;
    OnClick onClick;

    /**
     * The callback is required: both buttons call it without a null check.
     */
    public DeleteVideoDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is inflated here, on the first show, not in the constructor, so the
        // buttons exist only from then on.
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_delete_video,null);
        setContentView(view);

        setCancelable(false);
        // setCanceledOnTouchOutside(true) turns cancelability back on, so the back key and outside
        // touches both close the dialog without calling either callback method.
        setCanceledOnTouchOutside(true);

        bt_left = view.findViewById(R.id.bt_left);
        bt_right = view.findViewById(R.id.bt_right);

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The callback runs before dismiss, while the dialog is still showing.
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
