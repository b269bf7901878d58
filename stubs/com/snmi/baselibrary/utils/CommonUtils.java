// Stand-in for the snmi base library's CommonUtils: the privacy dialog and the QQ customer-service link.
package com.snmi.baselibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtils {
    private static final String QQ_NUMBER = "YOUR_QQ_NUMBER";

    public interface OnClick {
        void onLeftClick();

        void onRight();
    }

    public static void startPrivacyDialog(Activity activity, OnClick onClick) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("请您务必审慎阅读、充分理解《用户协议》和《隐私政策》各条款。点击“同意”即表示您已阅读并同意以上条款。")
                .setCancelable(false)
                .setNegativeButton("不同意", (d, w) -> onClick.onLeftClick())
                .setPositiveButton("同意", (d, w) -> onClick.onRight())
                .show();
    }

    public static void startQQCustomerService(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + QQ_NUMBER)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
