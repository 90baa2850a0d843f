// Stand-in for the iFlytek speech cloud SDK (can't be had): error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Reported by the stand-in engines: there is no speech service to reach. */
    public static final int ERROR_NO_SERVICE = 21002;
    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (" + mCode + ")" : getMessage();
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
