/*
 * A title-less message dialog built from the dialog_ms layout. The caller sets its message and the
 * captions and click handlers of its two buttons after construction, then shows it, and those
 * handlers have to dismiss it.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;

/**
 * A message with a positive and a negative button. The button listeners dismiss the dialog
 * themselves.
 */
public class MSDialog extends Dialog {

    private TextView tv_message;
    private TextView bt_positive;
    private TextView bt_negative;

    public MSDialog(@NonNull Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because a window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ms);
        tv_message = findViewById(R.id.ms_message);
        bt_positive = findViewById(R.id.ms_positive);
        bt_negative = findViewById(R.id.ms_negative);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        bt_positive.setText(text);
        bt_positive.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        bt_negative.setText(text);
        bt_negative.setOnClickListener(listener);
    }
}
