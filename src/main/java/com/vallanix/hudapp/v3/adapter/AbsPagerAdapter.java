/*
 * Base ViewPager adapter that turns each list element into a page built by the subclass's newView.
 * Each built page is cached per position through a weak reference, so a page still in memory is
 * reattached instead of rebuilt. Because getItemPosition reports POSITION_NONE for every page,
 * each notifyDataSetChanged makes the pager drop and re-request all pages. removeItemView pairs
 * that refresh with clearing the cache, so every page is rebuilt. Subclasses also share one set of
 * image-loading options.
 */
package com.vallanix.hudapp.v3.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分页控制器基类
 */
public abstract class AbsPagerAdapter<T> extends PagerAdapter {
    /**
     * Held as passed in; getCount and getCurrentItem read its current size on every call.
     */
    private List<T> mList;
    /**
     * 页面View缓存列表，避免重复创建
     */
    private SparseArray<WeakReference<View>> mViews;
    //通用图片配置
    protected DisplayImageOptions mDisplayOptions;

    /**
     * A null list leaves the view cache null as well; getCount then returns zero, and
     * getCurrentView checks for the missing cache.
     */
    public AbsPagerAdapter(List<T> list) {
        mList = list;
        if (mList != null) {
            mViews = new SparseArray<>(mList.size());
        }
        // Universal Image Loader options: the target view is cleared before loading, images are
        // cached on disk, decoded to the exact target size in RGB_565 with EXIF orientation
        // applied, and shown with a 20 ms fade-in.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(20))
                .build();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuse the cached page if its weak reference has not been cleared; otherwise build a new
        // one with newView and store it under this position, replacing the stale entry.
        WeakReference<View> object = mViews.get(position);
        if (object == null || object.get() == null) {
            View view = newView(position);
            object = new WeakReference<>(view);
            mViews.put(position, object);
        }
        container.addView(object.get());
        return object.get();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected abstract View newView(int position);

    /**
     * 根据下标取出对应的对象
     */
    public T getCurrentItem(int position) {
        T item = null;
        if (mList != null && position >= 0 && position < getCount()) {
            item = mList.get(position);
        }
        return item;
    }

    /**
     * 取出当前View
     */
    public View getCurrentView(int position) {
        View object = null;
        if (mViews != null && position >= 0 && position < getCount()) {
            WeakReference<View> reference = mViews.get(position);
            if (reference != null) {
                object = reference.get();
            }
        }
        return object;
    }

    /**
     * 删除当前View缓存
     */
    public void removeItemView() {
        if (mViews != null) {
            // Clearing before notifying makes instantiateItem call newView for every page the
            // pager then requests, rather than reattaching old views.
            mViews.clear();
        }
        notifyDataSetChanged();
    }
}
