/*
 * Lets the user type a name and hands it to an OnClick callback when the right button is pressed.
 * The left button only notifies the callback. Both buttons close the dialog after the callback
 * returns.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class EditVideoNameDialog extends Dialog {

    private Context mContext;
    private EditText et_name;
    private Button bt_left;
    private Button bt_right;
    OnClick onClick;

    public EditVideoNameDialog(@NonNull Context context, OnClick onClick) {
        super(context);
        mContext = context;
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_edit_video_name,null);
        setContentView(view);

        // The later setCanceledOnTouchOutside(true) makes the dialog cancelable again, so back or
        // outside taps close it with no callback.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        et_name = view.findViewById(R.id.et_name);
        bt_left = view.findViewById(R.id.bt_left);
        bt_right = view.findViewById(R.id.bt_right);


        bt_left.setOnClickListener(v -> {
            onClick.onLeftClick();

            dismiss();
        });

        bt_right.setOnClickListener(v -> {
            // The text is read at click time and passed as typed, so an empty field yields "" and
            // surrounding spaces are kept.
            String name = et_name.getText().toString();
            onClick.onRight(name);

            dismiss();
        });
    }


    public interface OnClick {
        void onLeftClick();

        void onRight(String name);
    }


}
