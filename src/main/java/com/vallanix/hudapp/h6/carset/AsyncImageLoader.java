package com.vallanix.hudapp.h6.carset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.vallanix.hudapp.cache.LruDiskCache;
import com.vallanix.hudapp.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Shows the car images of the list rows. A row's image is keyed by its index: first looked up in
 * a memory cache (1/8 of the heap), else decoded by a BitmapWorkerTask through the disk cache
 * in &lt;disk cache dir&gt;/bitmap.
 */
public class AsyncImageLoader {
	private static final long DISK_CACHE_SIZE = 20 * 1024 * 1024;
	private static AsyncImageLoader sInstance;

	private final Context mContext;
	private final LruCache<String, Bitmap> mMemoryCache;
	LruDiskCache diskCache;
	Collection<BitmapWorkerTask> taskCollection = new HashSet<BitmapWorkerTask>();
	Bitmap loadFailBitmap;
	private int mLoadingResId;

	private AsyncImageLoader(Context context) {
		mContext = context.getApplicationContext();
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		try {
			File dir = new File(CommonUtils.getDiskCacheDir(mContext) + File.separator + "bitmap");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			diskCache = LruDiskCache.open(dir, 1, 1, DISK_CACHE_SIZE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new AsyncImageLoader(context);
		}
		return sInstance;
	}

	/** Shown while a row's image loads. */
	public void setLoadingDrawable(int resId) {
		mLoadingResId = resId;
	}

	/** Shown when a row's image can't be decoded. */
	public void setLoadFailDrawable(int resId) {
		Drawable d = ContextCompat.getDrawable(mContext, resId);
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		loadFailBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(loadFailBitmap));
	}

	/**
	 * Shows the image of row index on imageView: at once from memory, otherwise the loading image
	 * until a task has decoded data (scaled to reqWidth x reqHeight) and finds imageView in parent
	 * by its tag.
	 */
	public void loadBitmaps(View parent, ImageView imageView, int index, byte[] data, int reqWidth, int reqHeight) {
		Bitmap bitmap = mMemoryCache.get(String.valueOf(index));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingResId != 0) {
			imageView.setImageResource(mLoadingResId);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(this, parent, index, reqWidth, reqHeight);
		taskCollection.add(task);
		task.execute(data);
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/** MD5 of key in hex: a name the disk cache accepts. */
	public String hashKeyForDisk(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}

	public void cancelAllTasks() {
		for (BitmapWorkerTask task : taskCollection) {
			task.cancel(false);
		}
		taskCollection.clear();
	}

	/** Writes the disk cache's journal, so its entries outlive the process. */
	public void fluchCache() {
		if (diskCache != null) {
			try {
				diskCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
