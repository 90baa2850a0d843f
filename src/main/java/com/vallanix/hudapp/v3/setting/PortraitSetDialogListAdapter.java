/*
 * Adapter for the list in the portrait setting dialog. It shows one single-choice row per string,
 * and ticks a row only while check mode is on and the row's position equals the check index.
 */
package com.vallanix.hudapp.v3.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Rows of the portrait setting dialog: one text per entry; in check mode the entry at the check
 * index is ticked.
 */
public class PortraitSetDialogListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private String[] mArrayStr;
    /**
     * -1 means no row is ticked.
     */
    private int mCheckIndex = -1;
    private boolean mCheckMode;

    public PortraitSetDialogListAdapter(Context context, String[] arrayStr) {
        mInflater = LayoutInflater.from(context);
        mArrayStr = arrayStr;
    }

    /**
     * Neither this nor the other setters refreshes the list; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setArrayStr(String[] arrayStr) {
        mArrayStr = arrayStr;
    }

    public void setCheckIndex(int checkIndex) {
        mCheckIndex = checkIndex;
    }

    public int getCheckIndex() {
        return mCheckIndex;
    }

    public void setCheckMode(boolean checkMode) {
        mCheckMode = checkMode;
    }

    public boolean isCheckMode() {
        return mCheckMode;
    }

    @Override
    public int getCount() {
        // A null array shows an empty list rather than failing.
        return mArrayStr == null ? 0 : mArrayStr.length;
    }

    @Override
    public String getItem(int position) {
        return mArrayStr[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids change when the array is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        textView.setText(mArrayStr[position]);
        // Set on every call, so a recycled row does not keep an old tick. Example: check mode on
        // with index 2 ticks only the third row; with mode off none is ticked.
        textView.setChecked(mCheckMode && position == mCheckIndex);
        return convertView;
    }
}
