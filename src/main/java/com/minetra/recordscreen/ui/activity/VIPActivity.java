/*
 * Lets a user buy a VIP plan and shows their current login and VIP status. A built-in JSON list
 * fills a horizontal list of plans, and a tap on a row stores its index in selected. Buy requires
 * a network connection and a stored login, otherwise it opens the login screen for a result. A
 * dialog then calls ZfbPay or WxPAy, which post the selected plan to the server and pass the
 * returned order data to the Alipay or WeChat SDK. Alipay results come back on the main thread
 * through mHandler, while a non-empty static payResult makes onResume query the transaction.
 * getUserinfo is the shared step that copies the server's VIP expiry into SharedPUtils and
 * refreshes the header views.
 */
package com.minetra.recordscreen.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.adapter.ByVipAdapter;
import com.minetra.recordscreen.base.BaseActivity;
import com.minetra.recordscreen.bean.AilPayResultBean;
import com.minetra.recordscreen.bean.PayResult;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.bean.VipPrices;
import com.minetra.recordscreen.bean.WeChatResponse;
import com.minetra.recordscreen.ui.view.BuyVipDialog;
import com.minetra.recordscreen.ui.view.VipCompletDialog;
import com.minetra.recordscreen.utils.AppUtil;
import com.minetra.recordscreen.utils.NetWorkUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.utils.ToastUtils;
import com.minetra.recordscreen.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class VIPActivity extends BaseActivity implements View.OnClickListener {
    private TextView toolbarTitle;
    private TextView buy;
    private ImageView back;
    private TextView vip_Type;
    private TextView vip_time;
    private RecyclerView vip_list;
    private TabLayout vipType;
    private ImageView vip_flag;
    private Button login;
    private TextView tv_Name;
    private ImageView iv_UserImg;
    private BuyVipDialog buyVipDialog;
    /**
     * Cached copy of SharedPUtils.getUserSuccess, refreshed each time setLoginUserData runs.
     */
    private boolean isLogin;
    /**
     * Session token re-read from the stored login before most server calls; it stays null when no
     * user is stored, and is then passed on as is.
     */
    private String userToken;
    private TabLayout.Tab tab;
    private IWXAPI api;
    /**
     * Starts empty, is replaced in initView by the built-in plans, and may be replaced again by
     * getSelectVip; selected always indexes into whatever list is current.
     */
    private List<VipPrices.Prices> vipPricesList=new ArrayList<>();
    private ByVipAdapter byVipAdapter;
    /**
     * Index of the chosen plan, 0 until the user taps a row, so the first plan is bought by
     * default; getUserinfo also reads it to pick analytics events and to detect the last
     * (lifetime) plan.
     */
    private int selected;
    /**
     * Plan captured when a payment starts; mHandler later reads its vipDays to compute the local
     * expiry, so it must be set before any Alipay result arrives.
     */
    private VipPrices.Prices vipPrice;
    /**
     * Public static marker: while non-empty, onResume queries the transaction and getUserinfo
     * takes its post-payment branch, and that branch clears it back to "".
     */
    public static String payResult = "";
    /**
     * Request code for UserLoginActivity; onActivityResult only reacts when this code comes back
     * with RESULT_OK.
     */
    private int RESQUEST_LOGIN_CODE = 2;
    /**
     * Prepay id of the last WeChat order made by this instance, sent as transno by getQueryTran;
     * it is null if no WeChat order was created.
     */
    private String tranNumber;
    /**
     * Message.what used for Alipay results; mHandler throws on any other value, so only this code
     * may be posted to it.
     */
    private final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制竖屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Binds the views, several of them from the com.snmi.lib resource class, lays the plan list
     * out horizontally, and wires row taps to selected.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        toolbarTitle = this.findViewById(R.id.toolbar_title);
        back = this.findViewById(R.id.iv_back);
        buy = this.findViewById(R.id.buy);
        login = this.findViewById(R.id.login);
        tv_Name = this.findViewById(com.snmi.lib.R.id.user_name);
        iv_UserImg = this.findViewById(com.snmi.lib.R.id.user_img);
        vip_Type = this.findViewById(R.id.vip_type);
        vip_time = this.findViewById(com.snmi.lib.R.id.vip_time);
        vip_list = (RecyclerView) this.findViewById(R.id.vip_list);
        vip_flag = this.findViewById(R.id.vip_flag);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vip_list.setLayoutManager(layoutManager);

        // 内置的VIP价格列表
        String vipListJson="{\"Code\":200,\"Msg\":\"获取VIP信息成功!\",\"Detail\":[{\"goodsId\":\"33bf2593-6ea8-4aab-8052-af89480561f1\",\"goodsName\":\"月度VIP\",\"goodsDescription\":\"月度VIP\",\"price\":18.0000,\"priceNow\":9.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":30},{\"goodsId\":\"dfcc79d8-5c9f-423e-8afb-63da9bc2beac\",\"goodsName\":\"季度VIP\",\"goodsDescription\":\"季度VIP\",\"price\":38.0000,\"priceNow\":19.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":90},{\"goodsId\":\"528df5ab-bd9c-4c8c-82be-2ab76e28fcbf\",\"goodsName\":\"年度VIP\",\"goodsDescription\":\"年度VIP\",\"price\":78.0000,\"priceNow\":39.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":365},{\"goodsId\":\"a93273bd-78c5-49e3-8389-a4cfefa686ee\",\"goodsName\":\"终身VIP\",\"goodsDescription\":\"终身VIP\",\"price\":58.0000,\"priceNow\":29.0000,\"discountDescription\":\"新人专享\",\"vipDays\":6000}]}\n";

        // Parses the built-in list of four plans, each with goodsId, name, list price, current
        // price and vipDays; the last entry has by far the most vipDays, which getUserinfo later
        // checks with its greater-than-1000 test.
        vipPricesList = new Gson().fromJson(vipListJson,VipPrices.class).getDetail();

        byVipAdapter = new ByVipAdapter(VIPActivity.this, vipPricesList);
        byVipAdapter.setOnItemClickListener(new ByVipAdapter.OnItemClickListener() {
            @Override
            public void onClick(ByVipAdapter.ViewHolder holder, int position) {
                // Only the index is stored; notifyDataSetChanged redraws every row, and the plan
                // itself is looked up again at payment time.
                selected = position;
                byVipAdapter.notifyDataSetChanged();
            }
        });
        vip_list.setAdapter(byVipAdapter);

        // A non-empty "from" extra hides the toolbar back icon, so the on-screen way to close this
        // page disappears when it is opened from such a caller.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("from"))){
            back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The WeChat API object must be registered here before WxPAy calls sendReq on it.
        api = WXAPIFactory.createWXAPI(this, null, true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        toolbarTitle.setText("会员开通");
        UserBean.User user = SharedPUtils.getUserLogin(this);
        if (user != null) {
            userToken = user.getToken();
        }
        // The token read above is read again inside getHttpData, so the server call always uses
        // the latest stored login.
        getHttpData();
    }

    /**
     * Chooses one of three header states from SharedPUtils: logged out (placeholder avatar, login
     * button shown), logged in without VIP, or VIP, which shows either the lifetime label or the
     * stored expiry text.
     */
    private void setLoginUserData() {
        isLogin = SharedPUtils.getUserSuccess(VIPActivity.this);
        if (isLogin) {
            UserBean.User user = SharedPUtils.getUserLogin(this);
            if (user != null) {
                tv_Name.setText(user.getNickname());
                Glide.with(VIPActivity.this).load(user.getHeadimgurl()).circleCrop().into(iv_UserImg);
            }
            if (!SharedPUtils.getIsVip(VIPActivity.this)) {
                vip_Type.setText(getResources().getString(R.string.non_vip));
                vip_time.setText("");
            } else {
                vip_flag.setVisibility(View.VISIBLE);
                // The lifetime flag takes priority over the expiry date, so a lifetime user sees
                // no date even if an expiry string is stored.
                if(SharedPUtils.isAllVip(VIPActivity.this)){
                    vip_Type.setText("终身VIP");
                    vip_time.setText("");
                }else{
                    vip_Type.setText(getResources().getString(R.string.is_vip));
                    vip_time.setText(SharedPUtils.getVipExpire(VIPActivity.this));
                }

            }
            login.setVisibility(View.GONE);
        } else {
            vip_flag.setVisibility(View.GONE);
            Glide.with(VIPActivity.this).load(getResources().getDrawable(R.drawable.person)).circleCrop().into(iv_UserImg);
            login.setVisibility(View.VISIBLE);
        }
    }


    private void getHttpData() {
        // Without a network connection only a toast appears; getUserinfo is not called, so the
        // header keeps whatever the layout showed.
        if (NetWorkUtils.INSTANCE.isNetWorkAvailable(VIPActivity.this)) {
            UserBean.User user = SharedPUtils.getUserLogin(this);
            if (user != null) {
                userToken = user.getToken();
            }
            getUserinfo(userToken);
        } else {
            ToastUtils.showToast(VIPActivity.this, "请检查网络");
        }
    }

    /**
     * Asks the server for current prices, sending the app version and package name; only a code of
     * 200 with a non-null Detail replaces the list and adapter data, and any error is only logged,
     * leaving the built-in plans in place.
     */
    public void getSelectVip() {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", AppUtil.getVersionName(VIPActivity.this));
        params.put("pkgname", AppUtil.getPackageName(VIPActivity.this));
        OkHttpUtils.post()
                .url("http://api.service.example/pay/getprices")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============onError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            VipPrices vipPrices = new Gson().fromJson(response, VipPrices.class);
                            if (vipPrices != null && vipPrices.getCode() == 200) {
                                if (vipPrices.getDetail() != null) {
                                    vipPricesList = vipPrices.getDetail();
                                    byVipAdapter.setData(vipPricesList);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics event fires on every resume, including returns from the payment apps and
        // the login screen.
        MobclickAgent.onEvent(this, "VIP_page_num");
        // A pending payment marker starts the query chain getQueryTran, then getUserinfo, which
        // settles the result.
        if (!TextUtils.isEmpty(payResult)) {
            getQueryTran();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MobclickAgent.onEvent(this, "VIP_page_back");
                this.finish();
                break;
            case R.id.login:
                MobclickAgent.onEvent(this, "VIP_btn_login");
                // Login and buy both stop at a toast when offline, before any screen or dialog
                // opens.
                if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(VIPActivity.this)) {
                    ToastUtils.showToast(VIPActivity.this, "请检查网络");
                    return;
                }
                Intent intent = new Intent(VIPActivity.this, UserLoginActivity.class);
                startActivityForResult(intent, RESQUEST_LOGIN_CODE);
                break;
            case R.id.buy:
                MobclickAgent.onEvent(this, "VIP_btn_purchase");
                if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(VIPActivity.this)) {
                    ToastUtils.showToast(VIPActivity.this, "请检查网络");
                    return;
                }
                // A user who is not logged in is sent to login instead, and must tap buy again
                // after coming back; onActivityResult only refreshes the user data.
                if(!SharedPUtils.getUserSuccess(VIPActivity.this)){
                    Intent intent1 = new Intent(VIPActivity.this, UserLoginActivity.class);
                    startActivityForResult(intent1, RESQUEST_LOGIN_CODE);
                    return;
                }
                // A new dialog is built on every tap, and the field keeps the latest one so that
                // WxPAy and the close button dismiss the dialog that is showing.
                buyVipDialog = new BuyVipDialog(VIPActivity.this);
                buyVipDialog.setOnConfirmListenerr(new BuyVipDialog.OnConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.zhifu_pay:
                                ZfbPay();
                                break;
                            case R.id.weixin_pay:
                                MobclickAgent.onEvent(VIPActivity.this, "pay_step1_complete");
                                WxPAy();
                                break;
                            case R.id.close:
                                MobclickAgent.onEvent(VIPActivity.this, "pay_step1_close");
                                buyVipDialog.dismiss();
                                break;
                        }
                    }
                });
                buyVipDialog.show();
                break;
        }
    }

    public void ZfbPay() {
        // The list lookup throws if selected is outside the list; the null check only covers a
        // null entry.
        vipPrice = vipPricesList.get(selected);

        if (vipPrice == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", vipPrice.getGoodsId());
        params.put("pkgname", AppUtil.getPackageName(this));
        params.put("goodsName", vipPrice.getGoodsName());
        params.put("token", userToken);
        // The amount sent is the plan's current price turned into a string, not its list price.
        params.put("money", vipPrice.getPriceNow() + "");
        OkHttpUtils.post()
                .url("http://api.service.example/pay/AliVIPPay")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============getPayQQonError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            AilPayResultBean ailPayResultBean = new Gson().fromJson(response, AilPayResultBean.class);

                            // With code 200, Detail holds the order string that the Alipay SDK
                            // needs; any other code shows the server's message as a toast.
                            if (ailPayResultBean != null && ailPayResultBean.getCode() == 200) {
                                String OriginalInfo = ailPayResultBean.getDetail();
                                payTheOrder(OriginalInfo);
                            } else {
                                ToastUtils.showToast(VIPActivity.this, ailPayResultBean.getMsg());
                            }

                        }
                    }
                });
    }

    /**
     * Runs PayTask.payV2 on a new thread because it blocks until the user finishes in the payment
     * UI, then posts the result map to mHandler with SDK_PAY_FLAG so it is handled on the main
     * thread.
     */
    protected void payTheOrder(String OriginalInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPActivity.this);
                Map<String, String> result = alipay.payV2(OriginalInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Created during field initialisation on the UI thread, so this Handler is bound to the main
     * looper and handleMessage can touch views and show dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        MobclickAgent.onEvent(VIPActivity.this, "alpay_Success");
                        ToastUtils.showToast(VIPActivity.this, "支付成功,正在充值中...");
                        // On status 9000 the expiry is computed locally as now plus the plan's
                        // vipDays: a 30-day plan stores the moment 30 days from now in yyyy-MM-dd
                        // HH:mm:ss form, unlike the date-only form that getUserinfo writes.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        VipCompletDialog vipCompletDialog = new VipCompletDialog(VIPActivity.this);
                        vipCompletDialog.setTime(simpleDateFormat.toString());
                        vipCompletDialog.show();

                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DATE, vipPrice.getVipDays());
                        String vipTime = simpleDateFormat.format(calendar.getTime());
                        SharedPUtils.setVipExpire(VIPActivity.this, vipTime);
                        SharedPUtils.setIsVip(VIPActivity.this, true);
                        // Resets the WeChat success flag so that a later getUserinfo run does not
                        // count this Alipay purchase as a WeChat one.
                        WXPayEntryActivity.paySuccess = false;
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(VIPActivity.this, "支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showToast(VIPActivity.this, "订单支付失败");

                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            MobclickAgent.onEvent(VIPActivity.this, "alpay_cancle");
                            ToastUtils.showToast(VIPActivity.this, "取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showToast(VIPActivity.this, "网络连接出错");

                        } else {
                            MobclickAgent.onEvent(VIPActivity.this, "alpay_error");
                            ToastUtils.showToast(VIPActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    // Any what code other than SDK_PAY_FLAG crashes on purpose, which keeps the
                    // unchecked cast above limited to Alipay result maps.
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    /**
     * Sends the same order fields as ZfbPay, but to the WeChat endpoint, and dismisses the dialog
     * before the request, whatever its outcome.
     */
    private void WxPAy() {
        vipPrice = vipPricesList.get(selected);
        if (vipPrice == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", vipPrice.getGoodsId());
        params.put("pkgname", AppUtil.getPackageName(this));
        params.put("goodsName", vipPrice.getGoodsName());
        params.put("token", userToken);
        params.put("money", vipPrice.getPriceNow() + "");
        buyVipDialog.dismiss();
        OkHttpUtils.post()
                .url("http://api.service.example/pay/wxvippay")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============Wx_PayonError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============onResponse===========" + response);
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // The response is parsed twice: the outer object carries Detail as a
                            // JSON string, and that string is parsed again into the prepay fields.
                            WeChatResponse  weChatResponse =gson.fromJson(response, WeChatResponse.class);
                            if (weChatResponse!=null){
                                WeChatResponse.WeChatBean weChatBean = gson.fromJson(weChatResponse.getDetail(), WeChatResponse.WeChatBean.class);
                                if (weChatBean !=null ){
                                    // Saving the prepay id here is what lets getQueryTran ask
                                    // about this order after the user returns from WeChat.
                                    tranNumber=weChatBean.getPrepayid();
                                    // Fills a PayReq from the server's fields, with the fixed
                                    // package value "Sign=WXPay" and the timestamp turned into a
                                    // string, and sends it off the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayReq request = new PayReq();
                                            request.appId = weChatBean.getAppid();
                                            request.partnerId =weChatBean.getPartnerid();
                                            request.prepayId= weChatBean.getPrepayid();
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr= weChatBean.getNoncestr();
                                            request.timeStamp= String.valueOf(weChatBean.getTimestamp());
                                            request.sign= weChatBean.getSign();
                                            api.sendReq(request);

                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login, or any other request, is ignored; a successful login re-reads the
        // token and refreshes the status from the server.
        if (requestCode == RESQUEST_LOGIN_CODE && resultCode == RESULT_OK) {
            UserBean.User user = SharedPUtils.getUserLogin(VIPActivity.this);
            if (user != null) {
                userToken = user.getToken();
            }
            getUserinfo(userToken);
        }
    }

    /**
     * Asks the server about the transaction stored in tranNumber; the body is never read, and any
     * non-empty reply simply triggers getUserinfo, which does the real status update. Errors are
     * only logged and payResult stays set, so the next onResume asks again.
     */
    public void getQueryTran() {
        Map<String, String> params = new HashMap<>();
        params.put("transno", tranNumber);
        OkHttpUtils.get()
                .url("http://api.service.example/pay/QueryTran")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrsQuery", "============onError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            UserBean.User user = SharedPUtils.getUserLogin(VIPActivity.this);
                            if (user != null) {
                                userToken = user.getToken();
                            }
                            getUserinfo(userToken);
                        }
                    }
                });

    }

    /**
     * Fetches the user's profile and VIP expiry with the given token. On a network error it
     * redraws the header from stored data and asks the user to log in again. On a reply it follows
     * one of two paths, chosen by whether a payment result is pending.
     */
    public void getUserinfo(String token) {
        OkHttpUtils.get().url("http://api.service.example/user/getuserinfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============onError===========");
                        // On error the header shows the state already cached in SharedPUtils, not
                        // fresh server data.
                        setLoginUserData();
                        ToastUtils.showToast(VIPActivity.this, "登录失败,请重新登录");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============onResponse===========" + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                UserBean userBean = new Gson().fromJson(response, UserBean.class);
                                // A missing Detail or VIPExpired throws here; the outer catch
                                // absorbs it, so no state changes and no updateInfo event is
                                // posted.
                                Log.d("mrs", userBean.getDetail().getVIPExpired().toString());

                                if (!TextUtils.isEmpty(payResult)) {
                                    // While a payment is pending, WXPayEntryActivity.paySuccess
                                    // alone decides between the completed and cancelled analytics
                                    // paths.
                                    if (WXPayEntryActivity.paySuccess) {
                                        MobclickAgent.onEvent(VIPActivity.this, "pay_finish");
                                        // Maps the plan index to a 1-based event suffix, e.g.
                                        // selected 2 logs "pay_finish_type3"; any index past 3
                                        // logs only "pay_finish".
                                        switch (selected) {
                                            case 0:
                                                MobclickAgent.onEvent(VIPActivity.this, "pay_finish_type" + 1);
                                                break;
                                            case 1:
                                                MobclickAgent.onEvent(VIPActivity.this, "pay_finish_type" + 2);
                                                break;
                                            case 2:
                                                MobclickAgent.onEvent(VIPActivity.this, "pay_finish_type" + 3);
                                                break;
                                            case 3:
                                                MobclickAgent.onEvent(VIPActivity.this, "pay_finish_type" + 4);
                                                break;
                                        }
                                        VipCompletDialog vipCompletDialog = new VipCompletDialog(VIPActivity.this);
                                        // Keeps the text before the first space and turns slashes
                                        // into dashes, so an expiry shaped like yyyy/MM/dd
                                        // HH:mm:ss becomes yyyy-MM-dd.
                                        vipCompletDialog.setTime(userBean.getDetail().getVIPExpired().split(" ")[0].replace("/","-"));
                                        vipCompletDialog.show();
                                        if (!TextUtils.isEmpty(userBean.getDetail().getVIPExpired())) {
                                            String vipExpired = userBean.getDetail().getVIPExpired().toString();
                                            SharedPUtils.setVipExpire(VIPActivity.this, vipExpired.split(" ")[0].replace("/","-"));
                                            SharedPUtils.setIsVip(VIPActivity.this, true);
                                            EventBus.getDefault().post("updateInfo");
                                        }

                                        // The lifetime flag is set only when the last plan was
                                        // bought and it lasts more than 1000 days; with the
                                        // built-in list that last plan qualifies. The two header
                                        // views are set directly because this branch does not call
                                        // setLoginUserData.
                                        if(selected == vipPricesList.size()-1){
                                            if(vipPricesList.get(vipPricesList.size()-1).getVipDays() > 1000){
                                                vip_Type.setText("终身VIP");
                                                vip_time.setText("");
                                                SharedPUtils.setAllVip(VIPActivity.this,true);
                                            }
                                        }
                                    } else {
                                        MobclickAgent.onEvent(VIPActivity.this, "pay_cancel");
                                    }
                                    // Clearing the marker stops the next onResume from querying
                                    // the same payment again.
                                    payResult = "";
                                } else {
                                    // With no payment pending, any non-empty server expiry marks
                                    // the user as VIP and stores its date part.
                                    if (!TextUtils.isEmpty(userBean.getDetail().getVIPExpired())) {
                                        String vipExpired = userBean.getDetail().getVIPExpired().toString();
                                        String cuttingTime = vipExpired.split(" ")[0];
                                        SharedPUtils.setVipExpire(VIPActivity.this, cuttingTime.replace("/","-"));
                                        SharedPUtils.setIsVip(VIPActivity.this, true);
                                        EventBus.getDefault().post("updateInfo");
                                    }
                                    String vipExpired = userBean.getDetail().getVIPExpired().toString();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date d1 = simpleDateFormat.parse(userBean.getDetail().getVIPExpired().split(" ")[0].replace("/","-"));
                                        Date now = new Date();
                                        long diff = d1.getTime() - now.getTime();//这样得到的差值是毫秒级别
                                        // Whole days between now and the expiry, truncated toward
                                        // zero: an expiry 2500 days ahead gives 2500 and sets the
                                        // lifetime flag, while one 30 days ahead gives 30 and
                                        // leaves it unchanged. A parse failure is caught below and
                                        // skips only this check.
                                        long days = diff / (1000 * 60 * 60 * 24);

                                        Log.d("mrssss",days+"dsadadadsa");
                                        // 剩余天数足够大时视为终身VIP
                                        if(Math.abs(days) >= 2000){
                                            SharedPUtils.setAllVip(VIPActivity.this,true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Only this branch redraws the header from SharedPUtils; the
                                    // payment branch updated its views and the stored flags
                                    // itself.
                                    setLoginUserData();
                                }
                                // Posted after every successful parse, so subscribers can get
                                // "updateInfo" twice in one call when an expiry was also stored
                                // above.
                                EventBus.getDefault().post("updateInfo");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("mrsError", e.getLocalizedMessage() + " " + e.getCause());
                            }

                        }
                    }
                });
    }

    /**
     * Left empty; this screen's setup lives in initView, initData and initListener.
     */
    @Override
    protected void initViews(Bundle bundle) {
    }
}
