/*
 * Shows a centred popup with a status text and an image. The caller fills these through setState
 * and setImg. The views are found in the constructor, so both setters can be called at once after
 * construction, even before show().
 */
package com.minetra.recordscreen.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.recordscreen.R;

public class VedioStateDialog extends Dialog {

    private Window window;
    private Context mContext;
    private TextView state;
    private ImageView img;

    public VedioStateDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        window = getWindow();
        // Setting the content on the window here, rather than in onCreate, is what makes the state
        // and img lookups below succeed during construction.
        window.setContentView(R.layout.video_state);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //一定要重新设置，才能生效哦！
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        state = findViewById(R.id.state);
        img = findViewById(R.id.img);
    }

    public void setImg(Bitmap bitmap) {
        img.setImageBitmap(bitmap);
    }

    public void setState(String text) {
        state.setText(text);
    }


}
