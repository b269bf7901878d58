/*
 * Signs the user in through WeChat and keeps a device-level offline token for that login. initData
 * takes the token from preferences, or else starts an asynchronous device registration that fills
 * it in later, and then sets up the WeChat API. Tapping the WeChat row sends an auth request.
 * onResume reads the auth response from the static WXEntryActivity.resp field and posts its code,
 * with the offline token, to the login endpoint. A successful login saves the user and several
 * flags to preferences, returns RESULT_OK and closes the screen.
 */
package com.minetra.recordscreen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.snmi.baselibrary.activity.CommonWebViewActivity;
import com.snmi.baselibrary.utils.AppUtils;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.base.BaseActivity;
import com.minetra.recordscreen.bean.UserAnonyMousBean;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.ui.view.MSDialog;
import com.minetra.recordscreen.utils.ApiUtils;
import com.minetra.recordscreen.utils.NetWorkUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView toolbarTitle, agreement, privacy;
    private ImageView iv_back;
    private RelativeLayout wechat_login;
    private IWXAPI wxApi;
    private boolean sIsWXAppInstalledAndSupported;
    private MSDialog msDialog;
    /**
     * Starts as the intent extra and is replaced by the stored token or by the registration
     * response. Its value at the moment Wx_Login runs is what the server receives, so it can still
     * be the extra, or null, if registration has not answered yet.
     */
    private  String offlinetoken;
    UserBean userBean = new UserBean();

    @Override
    public int getLayoutId() {
        return R.layout.activity_userlogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        iv_back = findViewById(R.id.iv_back);
        wechat_login = findViewById(R.id.wechat_login);
        agreement = findViewById(R.id.agreement);
        privacy = findViewById(R.id.privacy);
    }

    @Override
    protected void initData() {
        toolbarTitle.setText("登录");
        offlinetoken = getIntent().getStringExtra("offlinetoken");
        // Registration runs in the background, so initWXLogin below goes ahead without the token.
        // The token only arrives later through the registration callback.
        if (TextUtils.isEmpty(SharedPUtils.getString(this, "userOfflinetoken"))) {
            userAnonyMousLogins();
        } else {
            offlinetoken = SharedPUtils.getString(this, "userOfflinetoken");
        }
        // Must run before any click reaches WXLogin, which reads both wxApi and the support flag
        // set here.
        initWXLogin();

    }

    @Override
    protected void initListener() {
        agreement.setOnClickListener(this);
        privacy.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        wechat_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initListener has a case here. The agreement and privacy links
        // open in a web view only when a connection exists; otherwise they show a toast.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.agreement:
                if (NetWorkUtils.INSTANCE.isNetworkConnected(this)) {
                    Intent intent = new Intent(this, CommonWebViewActivity.class);
                    intent.putExtra("url", "http://agreements.example/content/agreement/user_agreement.html");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.privacy:
                if (NetWorkUtils.INSTANCE.isNetworkConnected(this)) {
                    Intent intent = new Intent(this, CommonWebViewActivity.class);
                    intent.putExtra("url", "http://agreements.example/content/agreement/privacy_agreement.html");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.wechat_login:
                // Uses a different connectivity helper than the agreement and privacy cases.
                // Returning here skips both the request and the analytics event.
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("当前网络较差,请稍候再试~");
                    return;
                }
                WXLogin();
                // The click event and report are logged even when WXLogin shows the install dialog
                // instead of sending a request.
                MobclickAgent.onEvent(this, "wx_login_click");
                ApiUtils.report(this, "微信登录");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + id);
        }
    }

    private void initWXLogin() {
        wxApi = WXAPIFactory.createWXAPI(this, null, true);
        // The installed-and-supported check runs once, here. Installing WeChat while this screen
        // is open is not noticed until the activity is created again.
        wxApi.registerApp("YOUR_WX_APP_ID");
        // minimum supported WeChat API level
        sIsWXAppInstalledAndSupported = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * When supported, sends an auth request asking for the user-info scope. No result is handled
     * in this method; the response is picked up in onResume. Otherwise it shows a dialog that can
     * open the WeChat site in a browser.
     */
    private void WXLogin() {
        if (sIsWXAppInstalledAndSupported) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is a fixed string, and nothing in this class compares it against the
            // returned response.
            req.state = "sym";
            wxApi.sendReq(req);
        } else {
            // A new dialog is built on each tap. The field always points to the latest one, which
            // is the one both button listeners dismiss.
            msDialog = new MSDialog(this);
            msDialog.setCanceledOnTouchOutside(true);
            msDialog.setMessage("未安装微信,是否马上下载");
            msDialog.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse("http://weixin.qq.com");
                    intent.setData(content_url);
                    startActivity(intent);
                    msDialog.dismiss();
                }
            });
            msDialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msDialog.dismiss();
                }
            });
            msDialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the activity returns to the foreground, which makes it the point
        // where a pending auth response gets handled.
        BaseResp resp = WXEntryActivity.resp;
        if (null != resp) {
            WXEntryActivity.resp = null;//读取后清空resp，以防止生命周期多次执行时重复处理
            // Only auth responses are processed; any other type is dropped, because the field was
            // already cleared. An empty code ends handling with no message.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                String wxCode = ((SendAuth.Resp) resp).code;
                if (!TextUtils.isEmpty(wxCode)) {
                    if (NetWorkUtils.INSTANCE.isNetWorkAvailable(this)) {
                        Wx_Login(wxCode);
                    } else {
                        com.minetra.recordscreen.utils.ToastUtils.showToast(this, "请检查网络");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi.detach();
        if (wxApi != null) wxApi = null;
    }


    /**
     * Sends app version, device id, analytics channel, package name, the WeChat code and the
     * offline token. IsAnony is always "1".
     */
    public void Wx_Login(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appVersion", AppUtils.getVersionName(this));
        params.put("deviceId", AppUtils.getDevicedId(this));
        params.put("appChannel", AnalyticsConfig.getChannel(this));
        params.put("pkgname", AppUtils.getPackageName(this));
        params.put("Code", code);
        params.put("offlinetoken", offlinetoken);
        params.put("IsAnony", "1");

        OkHttpUtils.post().url("https://api.example/User/WXLogin").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                    com.minetra.recordscreen.utils.ToastUtils.showToast(UserLoginActivity.this, "登录失败,请重新登录");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response does nothing at all, with no toast.
                if (!TextUtils.isEmpty(response)) {
                    // This success event is logged before the response code is checked, so it also
                    // counts logins that fail with a non-200 code.
                    MobclickAgent.onEvent(UserLoginActivity.this, "wx_login_click_success");
                    UserBean loginBean = new Gson().fromJson(response,UserBean.class);
                    if (loginBean != null && loginBean.getCode() == 200) {
                        // This check has to come before setUserLogin below, otherwise the stored
                        // login would never be null here. As written, the count of 3 is set only
                        // when no login was stored before this one.
                        if (SharedPUtils.getUserLogin(UserLoginActivity.this) == null) {
                            SharedPUtils.setSyNumber(UserLoginActivity.this,3);
                        }
                        SharedPUtils.setUserSuccess(UserLoginActivity.this,true);
                        SharedPUtils.setUserLogin(UserLoginActivity.this,loginBean);

                        // The expiry is stamped only when none is stored yet, using a 24-hour
                        // yyyy-MM-dd HH:mm:ss string, so later logins keep the first value.
                        if(TextUtils.isEmpty(SharedPUtils.getVipExpire(UserLoginActivity.this))){
                            //如果是第一次登入，记录会员到期时间为第一次登入时间
                            String expire = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            SharedPUtils.setVipExpire(UserLoginActivity.this,expire);
                        }

                        // Every successful login resets the VIP flag to false, whatever was stored
                        // before.
                        SharedPUtils.setIsVip(UserLoginActivity.this,false);
                        // Lets the activity that started this screen detect a successful login
                        // through its result.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        com.minetra.recordscreen.utils.ToastUtils.showToast(UserLoginActivity.this, "登录失败,请重新登录");
                    }
                }
            }
        });
    }


    /**
     * Registers the device by Android ID and package name. On code 200 it keeps the token in
     * memory and stores it under userOfflinetoken, which initData checks on later launches.
     * Registration therefore repeats on each launch until one succeeds. Errors are ignored and
     * nothing retries.
     */
    public void userAnonyMousLogins() {
        HashMap<String, String> params = new HashMap<>();
        String androidId = DeviceUtils.getAndroidID();
        params.put("deviceId", androidId);
        params.put("pkgname", com.blankj.utilcode.util.AppUtils.getAppPackageName());
        OkHttpUtils.post().url("https://api.example/user/DeviceRegist").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Logs every response, including empty or failed ones, before any parsing.
                Log.d("mrs","============onResponse===========");
                if (!TextUtils.isEmpty(response)) {
                    UserAnonyMousBean userAnonyMousBean = GsonUtils.fromJson(response, UserAnonyMousBean.class);
                    if (userAnonyMousBean != null && userAnonyMousBean.getCode() == 200) {
                        offlinetoken = userAnonyMousBean.getToken();
                        SharedPUtils.putString(UserLoginActivity.this,"userOfflinetoken",offlinetoken);
                    }
                }
            }
        });
    }

}
