// Stand-in for the dash-cam SDK's download item (SDK can't be had): name, source URL, target folder, size, progress 0..1.
package com.meltelin.un.tool.download;

public class UNDLFile {

    final String name;
    final String url;
    final String dirPath;
    final long size;
    volatile float progress;

    public UNDLFile(String name, String url, String dirPath, long size) {
        this.name = name;
        this.url = url;
        this.dirPath = dirPath;
        this.size = size;
    }

    public float getProgress() {
        return progress;
    }
}
