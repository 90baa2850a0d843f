package com.vallanix.hudapp.v3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter over a List of items; subclasses only build the row views.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    public AbsListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Shows the given list (kept, not copied).
     */
    public void notifyDataSetChanged(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return (mList != null && position >= 0 && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Loads the image at url (http:// or file://) into the view through the shared ImageLoader.
     */
    public void bindUrlToImageView(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
