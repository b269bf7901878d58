package com.minetra.recordscreen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login callback. The response is kept in resp for UserLoginActivity.onResume, which reads
 * and clears it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static BaseResp resp;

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
        // Not a WeChat intent: there will be no answer, so close at once.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        resp = baseResp;
        finish();
    }
}
