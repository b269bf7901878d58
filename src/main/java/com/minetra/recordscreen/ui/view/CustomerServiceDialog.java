/*
 * Shows a centered, wrap-sized dialog that dims what is behind it and offers a copy button. The
 * button puts a fixed plain-text string on the system clipboard and confirms this with a toast.
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.utils.ToastUtils;

public class CustomerServiceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView close;
    private Window window;
    public CustomerServiceDialog(@NonNull Context context) {
        // Unlike the other dialogs here, this one passes no style, so the context's default dialog
        // theme applies.
        super(context);
        this.context = context;
        init();
    }
    private void init(){
        window = getWindow();
        window.setContentView(R.layout.kefu_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A touch outside the window closes the dialog; no listener is told.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard service is looked up from the context passed to the constructor on
                // each click.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is an empty string, so only the copied text itself carries
                // meaning.
                ClipData clip = ClipData.newPlainText("", "example_support");
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(context,"复制成功");
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
