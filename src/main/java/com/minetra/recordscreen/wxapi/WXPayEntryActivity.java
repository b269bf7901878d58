package com.minetra.recordscreen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.minetra.recordscreen.ui.activity.VIPActivity;
import com.minetra.recordscreen.ui.fragment.VipFragment;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay callback: records whether the payment went through and marks that a pay answer came
 * back (payResult), which the VIP screens check when they reload the user.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static boolean paySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        paySuccess = resp.errCode == 0;
        VipFragment.payResult = String.valueOf(resp.errCode);
        VIPActivity.payResult = String.valueOf(resp.errCode);
        finish();
    }
}
