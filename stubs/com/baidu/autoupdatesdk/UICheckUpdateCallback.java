// Stand-in for the Baidu app auto-update SDK (can't be had): end of the SDK's own update UI.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onCheckComplete();
}
