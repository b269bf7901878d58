/*
 * Closes the given activity after a request, whether it succeeded or failed; a null activity is
 * ignored.
 */
package com.minetra.recordscreen.callback;

import android.app.Activity;

import com.snmi.snmi_sugg.Interface.SuggestionInterface;

/**
 *意见反馈回调
 */

public class SuggestionCallBack implements SuggestionInterface {
    @Override
    public void doReqSuccessed(Activity activity) {
        if(null!=activity)
            activity.finish();
    }

    @Override
    public void doReqFailed(Activity activity) {
        if(null!=activity)
            activity.finish();
    }
}
