// Stand-in for the Bmob cloud backend SDK (can't be had): a backend file; downloading answers failure, as there is no backend.
package cn.bmob.v3.datatype;

import android.content.Context;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.listener.DownloadFileListener;

import java.io.File;

public class BmobFile {
    private final String filename;

    public BmobFile(String filename, String group, String url) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void download(Context context, File saveFile, DownloadFileListener listener) {
        listener.onFailure(Bmob.ERROR_NO_BACKEND, Bmob.MSG_NO_BACKEND);
    }
}
