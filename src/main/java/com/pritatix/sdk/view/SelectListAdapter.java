/*
 * Drives a single-choice list whose rows may hold an icon, a name, a radio button and a recommend
 * badge, each found by a fixed id name. The chosen position lives in mSelectPosition.
 * mSelectViewHolder, mSelectRadio and mSelectText point at the chosen row's views, so a later tap
 * can undo their state. getView applies the initial choice once, refreshes recycled rows, and
 * attaches a click handler that moves the choice and reports the new position through the
 * Callable.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ResUtil;

/**
 * 单选列表适配器
 */
public class SelectListAdapter extends BaseAdapter {
    private Activity mActivity;//使用这个列表的Activity
    private int mResource;//条目组件布局
    private int mRecommendId;//推荐标签
    private int mSelectIconId;//条目图标
    private int mSelectNameId;//条目名称
    private int mSelectRadioId;//条目上的选择按钮
    private int mSelectPosition;//条目初始选择位置

    private String[] mNameList;//条目名称数组
    private int[] mIconIdList;//条目图标数组
    private int mLength;//条目个数

    private RadioButton mSelectRadio;//选择按钮
    private TextView mSelectText;//选择条目名称
    /**
     * Captured once from the first bound name view, before this class turns any text black, and
     * used to restore rows that are not chosen.
     */
    private ColorStateList mTextColors;//条目名称原有颜色
    private View mSelectViewHolder;//选择条目
    private Callable<Integer> mSelectChangeListener;//条目选择变化回调

    public SelectListAdapter(Activity c, int resource, String[] name, int[] icon, int position) {
        mActivity = c;
        mResource = resource;

        mNameList = name;
        mIconIdList = icon;

        // Names decide the count when given, else icons, else it stays 0; the icon array is still
        // indexed by position, so it must be at least that long.
        if (mNameList != null) {
            mLength = mNameList.length;
        } else if (mIconIdList != null) {
            mLength = mIconIdList.length;
        }

        mSelectIconId = ResUtil.getResId(c, "id", "item_icon");
        mSelectNameId = ResUtil.getResId(c, "id", "item_name");
        mSelectRadioId = ResUtil.getResId(c, "id", "radio_btn");
        mRecommendId = ResUtil.getResId(c, "id", "recommend_img");

        mSelectPosition = position;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, rather than a name or an icon.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return mLength;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = mActivity.getLayoutInflater().inflate(mResource, null);
        } else {
            view = convertView;
        }

        ImageView icon = view.findViewById(mSelectIconId);//条目图标
        if (icon != null && mIconIdList != null) {
            icon.setImageResource(mIconIdList[position]);
        }

        final TextView name = view.findViewById(mSelectNameId);//条目名字
        if (name != null && mNameList != null) {
            name.setText(mNameList[position]);
        }
        if (name != null && mTextColors == null) {
            mTextColors = name.getTextColors();
        }

        final RadioButton radioButton = view.findViewById(mSelectRadioId);//条目选择按钮
        if (radioButton != null) {
            // The radio cannot take taps itself; only this adapter sets its check state.
            radioButton.setClickable(false);
        }

        // This matches only while the parent holds exactly mSelectPosition children; for example,
        // with position 2 it matches once rows 0 and 1 are attached.
        if (mSelectViewHolder == null && position == mSelectPosition && parent.getChildCount() == mSelectPosition) {
            mSelectViewHolder = view;

            //延迟设置初始选中状态
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the field rather than view, so if a tap changed the choice within
                    // those 200 ms, the newly chosen row is the one marked.
                    mSelectViewHolder.setSelected(true);
                }
            }, 200);

            if (radioButton != null) {
                radioButton.setChecked(true);
                mSelectRadio = radioButton;
            }

            if (name != null) {
                name.setTextColor(Color.BLACK);
                mSelectText = name;
            }
        } else if (convertView != null) {
            // A recycled row shows the state of the position it now holds, not of its last one.
            boolean selected = position == mSelectPosition;
            view.setSelected(selected);
            if (radioButton != null) {
                radioButton.setChecked(selected);
            }
            if (name != null) {
                name.setTextColor(selected ? ColorStateList.valueOf(Color.BLACK) : mTextColors);
            }
            if (selected) {
                mSelectViewHolder = view;
                mSelectRadio = radioButton;
                mSelectText = name;
            }
        }

        ImageView recommend = view.findViewById(mRecommendId);//推荐标签
        if (recommend != null) {
            // Only the first row shows the badge; INVISIBLE keeps its space in the layout.
            if (position == 0) {
                recommend.setVisibility(View.VISIBLE);
            } else {
                recommend.setVisibility(View.INVISIBLE);
            }
        }

        //指定点击效果与实现
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already chosen does nothing, so the callback fires only
                // on a change.
                if (position != mSelectPosition) {//用户选择与上一次不同
                    //取消选择状态
                    if (mSelectViewHolder != null) {
                        mSelectViewHolder.setSelected(false);
                    }
                    mSelectViewHolder = v;

                    //设置选择状态
                    mSelectViewHolder.setSelected(true);
                    if (radioButton != null) {
                        if (mSelectRadio != null) {
                            mSelectRadio.setChecked(false);
                        }
                        radioButton.setChecked(true);
                        mSelectRadio = radioButton;
                    }
                    if (name != null) {
                        if (mSelectText != null) {
                            // The tapped row's default color is read before it turns black below,
                            // and that color resets the previous row's text.
                            mSelectText.setTextColor(name.getTextColors().getDefaultColor());
                        }
                        name.setTextColor(Color.BLACK);
                        mSelectText = name;
                    }
                    // Set before the callback, so later binds and taps treat this row as the
                    // chosen one.
                    mSelectPosition = position;

                    //设置回调
                    if (mSelectChangeListener != null) {
                        mSelectChangeListener.call(position);
                    }
                }
            }
        });
        return view;
    }

    public void setOnSelectChangeListener(Callable<Integer> listener) {
        this.mSelectChangeListener = listener;
    }
}
