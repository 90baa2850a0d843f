// Stand-in for the iFlytek speech cloud SDK (can't be had): one understanding result as JSON text.
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String mResult;

    public UnderstanderResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
