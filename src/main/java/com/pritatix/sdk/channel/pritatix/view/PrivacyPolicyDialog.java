/*
 * Shows a bundled HTML privacy policy in one reusable dialog that has two modes. In login mode the
 * dialog cannot be cancelled: accepting runs the login callback and declining exits the process.
 * In management mode, for a given user, the dialog can be cancelled: declining asks for
 * confirmation, then revokes that user's consent, logs out and exits. show and showManagePage set
 * isManage before adding the dialog. initViewAction, run from the dialog's create-view listener,
 * and the click handlers it installs both read that flag, so it must be set before showing.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 隐私政策对话框
 */
public class PrivacyPolicyDialog {
    // 管理页面
    private boolean isManage = false;
    /**
     * Set only by showManagePage and used only when revoking consent from management mode.
     */
    private String mUserId;
    /**
     * Set only by show and invoked, with null, only when the policy is accepted in login mode.
     */
    private Callable mLoginCallback;

    /**
     * Created once in the constructor and reused by both show methods and by dismiss, so every
     * call adds the same fragment instance.
     */
    private CustomScaleDialog mDialog;

    public PrivacyPolicyDialog() {
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("privacy_policy_dialog", true);
        mDialog.setLayoutRatio(0.96f, 0.9f, 0.8f, 0.9f);
        // View wiring is deferred until the dialog supplies its inflated content view, because the
        // webview and buttons only exist at that point.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {

            @Override
            public void setViewAction(View contentView, int style) {
                initViewAction(contentView, style);
            }
        });
    }

    /**
     * 登录流程中弹出隐私政策
     */
    public void show(Activity activity, Callable callback) {
        mLoginCallback = callback;
        isManage = false;
        // Login mode cannot be cancelled, so the user must either accept or decline.
        mDialog.setCancelable(false);
        FragmentTransaction transaction = activity.getFragmentManager()
                .beginTransaction();
        transaction.add(mDialog, "privacyDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, at the cost of the transaction possibly being lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public void showManagePage(Activity activity, String userId) {
        isManage = true;
        mUserId = userId;
        // Management mode can be cancelled, so it can be closed without choosing a button.
        mDialog.setCancelable(true);
        FragmentTransaction transaction = activity.getFragmentManager()
                .beginTransaction();
        transaction.add(mDialog, "privacyDialog");
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    private void initViewAction(View parent, int style) {
        // The activity is captured as final so the anonymous listeners below can use it for
        // resources and the logout call.
        final Activity activity = mDialog.getActivity();
        WebView webView = parent.findViewById(ResUtil.getResId(activity, "id", "webview"));
        webView.loadUrl(ResUtil.getAssetFileUri(activity, "html", "privacyPolicy.html", true));

        Button negativeBtn = parent.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining in management mode asks for confirmation first. In login mode it ends
                // the process at once, because the user refused the policy.
                if (isManage) {
                    // 点击取消隐私政策授权
                    CustomAlertDialog dialog = new CustomAlertDialog(activity);
                    dialog.setTitle(ResUtil.getString(activity, "lt_hint_text"));
                    dialog.setCancelable(false);
                    dialog.setMessage(ResUtil.getString(activity, "lt_cancel_privacy_policy_msg"));
                    // The negative slot of the alert carries the confirming action. It revokes
                    // consent, logs the user out, then exits the process, so nothing after
                    // System.exit runs.
                    dialog.setNegativeButton(ResUtil.getString(activity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 从管理中取消隐私政策授权，不用回调
                            PritatixUserManagerLite.getInstance().cancelPrivacyPolicyPermission(mUserId);
                            PritatixUserManagerLite.getInstance().userLogout(activity);
                            System.exit(0);
                        }
                    });
                    dialog.setPositiveButton(ResUtil.getString(activity, "lt_back_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing back only closes the privacy dialog and leaves the consent
                            // unchanged.
                            dismiss();
                        }
                    });
                    dialog.create().show();
                } else {
                    System.exit(0);
                }
            }
        });
        Button positiveBtn = parent.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In management mode this button is relabelled as back and only closes the dialog.
                // In login mode it also resumes login through the callback before dismissing.
                if (!isManage) {
                    // 登录流程的需要回调登录
                    if (mLoginCallback != null)
                        mLoginCallback.call(null);
                }
                dismiss();
            }
        });

        // Only management mode shows the back image and swaps both button labels to the revoke and
        // back texts.
        if (isManage) {
            ImageView imageHome = parent.findViewById(ResUtil.getResId(activity, "id", "back_image"));
            imageHome.setVisibility(View.VISIBLE);
            imageHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            negativeBtn.setText(ResUtil.getString(activity, "lt_cancel_privacy_policy_text"));
            positiveBtn.setText(ResUtil.getString(activity, "lt_back_text"));
        }
    }

}
