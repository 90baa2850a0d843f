/*
 * Adapts a String array to single-choice rows. One index in mChecked marks the checked row,
 * setItemChecked moves or clears it and asks the list to redraw, and getView sets each row's check
 * state from that index.
 */
package com.vallanix.hudapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * A list of texts with a radio mark on the checked row, for CustomDlg's single choice list.
 */
public class SingleChoiceAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final String[] mItems;
	/**
	 * -1 means no row is checked; any other value is an index into mItems.
	 */
	private int mChecked = -1;

	public SingleChoiceAdapter(Context context, String[] items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	/**
	 * Unchecking clears the mark only when position is the checked row: with row 2 checked,
	 * setItemChecked(3, false) leaves row 2 checked.
	 */
	public void setItemChecked(int position, boolean checked) {
		if (checked) {
			mChecked = position;
		} else if (mChecked == position) {
			mChecked = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView tv = (CheckedTextView) convertView;
		tv.setText(mItems[position]);
		// Set on every bind, not only for the checked row, because a reused convertView keeps the
		// check state of the row it showed before.
		tv.setChecked(position == mChecked);
		return convertView;
	}
}
