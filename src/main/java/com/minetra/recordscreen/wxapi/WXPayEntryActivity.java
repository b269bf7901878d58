package com.minetra.recordscreen.wxapi;

import com.minetra.recordscreen.ui.activity.VIPActivity;
import com.minetra.recordscreen.ui.fragment.VipFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat pay callback, handling its intent as the login callback does: records whether the payment
 * went through and marks that a pay answer came back (payResult), which the VIP screens check when
 * they reload the user.
 */
public class WXPayEntryActivity extends WXEntryActivity {
    public static boolean paySuccess = false;

    @Override
    public void onResp(BaseResp resp) {
        paySuccess = resp.errCode == 0;
        VipFragment.payResult = String.valueOf(resp.errCode);
        VIPActivity.payResult = String.valueOf(resp.errCode);
        finish();
    }
}
