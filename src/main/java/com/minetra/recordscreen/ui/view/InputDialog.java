/*
 * Collects one line of input with a configurable hint and input type and returns it through an
 * OnClick callback. The left button only notifies the callback; the right button passes the
 * current text. Either button then dismisses the dialog.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

public class InputDialog extends Dialog {

    private Context mContext;
    private EditText et_name;
    private Button bt_left;
    private Button bt_right;
    OnClick onClick;
    String mHint;
    int mType;

    /**
     * Hint and type are only stored here and applied in onCreate, when the dialog is first shown.
     */
    public InputDialog(@NonNull Context context, OnClick onClick, String hint, int type) {
        super(context);
        mContext = context;
        this.onClick = onClick;
        this.mHint = hint;
        this.mType = type;
    }

    /**
     * Defaults to an empty hint and TYPE_CLASS_TEXT, so the field shows no hint and takes plain
     * text.
     */
    public InputDialog(@NonNull Context context, OnClick onClick) {
        this(context, onClick, "", InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.dialog_edit_input,null);
        setContentView(view);

        // setCanceledOnTouchOutside(true) below re-enables cancelling, so back or an outside tap
        // closes the dialog with neither callback.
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
            // The value is read when the button is pressed; an empty field gives "" and no
            // validation happens before onRight.
            String name = et_name.getText().toString();
            onClick.onRight(name);

            dismiss();
        });

        // A null hint skips both calls, so mType is then ignored and the layout's own input type
        // stays in effect.
        if(mHint != null){
            et_name.setHint(mHint);
            et_name.setInputType(mType);
        }
    }


    public interface OnClick {
        void onLeftClick();

        void onRight(String name);
    }


}
