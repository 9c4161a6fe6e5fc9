/*
 * Builds an alert dialog from a custom layout inflated once at construction, rather than from the
 * standard alert views. The overridden setters write title, message and buttons straight into that
 * view. create makes a fresh AlertDialog with the host's "AlertDialog" style, adjusts which
 * buttons show, then attaches the view. Button listeners refer to mAlertDialog, which exists only
 * after create, so create must run before the dialog is shown. Settings made through Builder
 * methods not overridden here do not reach the dialog that create returns.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

public class CustomAlertDialog extends AlertDialog.Builder {

    /**
     * Assigned only in create; every button click dismisses it.
     */
    private AlertDialog mAlertDialog;
    private Button negativeBtn, positiveBtn;
    private View mView;
    private Activity mActivity;

    public CustomAlertDialog(Activity activity, int theme) {
        // The theme reaches only the base builder; create applies its own style.
        super(activity, theme);
        mActivity = activity;
        mView = View.inflate(mActivity, mActivity.getResources().getIdentifier("custom_alert_dialog", "layout", mActivity.getPackageName()), null);
    }

    public CustomAlertDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        mView = View.inflate(mActivity, mActivity.getResources().getIdentifier("custom_alert_dialog", "layout", mActivity.getPackageName()), null);
    }


    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        // Makes the title row and its divider visible; without a title call they keep whatever
        // visibility the layout gives them.
        View pTitleLayout = mView.findViewById(mActivity.getResources().getIdentifier("alertdialog_title", "id", mActivity.getPackageName()));
        pTitleLayout.setVisibility(View.VISIBLE);
        TextView pTitleTxt = pTitleLayout.findViewById(mActivity.getResources().getIdentifier("alertdialog_title_text", "id", mActivity.getPackageName()));
        pTitleTxt.setText(title);

        View pDivide = mView.findViewById(mActivity.getResources().getIdentifier("alertdialog_divide", "id", mActivity.getPackageName()));
        pDivide.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        TextView pMessageTxt = mView.findViewById(mActivity.getResources().getIdentifier("alertdialog_message", "id", mActivity.getPackageName()));
        pMessageTxt.setText(message);
        // The view's minimum width is the measured text width, capped at half the screen width in
        // landscape or 70% in portrait. For example, on a 1080x1920 portrait screen the cap is
        // 756, so text measuring 900px gives 756 and 300px gives 300.
        int strWidth = (int) pMessageTxt.getPaint().measureText(message.toString());
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            dm.widthPixels = (int) (dm.widthPixels * 0.5);
        } else {
            dm.widthPixels = (int) (dm.widthPixels * 0.7);
        }
        strWidth = strWidth > dm.widthPixels ? dm.widthPixels : strWidth;
        mView.setMinimumWidth(strWidth);
        return this;
    }


    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text,
                                     final DialogInterface.OnClickListener listener) {
        negativeBtn = mView.findViewById(mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName()));
        negativeBtn.setText(text);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still showing; with a
                // null listener the click only dismisses.
                if (listener != null) {
                    listener.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                }
                mAlertDialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text,
                                     final DialogInterface.OnClickListener listener) {
        positiveBtn = mView.findViewById(mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName()));
        positiveBtn.setText(text);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
                }
                mAlertDialog.dismiss();
            }
        });
        return this;
    }


    @Override
    public AlertDialog create() {
        int dialogStyle = mActivity.getResources().getIdentifier("AlertDialog", "style", mActivity.getPackageName());
        mAlertDialog = new AlertDialog.Builder(mActivity, dialogStyle).create();

        // No negative button: it is hidden and the positive one is centred. If no positive was set
        // either, it becomes a confirm button that only dismisses.
        if (negativeBtn == null) {
            negativeBtn = mView.findViewById(mActivity.getResources().getIdentifier("btn_negative", "id", mActivity.getPackageName()));
            negativeBtn.setVisibility(View.GONE);
            if (positiveBtn == null) {
                positiveBtn = mView.findViewById(mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName()));
                positiveBtn.setText(ResUtil.getString(mActivity, "lt_confirm_text"));
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertDialog.dismiss();
                    }
                });
            }
            positiveBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            // Negative only: the positive button is hidden and the negative one is centred. With
            // both set, the spacer between them is shown.
            if (positiveBtn == null) {
                positiveBtn = mView.findViewById(mActivity.getResources().getIdentifier("btn_positive", "id", mActivity.getPackageName()));
                positiveBtn.setVisibility(View.GONE);
                negativeBtn.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                View pDividePadding = mView.findViewById(mActivity.getResources().getIdentifier("btn_padding", "id", mActivity.getPackageName()));
                pDividePadding.setVisibility(View.VISIBLE);
            }
        }

        // Attaches the custom view with zero spacing on every side.
        mAlertDialog.setView(mView, 0, 0, 0, 0);
        return mAlertDialog;
    }
}
