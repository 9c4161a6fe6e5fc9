/*
 * Wraps Google sign-in and Google Play in-app billing (v3 AIDL) as one channel behind
 * ChannelSdkBase. Sign-in runs through startActivityForResult with request code RC_SIGN_IN, and
 * onActivityResult sends the result to handleSignInResult, which either posts a bind check or
 * verifies the ID token with the server. Payment has several steps: doSdkPay makes a server order
 * and carries the productId along, doChannelPay launches the Play purchase with the order number
 * and request code 1001, and onActivityResult consumes the purchase and notifies the server. The
 * billing service binding is shared state, set asynchronously by the ServiceConnection, so every
 * billing call must cope with mService not yet being connected.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelConstant;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleplaySdkUser extends ChannelSdkBase {
    /**billing v3**/

    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Key used to look up an override of the login verify URL in SdkConfigManager.
     */
    private static final String LOGIN_VERIFY_API = "googleplayLoginVerify";

    private static int RC_SIGN_IN = 2;  //请求登录时requestCode

    /**
     * Static, so every instance shares it; setLoginType writes it and isFastLogin reads it.
     */
    private static boolean isFast = true;

    private GoogleApiClient mGoogleApiClient;
    private IInAppBillingService mService;
    /**
     * mService stays null until the bind finishes, and is null again after a disconnect;
     * checkBillingSupport relies on this to tell whether billing can be used yet.
     */
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    public GoogleplaySdkUser(Activity activity, String tLoginVerifyUrl) {
        super(activity, tLoginVerifyUrl);
    }

    @Override
    public void init() {
        mResponseType = 1;
        mPayNotifyType = 1;
        mChannelType = ChannelConstant.CHANNEL_GOOGLEPLAY;

        // The verify URL is looked up in config first and then falls back to a built-in path; the
        // pay notify URL gets only the built-in fallback, with no config lookup.
        if (SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null) {
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        }
        if (TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/login/phoneLoginVerify/googleplayVerifySession.do";
        }


        if (TextUtils.isEmpty(mPayNotifyUrl)) {
            mPayNotifyUrl = "/pay/googleplayNotifyBack.do";
        }

        // The ID token is requested for this client id, and handleSignInResult sends that token to
        // the server for verification.
        String client_id = ResUtil.getString(mActivity, "google_sign_client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(client_id)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Binding starts at init so the service is likely connected by the time the user pays.
        bindBillingService();
    }

    @Override
    public void changeContext(Activity activity) {
        super.changeContext(activity);
        // The binding is made through mActivity, so a new activity needs a fresh bind.
        bindBillingService();
    }

    private void bindBillingService(){
        //初始化 in-app billing 服务
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind to the Play Store app's billing service.
        serviceIntent.setPackage("com.android.vending");
        mActivity.bindService(serviceIntent, mServiceConn, mActivity.BIND_AUTO_CREATE);
    }

    @Override
    public void doSdkLogin(IPritaTixCallback tIPritaTixCallback) {
        if (tIPritaTixCallback != null){
            mIPritaTixCallback = tIPritaTixCallback;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        // The progress tip shown here is dismissed when the RC_SIGN_IN result arrives in
        // onActivityResult.
        ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_login_msg"));
    }

    @Override
    public void doSdkPay(String goodsName, IPritaTixCallback tIPritaTixCallback) {
        mIPritaTixCallback = tIPritaTixCallback;

        if (checkBillingSupport()) {

            Map<String, Object> foreignPayParams = getPayForeignParams(goodsName);
            // No foreign pay params means no order can be made, so failure is reported right away
            // through mHandler.
            if (foreignPayParams == null){
                Message msg = obtainMessage();
                Bundle data = new Bundle();
                data.putString("resultMsg" ,ResUtil.getString(mActivity, "lt_pay_fail_msg"));
                msg.what = 6;
                msg.setData(data);
                mHandler.sendMessage(msg);
                return;
            }
            // productId is taken out before the order params are formatted and is handed back
            // through the order callback's bundle.
            final String productId = String.valueOf(foreignPayParams.get("productId"));
            foreignPayParams.remove("productId");
            generateOrder(payFormat(foreignPayParams), new IChannelPayData() {

                @Override
                public Bundle onGenerateOrder(Map<String, String> map) {
                    Bundle extData = new Bundle();
                    extData.putString("productId", productId);
                    return extData;
                }
            });

        } else {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_inavailable_msg"), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(6);
        }
    }

    @Override
    public void doSdkPay(final Map map) {
        if (checkBillingSupport()) {
            final String productId = String.valueOf(map.get("productId"));
            map.remove("productId");
            generateOrder(payFormat(map), new IChannelPayData() {

                @Override
                public Bundle onGenerateOrder(Map<String, String> map) {
                    Bundle extData = new Bundle();
                    extData.putString("productId", productId);
                    return extData;
                }
            });
        } else {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_inavailable_msg"), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(6);
        }
    }

    /**
     * 检查当前设备是否支持 In-app Billing
     */
    private boolean checkBillingSupport() {
        try {
            // A missing service is bound again and the pay attempt fails for now; the user has to
            // retry once the connection is made.
            if (mService == null){
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_wait_start_pay_service_msg"), Toast.LENGTH_SHORT).show();
                bindBillingService();
                return false;
            }
            // Billing API version 3 for in-app items; only a return of 0 counts as supported.
            return mService.isBillingSupported(3, mActivity.getPackageName(), ITEM_TYPE_INAPP) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_service_abnormal_msg"), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void doSdkLogout(IPritaTixCallback tIPritaTixCallback) {
        if (tIPritaTixCallback != null){
            mIPritaTixCallback = tIPritaTixCallback;
        }
        // Sign-out needs a connected client, so a one-shot listener is registered before connect
        // and it removes itself on connect or suspend.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // mLoginUser is cleared only when the sign-out result arrives, not
                            // when logout is called.
                            mLoginUser = null;
                        }
                    });
                    mGoogleApiClient.disconnect();
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
            }
        });
        mGoogleApiClient.connect();
    }

    @Override
    public void doSdkQuit(IPritaTixCallback tIPritaTixCallback) {
        mIPritaTixCallback = tIPritaTixCallback;
        Message msg = mHandler.obtainMessage();
        msg.what = BaseConstantUtil.MSG_QUIT;
        mHandler.sendMessage(msg);
    }

    @Override
    public void doSdkSwitchAccount(IPritaTixCallback tIPritaTixCallback) {
        mAction = LOGIN_ACTION;
        doSdkLogin(tIPritaTixCallback);
    }

    @Override
    public void doSdkBindAccount(IPritaTixCallback tIPritaTixCallback) {
        mAction = BIND_ACTION;
        doSdkLogin(tIPritaTixCallback);
    }

    @Override
    public void doSdkUnbindAccount(IPritaTixCallback tIPritaTixCallback) {

    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    public static void setLoginType(boolean tIsFast) {
        isFast = tIsFast;
    }

    /**
     * 按订单号和商品id拉起 Google Play 购买
     */
    @Override
    public void doChannelPay(Bundle bundle) {
        try {
            // pritatixNo is the server order number; it is passed to getBuyIntent as the developer
            // payload.
            String pritatixNo = bundle.getString("pritatixNo");

            String productId = bundle.getString("productId");

            Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), productId, ITEM_TYPE_INAPP, pritatixNo); //商品id需要跟后台sku对应

            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // A response of 0 launches the Play purchase screen, and its result comes back to
            // onActivityResult under request code 1001.
            if (response == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                mActivity.startIntentSenderForResult(
                        pendingIntent.getIntentSender(),	//IntentSender
                        1001,								//requestCode
                        new Intent(),	//fillInIntent
                        Integer.valueOf(0).intValue(),		//flagsMask
                        Integer.valueOf(0).intValue(),		//flagsValues
                        Integer.valueOf(0).intValue()		//extraFlags
                );
            } else if(response == 7){
                // On response 7, every owned in-app purchase is looked up, saved under
                // "purchaseList" and consumed, and the current attempt still ends with message 6.
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_wait_consume_product_msg"), Toast.LENGTH_SHORT).show();

                ArrayList<String> arr = queryPurchase(null);
                // Purchase JSON strings are appended with no separator between them.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < arr.size(); i++) {
                    sb.append(arr.get(i));
                }
                FileUtil.savePritatixData(sb.toString(), "purchaseList");
                consume(arr);

                mHandler.sendEmptyMessage(6);
            } else {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-" + response, Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessage(6);
            }
        } catch (Exception e) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-" + e.getMessage(), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(6);
            e.printStackTrace();
        }
    }

    /**
     * 消耗订单
     */
    public void consume(List<String> list) {
        // A null or empty list starts no thread.
        if (list != null && list.size() > 0){
            // Consuming runs on a worker thread so the binder calls do not block the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The try surrounds the whole loop, so the first failing item stops all the
                    // items after it.
                    try {
                        for (String s : list) {
                            JSONObject json = new JSONObject(s);
                            String pageToken = json.optString("purchaseToken");
                            mService.consumePurchase(3, mActivity.getPackageName(), pageToken);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public ArrayList<String> queryPurchase(String continueToken) {
        Bundle bundle;
        try {
            // A null token asks for the first page of owned in-app purchases.
            bundle = mService.getPurchases(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, continueToken);

            int responseCode = bundle.getInt("RESPONSE_CODE");
            if (responseCode == 0) {
                ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                String next_continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");

                // An empty continuation token means this is the last page.
                if (TextUtils.isEmpty(next_continuationToken)) {
                    return purchaseDataList;
                }

                // Later pages are fetched recursively and appended. A later page that returns null
                // is dropped, and the pages already read are kept.
                ArrayList<String> maxList = queryPurchase(next_continuationToken);
                if (maxList != null && maxList.size() > 0) {
                    purchaseDataList.addAll(maxList);
                }

                return purchaseDataList;
            } else {
                // A non-zero response code or an exception returns null, not an empty list.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; this class then handles only the sign-in and
        // purchase request codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            ProgressUtil.dismiss();
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }else if (requestCode ==1001 ){
            // A missing RESPONSE_CODE extra reads as 0, so in that case only resultCode decides
            // success.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0); 	//0 success

            if( resultCode == Activity.RESULT_OK && responseCode == 0 ){
                try {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    JSONObject payJsonList = new JSONObject(purchaseData);
                    int purchaseStatus = payJsonList.optInt("purchaseState", -1);
                    // Only purchaseState 0 is consumed and reported; any other state, and a
                    // missing state (-1), is sent to mHandler as a pay failure.
                    if (purchaseStatus == 0){
                        List<String> qulist = new ArrayList<>();
                        qulist.add(purchaseData);
                        consume(qulist);
                        // Example: purchaseData {"orderId":"A"} and signature "x+y" give the
                        // signature "x%2By" and the body
                        // {"purchaseData":{"orderId":"A"},"dataSignature":"x%2By"}, with
                        // purchaseData embedded unquoted as raw JSON.
                        dataSignature = URLEncoder.encode(dataSignature, "UTF-8");
                        String notifyBody = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseData, dataSignature);
                        // The same data also goes out in form-style "data=...&sign=..." text,
                        // alongside the JSON body.
                        payNotify2Server("data=" + purchaseData + "&sign=" + dataSignature, notifyBody, 5 ,null);
                    }else {
                        Message msg = obtainMessage();
                        Bundle data1 = new Bundle();
                        data1.putString("resultMsg" ,ResUtil.getString(mActivity, "lt_pay_fail_msg"));
                        msg.what = 6;
                        msg.setData(data1);
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Message msg = obtainMessage();
                    Bundle data1 = new Bundle();
                    data1.putString("resultMsg" ,ResUtil.getString(mActivity, "lt_pay_fail_msg"));
                    msg.what = 6;
                    msg.setData(data1);
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = obtainMessage();
                Bundle data1 = new Bundle();
                data1.putString("resultMsg" ,ResUtil.getString(mActivity, "lt_pay_fail_msg"));
                msg.what = 6;
                msg.setData(data1);
                mHandler.sendMessage(msg);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A successful result with a null account sends no message and no callback.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                String cid = acct.getId();
                String idToken = acct.getIdToken();

                mLoginUser = new UserBean();
                mLoginUser.setCid(cid);
                mLoginUser.setToken(idToken);
                mLoginUser.setChannelType(String.valueOf(mChannelType));

                // The bind and verify branches mirror the Facebook channel, except that the Google
                // ID token stands in for the access token.
                if (mAction == BIND_ACTION) {
                    Message msg = obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("action" ,"checkBind");
                    data.putString("cid" ,cid);
                    data.putString("channelType" ,String.valueOf(mChannelType));

                    msg.what = BaseConstantUtil.MSG_ACTION;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } else {
                    Map<String, Object> map = getVerifyParams();
                    map.put("token", idToken);
                    loginVerify(loginFormat(map), new IChannelLoginData() {
                        @Override
                        public Bundle onLoginVerify(Map<String, String> result) {
                            Bundle data = new Bundle();
                            data.putString("username", result.get("username"));
                            data.putString("userpwd", result.get("token"));
                            // Both userpwd and pwd take the server's "token" value.
                            data.putString("pwd", result.get("token"));
                            data.putString("cookie", result.get("cookie"));
                            data.putString("sid" ,result.get("sid"));
                            data.putString("bind" ,result.get("bind"));
                            data.putString("channelType" ,String.valueOf(mChannelType));
                            return data;
                        }
                    });
                }

            }
        } else {
            loginFailNotify(-1, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects on every start and disconnects on stop, so it is connected only
        // while the activity is started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only while mService is set, and mService is null before the bind
        // connects or after a disconnect.
        if (mService != null) {
            mActivity.unbindService(mServiceConn);
        }
    }

    /**
     * 异步查询商品详情，结果以 JSON 字符串回调，失败回调 "fail"
     */
    @Override
    public void getChannelExtInfo(final String productIdList, final Callable<String> callable) {
        // getSkuDetails is a blocking binder call, so it runs on a worker thread; callable is also
        // called on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle skuDetails = null;
                try {
                    // Input has the form {"productInfo":["sku1","sku2"]}. Bad JSON, a missing
                    // array or a null mService throws, which is caught here, so skuDetails stays
                    // null and "fail" is returned.
                    JSONObject json = new JSONObject(productIdList);
                    if (json != null) {
                        JSONArray productInfo = json.getJSONArray("productInfo");
                        ArrayList<String> skus = new ArrayList<String>();

                        for (int i = 0; i < productInfo.length(); i++) {
                            skus.add(productInfo.optString(i));
                        }

                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skus);
                        skuDetails = mService.getSkuDetails(3, mActivity.getPackageName(), "inapp", querySkus);
                    }
                }catch (Exception e){
                }
                if (skuDetails != null) {
                    ArrayList<String> productList = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (productList != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        for (String s : productList) {
                            sb.append(s).append(",");
                        }
                        // The trailing comma is removed only if one was added. Example: details
                        // "{a}" and "{b}" give [{a},{b}], and an empty list gives [].
                        if (sb.charAt(sb.length() - 1) == ',') {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        sb.append("]");
                        if (callable != null) {
                            // The result has the form {"productInfo":[...]}, holding the raw
                            // detail JSON objects from Play.
                            callable.call(String.format("{\"%s\":%s}", "productInfo", sb.toString()));
                        }
                        return;
                    }
                }

                if (callable != null) {
                    callable.call("fail");
                }
            }
        }).start();
    }
}
