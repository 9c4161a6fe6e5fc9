/*
 * Backs a list of strings in which each row shows its text and a delete icon, whose id is looked
 * up by the name user_del in the calling app's package. Tapping the icon removes that string from
 * the shared list and then reports it to the OnDeleteListener. The removal happens at once, or
 * after a confirm dialog when confirmation is enabled.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * Can delete list item's adapter
 */
public class DeleteableListAdapter extends ArrayAdapter<String> {

    private int mResource;
    private int delButtonId;
    private int textViewId;
    /**
     * This is the same list given to ArrayAdapter, so removals through the adapter show up here
     * and positions line up.
     */
    private List<String> mList;
    private Activity mActivity;
    private OnDeleteListener mOnDeleteListener;
    private boolean mNeedConfirm = false;

    public DeleteableListAdapter(Activity c, int resource, int textViewResourceId, List<String> list) {
        super(c, resource, textViewResourceId, list);
        delButtonId = c.getResources().getIdentifier("user_del", "id", c.getPackageName());
        mActivity = c;
        textViewId = textViewResourceId;
        mResource = resource;
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            // Inflated without a parent; converted views are reused as they are.
            view = mActivity.getLayoutInflater().inflate(mResource, null);
        } else {
            view = convertView;
        }

        TextView textView = view.findViewById(textViewId);
        textView.setText(mList.get(position));

        ImageView imageView = view.findViewById(delButtonId);
        // The listener is set again on every bind, so a recycled row deletes the item at its
        // current position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped and before any dialog, so confirming deletes this string even
                // if rows move in the meantime.
                final String item = mList.get(position);

                if (mNeedConfirm) {
                    CustomAlertDialog dialog = new CustomAlertDialog(mActivity);
                    dialog.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
                    dialog.setMessage(ResUtil.getString(mActivity, "lt_delete_msg"));
                    dialog.setPositiveButton(ResUtil.getString(mActivity, "lt_delete_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteItem(item);
                            if (mOnDeleteListener != null) {
                                mOnDeleteListener.delete(item);
                            }
                        }
                    });
                    // Cancel has an empty handler, so nothing is removed or reported.
                    dialog.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                } else {
                    deleteItem(item);

                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.delete(item);
                    }
                }
            }
        });

        return view;
    }

    /**
     * 删除列表中条目
     */
    public void deleteItem(String item) {
        // ArrayAdapter.remove drops the first equal entry, so with duplicate strings the removed
        // entry may not be the tapped row's own.
        remove(item);
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    /**
     * Off by default, in which case a tap deletes without asking.
     */
    public void setNeedConfirm(boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }

    public interface OnDeleteListener {
        void delete(String item);
    }
}
