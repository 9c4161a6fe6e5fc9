/*
 * Login dialog built around one reused CustomScaleDialog. Its view is wired each time the dialog
 * creates it: it checks and encrypts the credentials, builds a UserBean, and passes it with the
 * handler to doSdkLogin. It also shows the remembered accounts, which can be picked or deleted,
 * and opens the register and find-password pages through the SDK instance.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.DeleteableListAdapter;

import java.util.List;

/**
 * 账号登录对话框: username and password, the remembered accounts, and links to the SDK's register
 * and find-password pages. The login result goes to the handler given.
 */
public class LoginDialogLite {

    private Activity mActivity;
    private Handler mHandler;
    private CustomScaleDialog mDialog;
    /**
     * Set only once the dialog's view exists, so showLoginTip works only after the view has been
     * created.
     */
    private TextView mTipView;

    public LoginDialogLite(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("login", false);
        // The content view is not there yet at construction, so the fields are looked up in this
        // listener, which runs with each newly created view.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View contentView, int style) {
                initViewAction(contentView);
            }
        });
    }

    public void showHomePage() {
        // The one dialog is reused: adding it again while it is added would throw.
        if (mDialog.isAdded()) {
            return;
        }
        FragmentTransaction transaction = mActivity.getFragmentManager()
                .beginTransaction();
        transaction.add(mDialog, "loginDialog");
        // The state-loss variant lets the dialog be shown even after the activity has saved its
        // state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    public boolean isVisible() {
        return mDialog.isVisible();
    }

    public void dismiss() {
        // A dialog that was never added has no fragment manager to remove it from.
        if (mDialog.isAdded()) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    public void showLoginTip(String memo) {
        mTipView.setText(memo);
    }

    private void initViewAction(View parent) {
        final EditText usernameEdt = parent.findViewById(ResUtil.getResId(mActivity, "id", "username"));
        final EditText passwordEdt = parent.findViewById(ResUtil.getResId(mActivity, "id", "password"));
        mTipView = parent.findViewById(ResUtil.getResId(mActivity, "id", "login_tip"));

        parent.findViewById(ResUtil.getResId(mActivity, "id", "login_submit_text")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEdt.getText().toString();
                String pwd = passwordEdt.getText().toString();
                // The username is checked before the password, so only the first missing field is
                // reported.
                if (TextUtils.isEmpty(username)) {
                    showLoginTip(ResUtil.getString(mActivity, "lt_input_username_msg"));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showLoginTip(ResUtil.getString(mActivity, "lt_input_password_msg"));
                    return;
                }
                // The password goes to the server the way RegisterFragment registered it and the
                // remembered accounts keep it.
                String enPwd = DesUtil.encrypt(pwd, "pritatix");
                // pwd is not empty at this point, so encrypt returns an empty value only when it
                // has failed and returned null.
                if (TextUtils.isEmpty(enPwd)) {
                    showLoginTip(ResUtil.getString(mActivity, "lt_encrypt_fail_msg"));
                    return;
                }
                // The old tip is cleared before the request so a stale error does not stay on
                // screen.
                showLoginTip("");
                UserBean user = new UserBean();
                user.setUsername(username);
                user.setUserpwd(enPwd);
                // Game and channel come from the properties values, not from user input.
                user.setGame(PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
                user.setChannelNo(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
                // The result goes to mHandler, not back to this dialog.
                PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, false);
            }
        });

        parent.findViewById(ResUtil.getResId(mActivity, "id", "registers")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These links reach the SDK's own pages through the SDK instance and pass null as
                // the argument.
                PritatixSDK.getInstance().register(null);
            }
        });

        parent.findViewById(ResUtil.getResId(mActivity, "id", "forget_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSDK.getInstance().findPwd(null);
            }
        });

        parent.findViewById(ResUtil.getResId(mActivity, "id", "back_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the dialog; no result is sent.
                dismiss();
            }
        });

        // 记住的账号: picking one fills in its username and password, deleting one forgets it
        List<String> history = PritatixUserManagerLite.getInstance().getUserHistoryList(mActivity);
        final DeleteableListAdapter adapter = new DeleteableListAdapter(mActivity,
                ResUtil.getResId(mActivity, "layout", "user_list"),
                ResUtil.getResId(mActivity, "id", "user_name"), history);
        // The adapter is told that deleting an item needs a confirmation.
        adapter.setNeedConfirm(true);
        adapter.setDeleteListener(new DeleteableListAdapter.OnDeleteListener() {
            @Override
            public void delete(String item) {
                // The list items are usernames, so the saved account is removed by that name.
                PritatixUserManagerLite.getInstance().deleteByUsername(mActivity, item);
            }
        });
        ListView userList = parent.findViewById(ResUtil.getResId(mActivity, "id", "listView1"));
        userList.setAdapter(adapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The picked username fills the field, and the password field gets whatever
                // getPassword returns for it, which goes through encrypt again on submit.
                String username = adapter.getItem(position);
                usernameEdt.setText(username);
                passwordEdt.setText(PritatixUserManagerLite.getInstance().getPassword(mActivity, username));
            }
        });
    }
}
