/*
 * The constructor fixes the layout orientation from configuration and registers a default activate
 * endpoint; showActivatePage inflates a portrait or landscape layout into a CustomDialog and wires
 * its submit and close controls. Submitting calls doSdkActivate, which builds a separate request
 * bean from the stored user and runs MyAsyncTask to post it off the main thread. onPostExecute,
 * back on the main thread, either updates the stored user and dismisses or shows a toast.
 * setUserBean should come before a submit so username, game and channel are sent; otherwise an
 * empty UserBean supplies them.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

/**
 * Shows the activation-code dialog and posts the code to the activate API; on success it reports
 * login through PritatixSDK.
 */
public class ActivateDialog {

    private Activity mActivity;
    private int mScreenOrientation;//游戏屏幕方向:横屏|竖屏|自适应
    private IPritaTixCallback mCallback;
    private CustomDialog mDialog;

    /**
     * Static, so it holds the last task started by any instance.
     */
    private static MyAsyncTask myAsyncTask;
    private String sid;
    private UserBean mUserBean;


    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        this.mActivity = activity;
        mCallback = callback;
        String strScreenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        // "2" follows the current Configuration orientation. Any other value is parsed as an int,
        // and a missing or non-numeric value makes Integer.valueOf throw NumberFormatException.
        if ("2".equals(strScreenOrientation)) {
            //自适应时跟随当前屏幕方向
            mScreenOrientation = mActivity.getResources().getConfiguration().orientation;
        } else {
            mScreenOrientation = Integer.valueOf(strScreenOrientation);
        }
        //配置激活接口地址
        if (SdkConfigManager.getInstanse().getUrlApi("activate") == null) {
            SdkConfigManager.getInstanse().setUrlApi("activate", "/terrace/game_service/activateGame.do");
        }
    }

    public void setUserBean(UserBean userBean) {
        this.mUserBean = userBean;
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    /**
     * 展示激活码登陆界面
     */
    public void showActivatePage() {
        // Dismissing the previous dialog keeps repeated calls from stacking two dialogs.
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
        Resources resources = mActivity.getResources();
        int resId;
        // Only ORIENTATION_PORTRAIT picks the portrait layout; every other value, including 0,
        // gets the landscape one.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            resId = resources.getIdentifier("activate_portrait", "layout", mActivity.getPackageName());
        } else {
            resId = resources.getIdentifier("activate_landscape", "layout", mActivity.getPackageName());
        }
        View view = View.inflate(mActivity, resId, null);
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mDialog = new CustomDialog(CustomDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(view);
        transaction.add(mDialog, "activateDialog");
        transaction.commitAllowingStateLoss();

        // Views are found by resource name in the host package, so the inflated layout must define
        // these ids.
        int activate_editId = resources.getIdentifier("activate_edt", "id", mActivity.getPackageName());
        int submit_txtId = resources.getIdentifier("activate_submit_text", "id", mActivity.getPackageName());
        int ltcloseId = resources.getIdentifier("ltclose", "id", mActivity.getPackageName());

        final EditText editText = (EditText) view.findViewById(activate_editId);
        TextView submit_button = view.findViewById(submit_txtId);
        ImageView close_Btn = view.findViewById(ltcloseId);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = editText.getText().toString();
                // An empty code shows a toast and sends no request.
                if (StringUtil.isEmpty(key)) {
                    Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_input_activate_msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                doSdkActivate(key);
            }
        });

        close_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismissAllowingStateLoss();
                }
            }
        });
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 激活SDK
     */
    public void doSdkActivate(String key) {
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        sid = mUserBean.getSid();
        // The session id falls back to the user id when empty, and the cookie is derived from
        // whichever was chosen.
        if (StringUtil.isEmpty(sid)) sid = mUserBean.getUserId();
        String cookie = CookieUtil.encryptMobileCookie(sid, "pritatix");
        // A fresh bean carries the request so the key and url never land on mUserBean; the url is
        // the kernel url joined with the activate path.
        UserBean userBean = new UserBean();
        userBean.setCookie(cookie);
        userBean.setKey(key);
        userBean.setUsername(mUserBean.getUsername());
        userBean.setSid(sid);
        userBean.setGame(mUserBean.getGame());
        userBean.setChannelNo(mUserBean.getChannelNo());
        userBean.setUrl(SdkConfigManager.getInstanse().getKernelUrl() + SdkConfigManager.getInstanse().getUrlApi("activate"));
        userBean.setChannelNo(mUserBean.getChannelNo());

        myAsyncTask = new MyAsyncTask();
        myAsyncTask.execute(userBean);
    }

    private class MyAsyncTask extends AsyncTask<UserBean, Integer, HttpReturnBean> {
        @Override
        protected HttpReturnBean doInBackground(UserBean... params) {
            // Runs on the worker thread and posts the bean's string form to its url.
            return HttpUtil.httpPostJson(HttpReturnBean.class, params[0].getUrl(), params[0].toString(), 5000);
        }

        @Override
        protected void onPostExecute(HttpReturnBean result) {
            // A null reply counts as a network failure; the dialog stays open so the user can
            // retry.
            if (result == null) {
                Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_network_abnormal_msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // On success, the returned cookie is stored as both cookie and token on mUserBean
            // before the login notification. On failure, the server message is shown and the
            // dialog stays.
            if (BaseConstantUtil.HTTP_RESULT_SUC.equals(result.getStatus())) {
                mUserBean.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                mUserBean.setCookie(result.getCookie());
                mUserBean.setToken(result.getCookie());
                PritatixSDK.getInstance().loginNotify(mUserBean.objToStr());
                //关闭dialog
                ActivateDialog.this.dismiss();
            } else {
                Toast.makeText(mActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
