// Stand-in for the dash-cam SDK's download listener (SDK can't be had): tags 103 start, 104 progress, 100 done, 101 cancelled, 102 failed.
package com.meltelin.un.tool.download;

public interface UNDLRunnableListener {
    void downloadRtn(int tag, UNDLRunnable runnable);
}
