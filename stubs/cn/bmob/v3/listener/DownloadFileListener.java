// Stand-in for the Bmob cloud backend SDK (can't be had): progress and answer of a file download.
package cn.bmob.v3.listener;

public interface DownloadFileListener {
    void onStart();

    void onProgress(Integer percent, long networkSpeed);

    void onSuccess(String savePath);

    void onFailure(int code, String msg);
}
