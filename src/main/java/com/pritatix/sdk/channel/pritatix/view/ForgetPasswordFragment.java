/*
 * Find-password page: the button sends the typed address with the find-password mail type. The
 * reply map arrives in a callback that hops to the UI thread. A null map, a status of "1", or any
 * other status each leads to a different toast.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;

/**
 * 找回密码页面: sends the find-password mail to the email entered.
 */
public class ForgetPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity title is switched to the forget-password text while this page is shown.
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_login_forget_password_text"));
        int layoutId = ResUtil.getResId(getActivity(), "layout", "fragment_forget_password");
        View view = inflater.inflate(layoutId, container, false);

        // The email is read from the view whose id is "username" in this layout.
        final EditText mEmailEdt = view.findViewById(ResUtil.getResId(getActivity(), "id", "username"));
        Button mSendBtn = view.findViewById(ResUtil.getResId(getActivity(), "id", "send_email_btn"));
        // The callback may run off the UI thread, so all of its UI work is posted through
        // runOnUiThread.
        final Callable<Map> callback = new Callable<Map>() {
            @Override
            public void call(final Map map) {
                // A detached fragment has no activity, so its toasts and resource lookups would
                // fail; replies that arrive after leaving the page are dropped.
                if (!isAdded())
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null map means the request produced no reply, and this is shown as the
                        // network-abnormal message.
                        if (map == null) {
                            RegisterFragment.showToast(getActivity(),
                                    ResUtil.getString(getActivity(), "lt_network_abnormal_msg"),
                                    Toast.LENGTH_LONG);
                            return;
                        }

                        // Putting "1" first keeps the comparison safe when status is missing; that
                        // case goes to the else branch.
                        if ("1".equals(map.get("status"))) {
                            RegisterFragment.showToast(getActivity(),
                                    ResUtil.getString(getActivity(), "lt_find_pwd_mail_sent_msg"),
                                    Toast.LENGTH_LONG);
                        } else {
                            // String.valueOf on a missing status yields "null", which is then
                            // looked up like any other error code.
                            String errorMsg = ResUtil.getErrorcodeString(getActivity(), String.valueOf(map.get("status")));
                            // A code with no known text falls back to the network message.
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = ResUtil.getString(getActivity(), "lt_network_abnormal_msg");
                            } else {
                                // Known error texts carry an XXX placeholder, which is replaced
                                // with the forget-password title so the message names this page.
                                errorMsg = errorMsg.replace("XXX", ResUtil.getString(getActivity(), "lt_login_forget_password_text"));
                            }
                            RegisterFragment.showToast(getActivity(), errorMsg, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        };
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PritatixSdkUserLite.sendEmail(getActivity(), mEmailEdt.getText().toString(),
                        PritatixSdkUserLite.EMAIL_FINDPWD, callback);
            }
        });
        return view;
    }
}
