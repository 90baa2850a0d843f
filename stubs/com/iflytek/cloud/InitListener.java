// Stand-in for the iFlytek speech cloud SDK (can't be had): engine init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
