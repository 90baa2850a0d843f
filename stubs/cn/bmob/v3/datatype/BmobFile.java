// Stand-in for the Bmob cloud backend SDK (can't be had): a backend file; a download copies it from the backend's folder, or fetches its http(s) url, reporting start, progress and end.
package cn.bmob.v3.datatype;

import android.content.Context;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.listener.DownloadFileListener;

import java.io.File;
import java.io.IOException;

/**
 * Unlike the SDK, which downloads from the Bmob file servers, a null or empty url here makes
 * filename the name of a file copied from the local backend folder, and any other url is fetched
 * over http(s).
 */
public class BmobFile {
    private final String filename;
    private final String url;

    public BmobFile(String filename, String group, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void download(final Context context, final File saveFile, final DownloadFileListener listener) {
        final String src = url == null || url.isEmpty() ? filename : url;
        final long start = System.currentTimeMillis();
        Bmob.async(new Runnable() {
            @Override
            public void run() {
                Bmob.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                    }
                });
                try {
                    Bmob.fetch(context, src, saveFile, new Bmob.Progress() {
                        @Override
                        public void onProgress(final int percent, long done, long total) {
                            final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            Bmob.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(percent, speed);
                                }
                            });
                        }
                    });
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(saveFile.getPath());
                        }
                    });
                } catch (final IOException e) {
                    Bmob.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(Bmob.ERROR_NO_BACKEND, e.toString());
                        }
                    });
                }
            }
        });
    }
}
