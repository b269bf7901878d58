/*
 * Shows the user's identity and VIP state, sells VIP plans through Alipay or WeChat Pay, and
 * refreshes membership from the server. Start-up runs initView and then initDate: a built-in price
 * list fills a horizontal list, a token is chosen (the logged-in user's, a stored offline token,
 * or one from a new anonymous device registration), cached preferences paint the header, and
 * getUserinfo refreshes it over the network. Buying goes through BuyVipDialog to ZfbPay or WxPAy,
 * which post the selected plan to the server. The Alipay path continues on a worker thread, comes
 * back through mHandler, and then runs AliPayConfirm, getQueryTran and getUserinfo. The fields
 * selected, userToken and tranNumber and the static payResult carry state between these
 * asynchronous steps. getUserinfo writes its results to SharedPUtils and posts an "updateInfo"
 * EventBus event.
 */
package com.minetra.recordscreen.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.snmi.baselibrary.utils.ApiUtils;
import com.minetra.recordscreen.R;
import com.minetra.recordscreen.adapter.ByVipAdapter;
import com.minetra.recordscreen.bean.AilPayResultBean;
import com.minetra.recordscreen.bean.PayResult;
import com.minetra.recordscreen.bean.UserAnonyMousBean;
import com.minetra.recordscreen.bean.UserBean;
import com.minetra.recordscreen.bean.VipPrices;
import com.minetra.recordscreen.bean.WeChatResponse;
import com.minetra.recordscreen.ui.activity.UserLoginActivity;
import com.minetra.recordscreen.ui.view.BuyVipDialog;
import com.minetra.recordscreen.ui.view.VipCompletDialog;
import com.minetra.recordscreen.utils.AppUtil;
import com.minetra.recordscreen.utils.NetWorkUtils;
import com.minetra.recordscreen.utils.SharedPUtils;
import com.minetra.recordscreen.utils.SmToast;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Network callbacks and the Alipay handler all read and write the same instance fields, so the
 * last response to arrive sets userToken and tranNumber.
 */
public class VipFragment extends Fragment implements View.OnClickListener {
    private TextView toolbarTitle;
    private ImageView back;
    private TextView buy;
    /**
     * Replaced in initView by the list parsed from the built-in JSON; selected indexes into it in
     * every payment method and in the lifetime check.
     */
    private List<VipPrices.Prices> vipPricesList = new ArrayList<>();
    private ByVipAdapter byVipAdapter;
    private TextView tv_Name;
    private ImageView iv_UserImg;
    private ImageView vip_flag;
    private TextView vip_Type;
    private boolean isLogin;
    private TextView vip_time;
    private RecyclerView vip_list;
    private Button login;
    private BuyVipDialog buyVipDialog;
    private TabLayout.Tab tab;
    private String userToken;
    private TabLayout vipType;
    private IWXAPI api;
    /**
     * Index of the chosen plan; it starts at 0, so the first entry is bought if the user never
     * taps a row.
     */
    private int selected;
    /**
     * Trade number from the most recent payment-server response; getQueryTran sends it as
     * "transno".
     */
    private String tranNumber;
    private VipPrices.Prices vipPrice;
    /**
     * Message code shared by the pay thread and mHandler; mHandler throws on any other code.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * Passed to the host activity's startActivityForResult, so the login result reaches the
     * activity and not this fragment.
     */
    private int RESQUEST_LOGIN_CODE = 2;

