/*
 * Runs a three-step email registration in one Fragment class, with the step chosen by the "page"
 * argument. The account step checks agreement and email format. The password step checks, encrypts
 * and submits the registration. The success step offers to resend the activation mail after a
 * countdown. Each step carries the username forward in its argument Bundle and shows a new
 * RegisterFragment in the "fragment_placeholder" container. switchPage keeps the previous step on
 * the back stack, while stickPage clears the back stack before the success page so back cannot
 * return to the password form. The registration result arrives through a Callable that checks
 * isAdded and moves to the UI thread before touching views.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.object.BaseObject;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 邮箱注册页面
 */
public class RegisterFragment extends Fragment {

    final String EMAIL_EXP = "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";
    /**
     * A password must be 6 to 32 word characters, meaning letters, digits or underscore. For
     * example "abc12" (5 characters) fails, while "abc_123" passes.
     */
    final String PWD_EXP = "^\\w{6,32}$";
    /**
     * False while the resend countdown runs; the countdown callback sets it to true, and the
     * resend click checks it.
     */
    private boolean canResend = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = ResUtil.getResId(getActivity(), "layout", "fragment_register");
        View view = inflater.inflate(layoutId, container, false);

        // Missing arguments or an unknown "page" value both fall back to the account step, which
        // is the first step of the flow.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if ("ConfirmRegister".equals(bundle.getString("page"))) {
                initConfirmRegisterPage(view);
            } else if ("SuccessRegister".equals(bundle.getString("page"))) {
                initSuccessRegisterPage(view);
            } else {
                initConfirmAccountPage(view);
            }
        } else {
            initConfirmAccountPage(view);
        }

        return view;
    }

    /**
     * 输入账号页面
     */
    private void initConfirmAccountPage(View root) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_login_register_text"));
        final CheckBox checkBox = root.findViewById(ResUtil.getResId(getActivity(), "id", "agree_checkbox"));
        final EditText mEmailEdt = root.findViewById(ResUtil.getResId(getActivity(), "id", "username"));

        int btnConfirm = ResUtil.getResId(getActivity(), "id", "confirm_account_btn");

        TextView mProv = root.findViewById(ResUtil.getResId(getActivity(), "id", "pritatix_provision"));
        mProv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ResUtil.getAssetFileUri(getActivity(), "html", "protocol.html", true);
                // Opens the bundled protocol page in SdkActivity, passing the URL together with
                // BaseObject's class name.
                openSDKActivity(BaseObject.class.getName(), url);
            }
        });

        Button toConfirmBtn = root.findViewById(btnConfirm);
        toConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: agreement, then non-empty username, then email format.
                // The first failure shows a toast and stops, so nothing moves on until all three
                // pass.
                if (!checkBox.isChecked()) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_read_and_agree_register_msg"),
                            Toast.LENGTH_LONG);
                    return;
                }
                String username = mEmailEdt.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_null_username_msg"),
                            Toast.LENGTH_LONG);
                    return;
                }

                // 判断格式是否正确
                Pattern pat = Pattern.compile(EMAIL_EXP);
                Matcher mat = pat.matcher(username);
                if (!mat.matches()) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_username_no_email_msg"),
                            Toast.LENGTH_LONG);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("username", mEmailEdt.getText().toString());
                // The next step receives only the username; switchPage adds the "page" key to this
                // bundle.
                switchPage("ConfirmRegister", bundle);
            }
        });
    }

    /**
     * 确认注册页面
     */
    private void initConfirmRegisterPage(View root) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_confirm_register_text"));
        // Arguments are never null here, because this step is only reached through switchPage,
        // which always sets them.
        final String username = getArguments().getString("username");
        LinearLayout mRegisterCon = root.findViewById(ResUtil.getResId(getActivity(), "id", "register_page"));
        // The layout holds every step, so each step hides the account section and reveals its own
        // section.
        mRegisterCon.setVisibility(View.GONE);
        LinearLayout mConfirmCon = root.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_page"));
        mConfirmCon.setVisibility(View.VISIBLE);

        final TextView mPwdEdit = mConfirmCon.findViewById(ResUtil.getResId(getActivity(), "id", "register_password"));
        final TextView mCPwdEdit = mConfirmCon.findViewById(ResUtil.getResId(getActivity(), "id", "confirm_password"));

        Button mToConfirmBtn = mConfirmCon.findViewById(ResUtil.getResId(getActivity(), "id", "register_submit_btn"));
        // A null map means the request itself failed. Status "1" means success. Any other status
        // is looked up as an error-code string, and an empty lookup falls back to the network
        // message.
        final Callable callback = new Callable<Map>() {
            @Override
            public void call(final Map map) {
                // The response can come after the fragment has been detached, when getActivity
                // would be null, so it is dropped instead.
                if (!isAdded())
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (map == null) {
                            // 邮箱注册接口请求异常
                            showToast(getActivity(),
                                    ResUtil.getString(getActivity(), "lt_network_abnormal_msg"),
                                    Toast.LENGTH_LONG);
                            return;
                        }

                        if ("1".equals(map.get("status"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", username);
                            // stickPage is used rather than switchPage so the account and password
                            // steps leave the back stack once registration succeeds.
                            stickPage("SuccessRegister", bundle);
                        } else {
                            // String.valueOf turns a missing status into the text "null" instead
                            // of throwing, so the lookup always gets a string.
                            String errorMsg = ResUtil.getErrorcodeString(getActivity(), String.valueOf(map.get("status")));
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = ResUtil.getString(getActivity(), "lt_network_abnormal_msg");
                            }
                            showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        };
        mToConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: password present, password format, confirmation
                // present, then the two values equal. Only the first failing check shows its
                // toast.
                String pwd = mPwdEdit.getText().toString();
                String cPwd = mCPwdEdit.getText().toString();

                if (TextUtils.isEmpty(pwd)) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_input_register_password_msg"),
                            Toast.LENGTH_SHORT);
                    return;
                }

                Pattern pat = Pattern.compile(PWD_EXP);
                Matcher mat = pat.matcher(pwd);
                if (!mat.matches()) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_password_format_error_msg"),
                            Toast.LENGTH_LONG);
                    return;
                }

                if (TextUtils.isEmpty(cPwd)) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_confirm_password_msg"),
                            Toast.LENGTH_SHORT);
                    return;
                }

                if (!pwd.equals(cPwd)) {
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_password_not_same_msg"),
                            Toast.LENGTH_SHORT);
                    return;
                }

                UserBean userBean = new UserBean();
                userBean.setUsername(username);
                // An empty encryption result counts as failure and stops the request before
                // anything is sent.
                String enPwd = DesUtil.encrypt(pwd, "pritatix");
                if (TextUtils.isEmpty(enPwd)) {
                    // 密码加密失败
                    showToast(getActivity(),
                            ResUtil.getString(getActivity(), "lt_encrypt_fail_msg"),
                            Toast.LENGTH_SHORT);
                    return;
                }
                userBean.setUserpwd(enPwd);
                String ck = username + "|" + userBean.getUserpwd();
                ck = CookieUtil.encryptMsg(ck, "pritatix");
                userBean.setCookie(ck);
                userBean.setLang(PhoneUtil.getLanguage(getActivity()));

                // The button stays enabled while the request runs; the outcome is handled only in
                // the callback above.
                PritatixSdkUserLite.emailRegister(userBean, callback);
            }
        });
    }

    /**
     * 发送邮件成功页面
     */
    private void initSuccessRegisterPage(View root) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_success_register_text"));
        final String username = getArguments().getString("username");
        LinearLayout mRegisterCon = root.findViewById(ResUtil.getResId(getActivity(), "id", "register_page"));
        mRegisterCon.setVisibility(View.GONE);
        LinearLayout mRegisterSuccess = root.findViewById(ResUtil.getResId(getActivity(), "id", "success_page"));
        mRegisterSuccess.setVisibility(View.VISIBLE);
        // The countdown widget and the resend text share canResend, which controls when a new mail
        // can be requested.
        final CountdownWidget countdownWidget = mRegisterSuccess.findViewById(ResUtil.getResId(getActivity(), "id", "countdown_widget"));

        final TextView resendText = mRegisterSuccess.findViewById(ResUtil.getResId(getActivity(), "id", "resend_text"));
        // Runs when a countdown ends. It sets canResend to true and turns the resend text back
        // into a blue, clickable link.
        final Callable callable = new Callable() {
            @Override
            public void call(Object o) {
                canResend = true;
                resendText.setTextColor(Color.parseColor("#478ce0"));
                resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text"));
                resendText.setClickable(true);

            }
        };

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canResend blocks repeat sends even if a click arrives before setClickable(false)
                // takes effect.
                if (canResend) {
                    // 重新发送激活邮件
                    PritatixSdkUserLite.sendEmail(getActivity(), username, PritatixSdkUserLite.EMAIL_ACTIVATE, null);
                    canResend = false;

                    resendText.setTextColor(Color.GRAY);
                    resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text1"));
                    resendText.setClickable(false);

                    // Each resend disables the link again and restarts a countdown of 60L, which
                    // calls the same callable when it ends.
                    countdownWidget.startCountdown(getActivity(), 60L, callable);
                }
            }
        });

        // The countdown starts as soon as the page is built, so resending is blocked until the
        // first countdown ends.
        countdownWidget.startCountdown(getActivity(), 60L, callable);
    }

    /**
     * 切换页面
     */
    private void switchPage(String tag, Bundle bundle) {
        // The new step is added on top while this one is only hidden. Because of the back-stack
        // entry, back removes the new step and shows this one again.
        int container = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        RegisterFragment fragment = new RegisterFragment();
        bundle.putString("page", tag);
        fragment.setArguments(bundle);
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.hide(this);
        trans.add(container, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    private void stickPage(String tag, Bundle bundle) {
        // Builds the success step like switchPage but first empties the whole back stack, so back
        // cannot reach the earlier steps.
        int container = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        RegisterFragment fragment = new RegisterFragment();
        bundle.putString("page", tag);
        fragment.setArguments(bundle);
        FragmentManager manager = getFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and it does so synchronously
        // before the new transaction begins.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(container, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * Centres the toast on screen. The method is static and package-private so other classes in
     * this package can share it.
     */
    static void showToast(Context context, CharSequence s, int duration) {
        Toast toast = Toast.makeText(context, s, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Starts SdkActivity with the page URL in "url" and the object class name in "objectName".
     */
    protected void openSDKActivity(String className, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", className);
        Intent intent = new Intent();
        intent.setClass(getActivity(), SdkActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
