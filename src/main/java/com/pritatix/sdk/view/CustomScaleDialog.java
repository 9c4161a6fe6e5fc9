/*
 * Shows a frameless dialog whose layout is picked by resource name and whose window size is a
 * fraction of the screen. The caller sets the layout name, and optionally the ratios and a
 * listener, before the dialog is created. onCreateView then reads the display size, decides the
 * orientation from width against height, turns the matching ratio pair into mWidth and mHeight,
 * inflates the layout and hands it to the listener. onStart runs later and applies mWidth and
 * mHeight to the window.
 */
package com.pritatix.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.pritatix.sdk.util.ResUtil;

/**
 * Dialog基类
 */
@SuppressLint("ValidFragment")
public class CustomScaleDialog extends DialogFragment {

    /**
     * A ratio at or below 0 means WRAP_CONTENT, at or above 1 means MATCH_PARENT, and anything
     * between is a fraction of that screen side in pixels, so the portrait height default of 0
     * wraps the content.
     */
    private float mPortraitWidthRatio = 0.9f; //竖屏模式Dialog 宽度等比

    private float mPortraitHeightRatio = 0.0f; //竖屏模式Dialog 高度等比

    private float mLandscapeWidthRatio = 0.7f; //横屏模式Dialog 宽度等比

    private float mLandscapeHeightRatio = 0.7f; //横屏模式Dialog 高度等比

    /**
     * Holds 0 for a wider-than-tall screen and Configuration.ORIENTATION_PORTRAIT otherwise; the
     * same value picks the layout suffix and is passed to the listener.
     */
    protected int mScreenOrientation; //当前屏幕方向  1:竖屏   0:横屏

    private boolean isAutoAdaptLayout = false; //横竖屏是否使用同一布局

    /**
     * Holds a size in pixels or a LayoutParams constant, computed in onCreateView and applied in
     * onStart.
     */
    private int mWidth; //Dialog可用宽度

    private int mHeight; //Dialog可用高度

    private String mContentViewName;

    private IOnCreateViewListener mOnCreateViewListener;

    public CustomScaleDialog() {
        super();

        // Frameless style with theme 0, so the default theme for that style is used.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    /**
     * 设置使用的Layout名称
     *
     * @param viewName 不带_landscape和_portrait后缀的布局名，如 lt_dialog_normal_style_1_portrait 标记为 lt_dialog_normal_style_1
     */
    public void setContentView(String viewName, boolean autoAdaptLayout) {
        // Must be called before the dialog is shown, because a null name makes onCreate dismiss
        // it.
        this.isAutoAdaptLayout = autoAdaptLayout;
        this.mContentViewName = viewName;
    }

    /**
     * Read only in onCreateView, so a change takes effect only when the view is next created.
     */
    public void setLayoutRatio(float portraitWidthRatio, float portraitHeightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
        this.mPortraitWidthRatio = portraitWidthRatio;
        this.mPortraitHeightRatio = portraitHeightRatio;
        this.mLandscapeWidthRatio = landscapeWidthRatio;
        this.mLandscapeHeightRatio = landscapeHeightRatio;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework with the empty constructor, the caller's layout name and
        // listener are gone: the dialog closes instead of showing.
        if (mContentViewName == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();

            // The fragment lifecycle runs onCreateView before onStart, so these values are already
            // computed here.
            window.setLayout(mWidth, mHeight);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentViewName == null) {
            return null;
        }
        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The test is strict, so a square screen counts as portrait.
        if (dm.widthPixels > dm.heightPixels) {
            mScreenOrientation = 0;
            // 设置当前Dialog可用宽高
            if (mLandscapeWidthRatio <= 0) {
                mWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeWidthRatio >= 1) {
                mWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                // For example, a 2340x1080 screen with the default 0.7 ratios gives 1638 by 756.
                mWidth = (int) (dm.widthPixels * mLandscapeWidthRatio);
            }
            if (mLandscapeHeightRatio <= 0) {
                mHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else if (mLandscapeHeightRatio >= 1) {
                mHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mLandscapeHeightRatio);
            }
        } else {
            mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
            // 设置当前Dialog可用宽高
            if (mPortraitWidthRatio <= 0) {
                mWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else if (mPortraitWidthRatio >= 1) {
                mWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                // With the default 0.9 on a 1080-pixel-wide screen this is 972, and the cast
                // truncates toward zero.
                mWidth = (int) (dm.widthPixels * mPortraitWidthRatio);
            }
            if (mPortraitHeightRatio <= 0) {
                mHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else if (mPortraitHeightRatio >= 1) {
                mHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                mHeight = (int) (dm.heightPixels * mPortraitHeightRatio);
            }
        }


        Activity activity = getActivity();
        // With autoAdapt the bare name serves both orientations; otherwise the suffix follows the
        // orientation, so lt_dialog_normal_style_1 becomes lt_dialog_normal_style_1_portrait.
        View rootView = View.inflate(activity,
                isAutoAdaptLayout ? ResUtil
                        .getResId(activity,
                                "layout",
                                mContentViewName)
                        : mScreenOrientation
                        == Configuration.ORIENTATION_PORTRAIT ?
                        ResUtil
                                .getResId(activity,
                                        "layout",
                                        mContentViewName + "_portrait") :
                        ResUtil
                                .getResId(activity,
                                        "layout",
                                        mContentViewName + "_landscape"),
                null);

        // The listener runs after inflation and before the view is returned, so it can fill in the
        // layout's widgets.
        if (mOnCreateViewListener != null) {
            mOnCreateViewListener.setViewAction(rootView, mScreenOrientation);
        }
        return rootView;
    }

    public interface IOnCreateViewListener {
        void setViewAction(View view, int nOrientation);
    }

    public void setOnCreateViewListener(IOnCreateViewListener listener) {
        this.mOnCreateViewListener = listener;
    }
}
