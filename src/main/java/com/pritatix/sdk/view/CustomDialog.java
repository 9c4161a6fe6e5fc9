/*
 * Shows a caller-supplied view in a frameless DialogFragment whose window size depends on the
 * dialog type and on whether the screen is wider than tall. onCreateView works out mWidth and
 * mHeight from the display metrics and returns the stored view; onStart, which runs after it,
 * applies them to the window. The no-argument constructor leaves type 0, the normal type, and no
 * content view.
 */
package com.pritatix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

@SuppressLint("ValidFragment")
public class CustomDialog extends DialogFragment {

    private View mContentView;

    /**
     * tel 对话框
     */
    public static final int DIALOG_TYPE_TEL = 1;
    /**
     * 普通对话框
     */
    public static final int DIALOG_TYPE_NORMAL = 0;

    private int mType;
    private int mWidth;
    private int mHeight;

    public CustomDialog() {

    }

    public CustomDialog(int type) {
        mType = type;
        // Only this constructor drops the frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    /**
     * set the content view of dialog
     *
     * @param view
     */
    public void setContentView(View view) {
        mContentView = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            dialog.getWindow().setLayout(mWidth, mHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        switch (mType) {
            // For example, a 1920x1080 landscape screen gives 1344x756, while 1080x1920 portrait
            // gives a width of 972 with the height wrapping content.
            case DIALOG_TYPE_NORMAL:
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.7);
                    mHeight = (int) (dm.heightPixels * 0.7);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.9);
                    mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                break;
            // For example, 1920x1080 gives 960x540 and 1080x1920 gives 864x576.
            case DIALOG_TYPE_TEL:
                if (dm.widthPixels > dm.heightPixels) {
                    mWidth = (int) (dm.widthPixels * 0.5);
                    mHeight = (int) (dm.heightPixels * 0.5);
                } else {
                    mWidth = (int) (dm.widthPixels * 0.8);
                    mHeight = (int) (dm.heightPixels * 0.3);
                }
                break;
            // Any other type gets full width and content height.
            default:
                mWidth = WindowManager.LayoutParams.MATCH_PARENT;
                mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        return mContentView;
    }
}
