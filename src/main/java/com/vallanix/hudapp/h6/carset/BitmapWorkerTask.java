/*
 * Decodes an image given as a byte array into a Bitmap off the UI thread, routing it through the
 * loader's disk cache keyed by the item index. On a cache miss, the bytes are first written into a
 * new entry. The entry is then read back and decoded with subsampling toward the requested size,
 * and the result is also put into the loader's memory cache. Back on the UI thread, the bitmap
 * goes to the ImageView found by a tag equal to the index, or the loader's fail bitmap is used
 * instead. The task then removes itself from the loader's task collection.
 */
package com.vallanix.hudapp.h6.carset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.vallanix.hudapp.cache.LruDiskCache;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;

public class BitmapWorkerTask extends AsyncTask<byte[], Void, Bitmap> {
    private AsyncImageLoader imageLoader;
    /**
     * bmp holds the raw image bytes taken from the first execute argument; index is both the
     * source of the cache keys and the tag used to find the target ImageView.
     */
    protected byte[] bmp;
    private View view;
    protected int index;
    /**
     * Target size for decodeSampledBitmap; a zero in either dimension turns subsampling off.
     */
    private int reqWitth;
    private int reqHeight;

    public BitmapWorkerTask(AsyncImageLoader imageLoader, View view, int position, int reqWitth, int reqHeight) {
        this.imageLoader = imageLoader;
        this.view = view;
        this.index = position;
        this.reqWitth = reqWitth;
        this.reqHeight = reqHeight;
    }

    @Override
    protected Bitmap doInBackground(byte[]... params) {
        // Only the first argument is read; any further arrays are ignored.
        bmp = params[0];
        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        LruDiskCache.Snapshot snapShot = null;
        try {
            // The key depends on the index alone, so when an entry for this index already exists
            // it is reused and the bytes passed in are not written again.
            String key = imageLoader.hashKeyForDisk(String.valueOf(index));
            // 查找key对应的缓存
            snapShot = imageLoader.diskCache.get(key);
            if (snapShot == null) {
                // 如果没有找到对应的缓存，则将图片数据写入到缓存
                LruDiskCache.Editor editor = imageLoader.diskCache.edit(key);
                // With a null editor nothing is written, the lookup below still runs, and a null
                // snapshot ends in a null bitmap.
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    // commit only when every byte was written; on a failed write abort discards
                    // the edit.
                    if (downloadUrlToStream(bmp, outputStream)) {
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
                // 缓存被写入后，再次查找key对应的缓存
                snapShot = imageLoader.diskCache.get(key);
            }
            if (snapShot != null) {
                // The cast assumes the snapshot stream is a FileInputStream; its descriptor is
                // handed to decodeSampledBitmap, which decodes from it twice.
                fileInputStream = (FileInputStream) snapShot.getInputStream(0);
                fileDescriptor = fileInputStream.getFD();
            }
            // 将缓存数据解析成Bitmap对象
            Bitmap bitmap = null;
            if (fileDescriptor != null) {
                bitmap = decodeSampledBitmap(fileDescriptor, reqWitth, reqHeight);
            }
            // The memory-cache key is the same index string that was hashed for the disk key.
            if (bitmap != null) {
                // 将Bitmap对象添加到内存缓存当中
                imageLoader.addBitmapToMemoryCache(String.valueOf(index), bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after decoding and also on the exception path.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // 根据Tag找到相应的ImageView控件，将加载好的图片显示出来。
        ImageView imageView = (ImageView) view.findViewWithTag(index);
        if (imageView != null) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (imageLoader.loadFailBitmap != null) {
                imageView.setImageBitmap(imageLoader.loadFailBitmap);
            }
        }
        // AsyncTask does not call onPostExecute for a cancelled task, so this removal only covers
        // tasks that ran to completion.
        imageLoader.taskCollection.remove(this);
    }

    /**
     * 对图片进行解码
     */
    public Bitmap decodeSampledBitmap(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,值返回图片的原始尺寸信息
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 设置为false，可得到具体的Bitmap对象
        options.inJustDecodeBounds = false;
        // The second pass decodes pixels with the inSampleSize computed from the first pass.
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * 计算解压缩系数
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: a 400x300 image with a 60x60 request gives heightRatio round(5.0)=5 and
        // widthRatio round(6.67)=7, and the smaller value, 5, is used; a zero request size, or an
        // image already within both bounds, keeps 1.
        if (reqWidth != 0 && reqHeight != 0 && (height > reqHeight || width > reqWidth)) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 将图片数据写入到输出流
     *
     * @return 写入成功返回true
     */
    private boolean downloadUrlToStream(byte[] bmp, OutputStream outputStream) {
        BufferedOutputStream out = null;
        try {
            // Closing out in finally also closes the cache stream beneath it, flushing the 8 KB
            // buffer; an exception while writing returns false.
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            out.write(bmp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
