// Stand-in for the Bmob cloud backend SDK (can't be had): the backend is a local folder (setting sDataDir) holding each table as <Table>.json (a JSON array of rows) and the files to download.
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Bmob {
    /** Code every failed request answers with: the backend or the file can't be read. */
    public static final int ERROR_NO_BACKEND = -1;
    /** The backend's folder; null means <files dir>/bmob. Tests and the start point it elsewhere. */
    public static String sDataDir = System.getProperty("bmob.dir");
    private static final Bmob sInstance = new Bmob();

    public static Bmob getInstance() {
        return sInstance;
    }

    public static void initialize(Context context, String appId) {
    }

    public void initConfig(BmobConfig config) {
    }

    public void synchronizeTime(Context context) {
    }

    public static File dataDir(Context context) {
        return sDataDir != null ? new File(sDataDir) : new File(context.getFilesDir(), "bmob");
    }

    /** Runs work off the main thread, as the SDK's network calls do. */
    public static void async(Runnable work) {
        new Thread(work, "bmob").start();
    }

    /** Hands an answer to the main thread, where the SDK's listeners are called. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static String readText(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new FileInputStream(file), out, -1, null);
        return out.toString("UTF-8");
    }

    public interface Progress {
        void onProgress(int percent, long done, long total);
    }

    /**
     * Copies src to dest: src is an http(s) URL, or else the name of a file in the backend's
     * folder. Reports each new percent; a failed copy leaves no file behind.
     */
    public static void fetch(Context context, String src, File dest, Progress progress) throws IOException {
        InputStream in;
        long total;
        if (src.startsWith("http://") || src.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(src).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + src);
            }
            total = conn.getContentLength();
            in = conn.getInputStream();
        } else {
            File file = new File(dataDir(context), src);
            total = file.length();
            in = new FileInputStream(file);
        }
        File dir = dest.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            in.close();
            throw new IOException("can't make " + dir);
        }
        try {
            copy(in, new FileOutputStream(dest), total, progress);
        } catch (IOException e) {
            dest.delete();
            throw e;
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != null && percent != last) {
                    last = percent;
                    progress.onProgress(percent, done, total);
                }
            }
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