    /**
     * Public and static, so every instance shares it and it can be written from outside this
     * class. In getUserinfo, "0" means the payment succeeded, any other non-empty value means it
     * failed, and an empty value means a plain refresh. It is reset to empty once a result is
     * handled.
     */
    public static String payResult = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are not resolved against container.
        View root = inflater.inflate(R.layout.fragment_vip, null);
        initView(root);
        return root;
    }


    /**
     * Finds the views, builds the plan list and then calls initDate; the click listeners are
     * attached only after initDate has run.
     */
    private void initView(View root) {
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        back = root.findViewById(R.id.iv_back);
        buy = root.findViewById(R.id.buy);
        login = root.findViewById(R.id.login);
        tv_Name = root.findViewById(com.snmi.lib.R.id.user_name);
        iv_UserImg = root.findViewById(com.snmi.lib.R.id.user_img);
        vip_Type = root.findViewById(R.id.vip_type);
        vip_time = root.findViewById(com.snmi.lib.R.id.vip_time);
        vip_list = root.findViewById(R.id.vip_list);
        vip_flag = root.findViewById(R.id.vip_flag);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The plans scroll sideways as a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        vip_list.setLayoutManager(linearLayoutManager);
        // Four plans are parsed from this inline JSON; in this class the list is set from nowhere
        // else. goodsId, goodsName and priceNow from the chosen entry are what the payment
        // requests send.
        String defaultPrice = "{\"Code\":200,\"Msg\":\"获取VIP信息成功!\",\"Detail\":[{\"goodsId\":\"33bf2593-6ea8-4aab-8052-af89480561f1\",\"goodsName\":\"月度VIP\",\"goodsDescription\":\"月度VIP\",\"price\":18.0000,\"priceNow\":9.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":30},{\"goodsId\":\"dfcc79d8-5c9f-423e-8afb-63da9bc2beac\",\"goodsName\":\"季度VIP\",\"goodsDescription\":\"季度VIP\",\"price\":38.0000,\"priceNow\":19.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":90},{\"goodsId\":\"528df5ab-bd9c-4c8c-82be-2ab76e28fcbf\",\"goodsName\":\"年度VIP\",\"goodsDescription\":\"年度VIP\",\"price\":78.0000,\"priceNow\":39.0000,\"discountDescription\":\"限时折扣\",\"vipDays\":365},{\"goodsId\":\"a93273bd-78c5-49e3-8389-a4cfefa686ee\",\"goodsName\":\"终身VIP\",\"goodsDescription\":\"终身VIP\",\"price\":58.0000,\"priceNow\":29.0000,\"discountDescription\":\"新人专享\",\"vipDays\":6000}]}\n";
        VipPrices vipPrices = new Gson().fromJson(defaultPrice, VipPrices.class);
        // The order follows the JSON, so the last entry is the one with vipDays 6000 that the
        // lifetime check in getUserinfo compares against 1000.
        vipPricesList = vipPrices.getDetail();


        byVipAdapter = new ByVipAdapter(getActivity(), vipPricesList);
        byVipAdapter.setOnItemClickListener(new ByVipAdapter.OnItemClickListener() {
            @Override
            public void onClick(ByVipAdapter.ViewHolder holder, int position) {
                // Only the index is stored here; the payment methods read it later. The full
                // redraw lets the adapter restyle its rows.
                selected = position;
                byVipAdapter.notifyDataSetChanged();
            }
        });
        vip_list.setAdapter(byVipAdapter);
        // The back arrow is hidden, and its click case in onClick does nothing.
        back.setVisibility(View.GONE);
        initDate();
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    /**
     * 处理支付宝支付结果
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.d("mrs2", msg.obj.toString());
                    // msg.obj is the map returned by PayTask.payV2 in payTheOrder.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ApiUtils.report("zhifubao_pay_success");
                        //支付宝支付成功
                        MobclickAgent.onEvent(getActivity(), "alpay_Success");
                        //支付成功
                        ToastUtils.showToast(getActivity(),"支付成功,正在充值中...");
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // A static flag on another class, set here so code outside this fragment
                        // can see that a payment succeeded.
                        WXPayEntryActivity.paySuccess = true;
                        AliPayConfirm();

                    } else {
                        // Every status other than 9000 reports the generic failure first, then a
                        // status-specific event and toast.
                        ApiUtils.report("zhifubao_pay_fail");
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ApiUtils.report("支付结果确认中");
                           ToastUtils.showToast(getActivity(),"支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // 支付失败
                            ApiUtils.report("订单支付失败");
                           ToastUtils.showToast(getActivity(),"订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ApiUtils.report("取消支付");
                            //取消支付
                            MobclickAgent.onEvent(getActivity(), "alpay_cancle");
                           ToastUtils.showToast(getActivity(),"取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            // 网络连接出错
                            ApiUtils.report("网络连接出错");
                           ToastUtils.showToast(getActivity(),"网络连接出错");
                        } else {
                            ApiUtils.report("支付失败");
                            //支付失败
                            MobclickAgent.onEvent(getActivity(), "alpay_error");
                            ToastUtils.showToast(getActivity(),"支付失败");
                        }
                    }
                    break;
                }

                default:
                    // Only SDK_PAY_FLAG messages are sent to this handler in this class.
                    throw new IllegalStateException("Unexpected value: " + msg.what);
            }
        }
    };

    /**
     * Runs once from initView. The anonymous registration it may start is asynchronous, so on a
     * first launch userToken can still be null when getHttpData issues getUserinfo just below.
     */
    private void initDate() {
        // 将该app注册到微信
        api = WXAPIFactory.createWXAPI(getActivity(), null, true);
        // The app has to be registered here before api.sendReq in WxPAy can hand a request over.
        api.registerApp("YOUR_WX_APP_ID");
        toolbarTitle.setText("会员开通");
        // A device that is not logged in and has no stored offline token registers anonymously;
        // otherwise the stored token is reused.
        if (!SharedPUtils.getUserSuccess(getActivity())) {
            if (TextUtils.isEmpty(SharedPUtils.getString(getActivity(), "userOfflinetoken"))) {
                userAnonyMousLogins();
            } else {
                userToken = SharedPUtils.getString(getActivity(), "userOfflinetoken");
            }
        }

        // getHttpData only starts the request; setLoginUserData then paints the header at once
        // from cached values, and getUserinfo repaints it when the response comes back.
        getHttpData();
        setLoginUserData();


    }

    /**
     * Works in two passes, identity first and VIP state second. The second pass overwrites
     * vip_Type and vip_time, so the cached VIP flags decide the final text even when the user is
     * not logged in.
     */
    private void setLoginUserData() {
        //如果登录成功,则直接获取
        isLogin = SharedPUtils.getUserSuccess(getActivity());
        if (isLogin) {
            UserBean.User userLogin = SharedPUtils.getUserLogin(getActivity());
            // If the user is flagged as logged in but no stored user is found, the name and avatar
            // stay as they were, though the login button is still hidden.
            if (userLogin != null) {
                userToken = userLogin.getToken();
                tv_Name.setText(userLogin.getNickname());
                Glide.with(this).load(userLogin.getHeadimgurl()).circleCrop().into(iv_UserImg);
            }
            login.setVisibility(View.GONE);
        } else {
            //如果没有登录,先设置匿名用户
            if (!TextUtils.isEmpty(SharedPUtils.getAppsetAnonyMityName(getActivity()))) {
                tv_Name.setText(SharedPUtils.getAppsetAnonyMityName(getActivity()));
            } else {
                String anonyMityName = "用户" + AppUtil.getRandom();
                SharedPUtils.setAppsetAnonyMityName(getActivity(), anonyMityName);
                tv_Name.setText(anonyMityName);
            }
            vip_Type.setText(getResources().getString(R.string.non_vip));
            vip_time.setText("");
            vip_flag.setVisibility(View.GONE);
            Glide.with(this).load(getResources().getDrawable(R.drawable.person)).circleCrop().into(iv_UserImg);
            login.setVisibility(View.VISIBLE);
            // Keeps an anonymous user's token in step with what userAnonyMousLogins has stored.
            if (!TextUtils.isEmpty(SharedPUtils.getString(getActivity(), "userOfflinetoken"))) {
                userToken = SharedPUtils.getString(getActivity(), "userOfflinetoken");
            }
        }


        if (!SharedPUtils.getIsVip(getActivity())) {
            vip_Type.setText(getResources().getString(R.string.non_vip));
            vip_time.setText("");
        } else {
            vip_flag.setVisibility(View.VISIBLE);

            // A lifetime member is shown without an expiry date.
            if (SharedPUtils.isAllVip(getActivity())) {
                vip_Type.setText("终身VIP");
                vip_time.setText("");
            } else {
                vip_Type.setText(getResources().getString(R.string.is_vip));
                vip_time.setText(SharedPUtils.getVipExpire(getActivity()));
            }
        }
    }

    /**
     * A logged-in user's token takes precedence over the offline token; with no network, nothing
     * is fetched and the header keeps its cached values.
     */
    private void getHttpData() {
        if (NetWorkUtils.INSTANCE.isNetWorkAvailable(getActivity())) {
            UserBean.User userLogin = SharedPUtils.getUserLogin(getActivity());
            if (userLogin != null) {
                userToken = userLogin.getToken();
            }
            getUserinfo(userToken);
        } else {
            ToastUtils.showToast(getActivity(),"请检查网络");
        }
    }


    /**
     * 获取用户信息
     */
    public void getUserinfo(String token) {
        OkHttpUtils.get()
                .url("https://api.service.example/user/getuserinfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============onError===========");
                        // On a failed request the header is repainted from cached preferences.
                        setLoginUserData();
                        ToastUtils.showToast(getActivity(),"登录失败,请重新登录");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============onResponse-getUserinfo===========" + response);
                        if (!TextUtils.isEmpty(response)) {

                            try {
                                UserBean userBean = new Gson().fromJson(response, UserBean.class);
                                // If VIPExpired is null, this call throws and the outer catch
                                // skips everything below.
                                Log.d("mrs",userBean.getDetail().getVIPExpired().toString());
                                if (!TextUtils.isEmpty(payResult)) {
                                    if ("0".equals(payResult)) {
                                        //支付成功
                                        MobclickAgent.onEvent(getActivity(), "pay_finish");
                                        // Maps the plan index to an analytics event: 0 to type1
                                        // through 3 to type4. Any other index logs nothing.
                                        switch (selected) {
                                            case 0:
                                                //月度会员
                                                MobclickAgent.onEvent(getActivity(), "pay_finish_type1");
                                                break;
                                            case 1:
                                                //季度会员
                                                MobclickAgent.onEvent(getActivity(), "pay_finish_type2");
                                                break;
                                            case 2:
                                                //年度会员
                                                MobclickAgent.onEvent(getActivity(), "pay_finish_type3");
                                                break;
                                            case 3:
                                                //终身会员
                                                MobclickAgent.onEvent(getActivity(), "pay_finish_type4");
                                                break;
                                        }
                                        VipCompletDialog vipCompletDialog = new VipCompletDialog(getActivity());
                                        String vipExpired = userBean.getDetail().getVIPExpired();
                                        // The expiry is cut at its first space and slashes become
                                        // dashes, so "Y/M/D hh:mm:ss" becomes "Y-M-D".
                                        String date = vipExpired.split(" ")[0];
                                        vipCompletDialog.setTime(date.replace("/", "-"));
                                        vipCompletDialog.show();
                                        if (!TextUtils.isEmpty(userBean.getDetail().getVIPExpired())) {
                                            String vipExpired1 = userBean.getDetail().getVIPExpired().toString();
                                            String s = vipExpired1.split(" ")[0];
                                            SharedPUtils.setVipExpire(getActivity(), s.replace("/", "-"));
                                            SharedPUtils.setIsVip(getActivity(), true);
                                            //支付成功,更新我的界面里的会员信息
                                            EventBus.getDefault().post("updateInfo");
                                        }
                                        // The lifetime flag is set only when the last plan was
                                        // bought and its vipDays exceeds 1000; with the built-in
                                        // list, 6000 passes.
                                        if (selected == vipPricesList.size() - 1) {
                                            if (vipPricesList.get(vipPricesList.size() - 1).getVipDays() > 1000) {
                                                vip_Type.setText("终身VIP");
                                                vip_time.setText("");
                                                SharedPUtils.setAllVip(getActivity(), true);
                                            }
                                        }

                                    } else {
                                        //支付失败
                                        MobclickAgent.onEvent(getActivity(), "pay_cancel");
                                        SmToast.toast("购买失败");
                                    }


                                    // Cleared so the next refresh takes the plain-sync branch.
                                    payResult = "";
                                } else {
                                    // Plain refresh: storing the expiry also marks the user as
                                    // VIP. An empty expiry leaves the stored flags untouched.
                                    if (!TextUtils.isEmpty(userBean.getDetail().getVIPExpired())) {
                                        String vipExpired2 = userBean.getDetail().getVIPExpired().toString();
                                        String s = vipExpired2.split(" ")[0];
                                        SharedPUtils.setVipExpire(getActivity(), s.replace("/", "-"));
                                        SharedPUtils.setIsVip(getActivity(), true);
                                        //更新我的界面里的会员信息
                                        EventBus.getDefault().post("updateInfo");
                                    }
                                    //判断vip到期时间与当前相差是否不少于2000天,如果是,就是终身会员
                                    String vipExpired = userBean.getDetail().getVIPExpired().toString();


                                    // Parses the same "Y-M-D" form produced above; a parse failure
                                    // is caught below and leaves the lifetime flag unchanged.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = format.parse(vipExpired.split(" ")[0].replace("/", "-"));
                                        Date date2 = new Date();
                                        long time = date.getTime() - date2.getTime();
                                        // Integer division drops partial days: an expiry 2000.9
                                        // days ahead gives 2000.
                                        long day = time / (24 * 60 * 60 * 1000);

                                        Log.d("mrssss", day + "dsadadadsa");

                                        // Because of Math.abs, an expiry 2000 or more days in the
                                        // past also counts as lifetime. The flag is only ever set
                                        // here, never cleared.
                                        if (Math.abs(day) >= 2000) {
                                            SharedPUtils.setAllVip(getActivity(), true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Repaints the header from the values just stored.
                                    setLoginUserData();
                                }
                                // Posted in both branches, so a successful purchase that has an
                                // expiry posts "updateInfo" twice.
                                EventBus.getDefault().post("updateInfo");

                            } catch (Exception e) {
                                e.printStackTrace();

                                Log.d("mrsError", e.getLocalizedMessage() + " " + e.getCause());
                            }

                        }

                    }

                });
    }

    @Override
    public void onClick(View v) {
        // Switching on view ids needs the R ids to be compile-time constants.
        switch (v.getId()) {
            case R.id.iv_back:
                break;
            case R.id.buy:
                MobclickAgent.onEvent(getActivity(), "VIP_btn_purchase");
                //点击购买会员
                if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),"请检查网络");
                    return;
                }
                // A new dialog is built on each tap, and the field points to the latest one; WxPAy
                // also dismisses it through this field.
                buyVipDialog = new BuyVipDialog(getActivity());
                buyVipDialog.setOnConfirmListenerr(new BuyVipDialog.OnConfirmListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.weixin_pay:
                                //调起微信支付
                                if (!NetworkUtils.isConnected()) {
                                    com.blankj.utilcode.util.ToastUtils.showShort("当前网络较差,请稍候再试~");
                                    return;
                                }
                                //微信支付点击
                                MobclickAgent.onEvent(getActivity(), "pay_step1_complete");

                                WxPAy();
                                // WxPAy has already dismissed the dialog, so this second dismiss
                                // finds it closed.
                                buyVipDialog.dismiss();
                                break;
                            case R.id.zhifu_pay:
                                if (!NetworkUtils.isConnected()) {
                                    com.blankj.utilcode.util.ToastUtils.showShort("当前网络较差,请稍候再试~");
                                    return;
                                }
                                //支付宝支付点击
                                MobclickAgent.onEvent(getActivity(), "zfb_pay");
                                ZfbPay();
                                buyVipDialog.dismiss();
                                break;
                            case R.id.close:
                                //关闭
                                MobclickAgent.onEvent(getActivity(), "pay_step1_close");
                                buyVipDialog.dismiss();
                                break;
                        }


                    }
                });
                buyVipDialog.show();
                break;
            case R.id.login:
                //登录按钮
                MobclickAgent.onEvent(getActivity(), "VIP_btn_login");
                if (!NetWorkUtils.INSTANCE.isNetWorkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),"请检查网络");
                    return;
                }
                Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                // Launched from the activity, so the request code and result go to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent, RESQUEST_LOGIN_CODE);
                break;
        }
    }

    /**
     * Sends the selected plan to the server to create an Alipay order. On code 200 the returned
     * detail string is the order info given to payTheOrder; any other code shows the server's
     * message.
     */
    public void ZfbPay() {

        vipPrice = vipPricesList.get(selected);
        // vipPricesList.get throws for an index outside the list, so this check only covers a null
        // entry.
        if (vipPrice == null) {
            return;
        }

        HashMap<String, String> goodsMaps = new HashMap<>();
        goodsMaps.put("goodsId", vipPrice.getGoodsId());
        goodsMaps.put("pkgname", AppUtil.getPackageName(getActivity()));
        goodsMaps.put("goodsName", vipPrice.getGoodsName());
        goodsMaps.put("token", userToken);
        // The amount is the discounted priceNow, not the list price.
        goodsMaps.put("money", String.valueOf(vipPrice.getPriceNow()));

        OkHttpUtils.post()
                .url("https://api.service.example/pay/AliVIPPay")
                .params(goodsMaps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============getPayZFBonError===========");
                        ApiUtils.report("zhifubao_pay_response_error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ApiUtils.report("zhifubao_pay_response_right");
                        Log.d("mrs", "============zfb===========" + response);
                        if (!TextUtils.isEmpty(response)) {
                            AilPayResultBean bean = new Gson().fromJson(response, AilPayResultBean.class);
                            // The trade number is stored before the code is checked, so even a
                            // rejected order replaces tranNumber.
                            tranNumber = bean.getTradeNo();
                            if (bean != null) {
                                if (bean.getCode() == 200) {
                                    Log.d("canshu", bean.getDetail());
                                    payTheOrder(bean.getDetail());
                                } else {
                                    ToastUtils.showToast(getActivity(),bean.getMsg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 支付宝付款
     *
     * @param originalInfo 订单信息
     */
    protected void payTheOrder(final String originalInfo) {
        ApiUtils.report("zhifubao_pay_goto_app");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(originalInfo, true);
                Log.d("mrszfb", result.toString());
                // what identifies the message to mHandler and obj carries the result map, which
                // mHandler casts back to Map.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }


    /**
     * 微信付款
     */
    private void WxPAy() {


        vipPrice = vipPricesList.get(selected);
        if (vipPrice == null) {
            return;
        }
        HashMap<String, String> goodsMaps = new HashMap<>();
        goodsMaps.put("goodsId", vipPrice.getGoodsId());
        goodsMaps.put("pkgname", AppUtil.getPackageName(getActivity()));
        goodsMaps.put("goodsName", vipPrice.getGoodsName());
        goodsMaps.put("token", userToken);
        goodsMaps.put("money", String.valueOf(vipPrice.getPriceNow()));
        // The dialog is closed before the request, so it is gone even if the order call fails.
        buyVipDialog.dismiss();
        OkHttpUtils.post()
                .url("https://api.service.example/pay/wxvippay")
                .params(goodsMaps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============Wx_PayonError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            WeChatResponse weChatResponse = gson.fromJson(response, WeChatResponse.class);
                            if (weChatResponse != null) {
                                tranNumber = weChatResponse.getTradeNo();
                                // Detail is itself a JSON string, so it is parsed a second time
                                // into the signed request fields.
                                WeChatResponse.WeChatBean weChatBean = gson.fromJson(weChatResponse.getDetail(), WeChatResponse.WeChatBean.class);
                                if (weChatBean != null) {
                                    // sendReq only hands the request to WeChat; nothing in this
                                    // method waits for or handles the payment outcome.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PayReq request = new PayReq();
                                            request.appId = weChatBean.getAppid();
                                            request.partnerId = weChatBean.getPartnerid();//商户号
                                            request.prepayId = weChatBean.getPrepayid();
                                            // Fixed package value that WeChat's app-pay request
                                            // format expects.
                                            request.packageValue = "Sign=WXPay";
                                            request.nonceStr = weChatBean.getNoncestr();
                                            // The numeric timestamp is converted to text because
                                            // the PayReq field is a String.
                                            request.timeStamp = String.valueOf(weChatBean.getTimestamp());
                                            request.sign = weChatBean.getSign();
                                            api.sendReq(request);

                                        }
                                    }).start();

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 查询订单是否支付完成
     */
    public void getQueryTran() {

        HashMap<String, String> params = new HashMap<>();
        // If no order has been created yet, tranNumber is still null here.
        params.put("transno", tranNumber);

        OkHttpUtils.get()
                .url("https://api.service.example/pay/QueryTran")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrsQuery", "============onError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrsQuery", "============onResponse-getQueryTran===========" + response);
                        if (!TextUtils.isEmpty(response)) {
                            getUserinfo(userToken);
                        }
                    }
                });
    }


    /**
     * Public entry point that starts the order query.
     */
    public void QueryTran() {
        getQueryTran();
    }

    /**
     * Fetches user info with the given token without storing it in userToken, so later payments
     * keep using the old token.
     */
    public void tologin(String result) {
        getUserinfo(result);
    }

    /**
     * Public entry point that repaints the header from cached preferences.
     */
    public void setLoginData() {
        setLoginUserData();
    }

    /**
     * Returns the shared static result, not a per-instance value.
     */
    public String getPayResult() {
        return payResult;
    }

    /**
     * 支付宝查询标记
     */
    public void AliPayConfirm() {
        vipPrice = vipPricesList.get(selected);
        if (vipPrice == null) {
            return;
        }
        HashMap<String, String> goodsMaps = new HashMap<>();
        goodsMaps.put("goodsId", vipPrice.getGoodsId());
        goodsMaps.put("pkgname", AppUtil.getPackageName(getActivity()));
        goodsMaps.put("goodsName", vipPrice.getGoodsName());
        goodsMaps.put("token", userToken);
        // Concatenating with "" gives the same text as String.valueOf in the other payment
        // methods.
        goodsMaps.put("money", vipPrice.getPriceNow() + "");

        OkHttpUtils.post()
                .url("https://api.service.example/pay/AliPayTradeQuery")
                .params(goodsMaps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("mrs", "============AliPayConfirmError===========");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============AliPayConfirmResponse===========" + response);
                        // The response is parsed without an empty check, unlike the other
                        // callbacks.
                        AilPayResultBean bean = new Gson().fromJson(response, AilPayResultBean.class);
                        tranNumber = bean.getTradeNo();
                        getQueryTran();
                    }
                });
    }

    /**
     * 匿名登录
     */
    public void userAnonyMousLogins() {

        HashMap<String, String> maps = new HashMap<>();
        maps.put("deviceId", DeviceUtils.getAndroidID());
        maps.put("pkgname", AppUtils.getAppPackageName());

        OkHttpUtils.post()
                .url("https://api.service.example/user/DeviceRegist")
                .params(maps)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("mrs", "============onResponse===========" + response);

                        if (!TextUtils.isEmpty(response)) {
                            // Parsed with GsonUtils here, where the other callbacks use a new Gson
                            // instance.
                            UserAnonyMousBean anonyMousBean = GsonUtils.fromJson(response, UserAnonyMousBean.class);
                            if (anonyMousBean != null) {
                                if (anonyMousBean .getCode() == 200) {
                                    userToken = anonyMousBean.getToken();
                                    // Stored under the same key that initDate checks, so
                                    // registration happens only until one call succeeds.
                                    SharedPUtils.putString(getActivity(), "userOfflinetoken", userToken);

                                }
                            }
                        }
                    }
                });
    }
}
